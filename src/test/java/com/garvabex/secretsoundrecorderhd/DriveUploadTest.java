/*
 * Drives the Google Drive upload flow by answering the two activity results the app waits for:
 * request code 20 for sign-in, and 21 for the folder picker, which the app starts through an
 * IntentSender. The Drive here is a folder under the app's files folder, drive/. A chosen folder
 * is a subfolder there, and an upload lands in it as a file with the recording's name, so
 * driveFile can check uploads on disk. The chosen folder is kept in preferences under
 * DRIVE_SELECTED_FOLDER_ID as the Gson form of a DriveId. A saved folder skips the picker, a
 * cancelled picker removes the saved folder, and choosing a folder from settings stores it without
 * uploading.
 */
package com.garvabex.secretsoundrecorderhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvabex.secretsoundrecorderhd.activities.SettingsActivity;
import com.garvabex.secretsoundrecorderhd.free.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveId;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DriveUploadTest extends AppTest {

    @Test
    public void uploadSignsInPicksAFolderAndPutsTheRecordingThere() throws Exception {
        // One recording whose bytes are later compared with the uploaded copy.
        File wav = addWav("talk.wav", 1);
        start();
        choose("talk.wav", R.id.tv_upload_file);
        signIn(activity);
        pickFolder(activity, "Recordings");

        // The upload must be a byte-for-byte copy; with folder Recordings it sits at
        // drive/Recordings/talk.wav.
        assertArrayEquals(Files.readAllBytes(wav.toPath()),
                Files.readAllBytes(driveFile("Recordings/talk.wav").toPath()));
        assertEquals(View.VISIBLE, row("talk.wav").findViewById(R.id.drive_image).getVisibility());
        // Once the recording is uploaded, its row menu hides the upload item.
        assertEquals(View.GONE, openMenu("talk.wav").findViewById(R.id.tv_upload_file).getVisibility());
        assertEquals(app.getString(R.string.toast_upload_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedFolderTakesTheUploadWithoutThePicker() throws Exception {
        AppUtils.getPrefs(app).edit()
                .putString("DRIVE_SELECTED_FOLDER_ID", new Gson().toJson(new DriveId("Saved")))
                .apply();
        addWav("talk.wav", 1);
        start();
        choose("talk.wav", R.id.tv_upload_file);
        signIn(activity);

        // No IntentSender request means the picker never opened and the saved folder Saved was
        // used directly.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(driveFile("Saved/talk.wav").exists());
    }

    @Test
    public void aCancelledPickerUploadsNothingAndClearsTheFolder() throws Exception {
        addWav("talk.wav", 1);
        start();
        choose("talk.wav", R.id.tv_upload_file);
        signIn(activity);
        // The cancel arrives with null data, which the app must handle before it removes the saved
        // folder.
        shadowOf(activity).callOnActivityResult(21, Activity.RESULT_CANCELED, null);
        idle();

        assertNull(AppUtils.getPrefs(app).getString("DRIVE_SELECTED_FOLDER_ID", null));
        assertEquals(View.GONE, row("talk.wav").findViewById(R.id.drive_image).getVisibility());
    }

    @Test
    public void settingsSavesTheChosenFolderAndUploadsNothing() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.choose_drive_folder).performClick();
        signIn(settings);
        pickFolder(settings, "Music");

        assertEquals(new Gson().toJson(new DriveId("Music")),
                AppUtils.getPrefs(app).getString("DRIVE_SELECTED_FOLDER_ID", null));
        // The Drive stub makes a folder only when a file is created in it, so a missing Music
        // folder shows that no upload ran.
        assertFalse(driveFile("Music").exists());
    }

    @Test
    public void aFailedSignInUploadsNothing() throws Exception {
        addWav("talk.wav", 1);
        start();
        choose("talk.wav", R.id.tv_upload_file);
        // Sign-in is answered with a cancel, so neither the picker nor an upload should follow.
        shadowOf(activity).callOnActivityResult(20, Activity.RESULT_CANCELED, new Intent());
        idle();

        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        // An empty path is the Drive root itself; any new contents would create drive/.contents,
        // so a missing root shows that nothing was started.
        assertFalse(driveFile("").exists());
    }

    /** Plays Google's sign-in screen: an account that granted both Drive scopes. */
    private static void signIn(Activity activity) throws Exception {
        // This also takes the sign-in launch off Robolectric's queue, so each call answers exactly
        // one launch.
        assertEquals(20, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // expirationTime is in seconds and set one hour ahead, so the account is not expired
        // during the test.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"obfuscatedIdentifier\":\"user\","
                + "\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                + "\"grantedScopes\":[\"https://www.googleapis.com/auth/drive.file\","
                + "\"https://www.googleapis.com/auth/drive.appdata\"]}");
        shadowOf(activity).callOnActivityResult(20, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        idle();
    }

    /** Plays the host's folder picker. */
    private static void pickFolder(Activity activity, String folder) {
        // The picker must already have been launched as an IntentSender with request code 21 when
        // this runs.
        assertEquals(21, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        shadowOf(activity).callOnActivityResult(21, Activity.RESULT_OK,
                new Intent().putExtra("response_drive_id", new DriveId(folder)));
        idle();
    }

    private File driveFile(String path) {
        return new File(app.getFilesDir(), "drive/" + path);
    }
}
