/*
 * Runs a Google sign-in, Drive folder choice and file upload sequence, spread over this class and
 * the listener and continuation classes in this package, which read and call its package-private
 * members. signIn either reuses a cached account that already holds both Drive scopes, or starts
 * the sign-in screen, whose result comes back through onSignInResult. Both paths build the two
 * clients and go on to loadSavedFolder. That step opens a stored folder directly or starts the
 * picker. The picker's answer arrives in onActivityResult or completeFolderSelection and completes
 * folderSource, after which openDriveFile chains the upload.
 */
package com.garvabex.secretsoundrecorderhd.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.garvabex.secretsoundrecorderhd.AppUtils;
import com.garvabex.secretsoundrecorderhd.UploadTask;
import com.garvabex.secretsoundrecorderhd.activities.MainActivity;
import com.garvabex.secretsoundrecorderhd.activities.SettingsActivity;
import com.garvabex.secretsoundrecorderhd.free.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.j;
import com.google.android.gms.drive.o;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * Uploads one recording to a Drive folder. Flow: signIn, initDriveClients, then the
 * saved folder or the picker, then FileUploadTask.
 */
public class DriveUploader implements ActivityResultHandler {
    /**
     * Also read by the listener classes for preferences, strings, toasts and the database;
     * IntentSenderStarter casts it to Activity to launch the picker.
     */
    Context context;
    /**
     * The recording whose file path FileUploadTask copies; FolderSelectedListener treats null as a
     * request to only save the chosen folder.
     */
    UploadTask recording;
    private com.google.android.gms.drive.d_2 driveResourceClient;
    private j driveClient;
    /**
     * Completed once per pick with a DriveId or an exception; each pickFolder call replaces it, so
     * only the latest pick can be answered.
     */
    private TaskCompletionSource<DriveId> folderSource;
    /**
     * When true, a stored folder is reused without the picker, and any newly picked folder is
     * written to preferences.
     */
    boolean useSavedFolder;
    /**
     * Set through setListener; FileCreateSuccessListener skips it when null.
     */
    RecorderListener listener;

    public DriveUploader(Context context, UploadTask recording, boolean useSavedFolder) {
        this.context = context;
        // Registers itself as the drive callback of a MainActivity or SettingsActivity context;
        // any other context registers nothing.
        if (context instanceof MainActivity) {
            ((MainActivity) context).setDriveCallback(this);
        } else if (context instanceof SettingsActivity) {
            ((SettingsActivity) context).setDriveCallback(this);
        }

        this.recording = recording;
        this.useSavedFolder = useSavedFolder;
    }

    /**
     * The source is created before the picker starts, so the returned task is already pending when
     * a result arrives; the IntentSender task from a(options) goes to IntentSenderStarter.
     */
    private Task<DriveId> pickFolder(o options) {
        folderSource = new TaskCompletionSource<>();
        getDriveResourceClient().a(options).continueWith(new IntentSenderStarter(this));
        return folderSource.getTask();
    }

    /**
     * Both clients are assigned before loadSavedFolder, because the picker path uses
     * getDriveResourceClient and the upload path uses getDriveClient.
     */
    private void initDriveClients(GoogleSignInAccount account) {
        driveResourceClient = com.google.android.gms.drive.b_2.a(context, account);
        driveClient = com.google.android.gms.drive.b_2.b(context, account);

        loadSavedFolder();
    }

    /**
     * FileUploadTask is chained after the task from h(), and the listeners sit on the chained
     * task. A failure in either step therefore reaches FileCreateFailureListener, and only a full
     * success reaches FileCreateSuccessListener.
     */
    void openDriveFile(com.google.android.gms.drive.g folder) {
        Task openTask = getDriveClient().h().continueWithTask(new FileUploadTask(this, folder));
        openTask.addOnSuccessListener(new FileCreateSuccessListener(this));
        openTask.addOnFailureListener(new FileCreateFailureListener(this));
    }

    private com.google.android.gms.drive.d_2 getDriveResourceClient() {
        return this.driveResourceClient;
    }

    final j getDriveClient() {
        return driveClient;
    }

    private void loadSavedFolder() {
        try {
            Gson gson = new Gson();
            // The folder is stored as Gson JSON of a DriveId; a missing or empty value counts as
            // no saved folder.
            String folderId = AppUtils.getPrefs(context).getString("DRIVE_SELECTED_FOLDER_ID", null);
            DriveId folder;
            if (folderId != null && !folderId.equals("")) {
                folder = gson.fromJson(folderId, DriveId.class);
            } else {
                folder = null;
            }

            // A stored folder is ignored when useSavedFolder is false, so the picker runs anyway.
            if (useSavedFolder && folder != null) {
                openDriveFile(folder.f());
            } else {
                Task<DriveId> selectTask = selectFolder();
                selectTask.addOnSuccessListener(new FolderSelectedListener(this));
                selectTask.addOnFailureListener(new NoFolderFailureListener(this));
            }
        } catch (Exception e) {
            // Any exception here, for example JSON that no longer parses, clears the stored folder
            // and ends this run; the next call then finds no folder and opens the picker.
            AppUtils.getPrefs(context).edit().putString("DRIVE_SELECTED_FOLDER_ID", null).apply();
        }
    }

    protected Task<DriveId> selectFolder() {
        // Passes the folder MIME type and the select_folder string into the option builder, then
        // starts the picker through pickFolder.
        o openOptions = new o.a_2()
                .a(com.google.android.gms.drive.b.b_2.a(com.google.android.gms.drive.b.c_2.b_4,
                        "application/vnd.google-apps.folder"))
                .a(context.getString(R.string.select_folder)).a();

        return pickFolder(openOptions);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // Any other result code, including a cancelled picker, fails folderSource, which reaches
        // NoFolderFailureListener and clears the stored folder.
        if (resultCode == Activity.RESULT_OK) {
            DriveId driveId = data.getParcelableExtra(
                    "response_drive_id");
            folderSource.setResult(driveId);
        } else {
            folderSource.setException(new RuntimeException("Unable to open file"));
        }
    }

    @Override
    public void onSignInResult(Intent signInResultIntent) {
        Task<GoogleSignInAccount> getAccountTask =
                GoogleSignIn.getSignedInAccountFromIntent(signInResultIntent);
        if (getAccountTask.isSuccessful()) {
            initDriveClients(getAccountTask.getResult());
        } else {
            // On failure the flow simply stops; no client is built and folderSource is left as it
            // was.
            Log.e("Drive", "Sign-in failed.");
        }
    }

    public void signIn(Fragment fragment) {
        Set requiredScopes = new HashSet<>(2);
        requiredScopes.add(com.google.android.gms.drive.b_2.e);
        requiredScopes.add(com.google.android.gms.drive.b_2.f);
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        // The sign-in screen is skipped only when the last account has both scopes; a partial
        // grant still goes through sign-in.
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            initDriveClients(signInAccount);
        } else {
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestScopes(com.google.android.gms.drive.b_2.e)
                            .requestScopes(com.google.android.gms.drive.b_2.f)
                            .build();
            GoogleSignInClient googleSignInClient =
                    GoogleSignIn.getClient(context, signInOptions);
            // Request code 20 delivers the sign-in result back to onSignInResult
            if (fragment != null) {
                fragment.startActivityForResult(googleSignInClient.getSignInIntent(), 20);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(
                        googleSignInClient.getSignInIntent(), 20);
            } else {
                // With neither a fragment nor an Activity nothing can show the sign-in screen, so
                // the stored folder is cleared and the flow ends here.
                AppUtils.getPrefs(context).edit().putString("DRIVE_SELECTED_FOLDER_ID", null).apply();
            }
        }
    }

    public void setListener(RecorderListener uploadListener) {
        listener = uploadListener;
    }

    public void completeFolderSelection(DriveId driveId) {
        // Lets a caller supply the id without going through onActivityResult; a pickFolder call
        // must have created folderSource first.
        folderSource.setResult(driveId);
    }

    public void startSignIn(){
        // Without a fragment, sign-in needs the context to be an Activity; otherwise it only
        // clears the stored folder.
        signIn(null);
    }
}
