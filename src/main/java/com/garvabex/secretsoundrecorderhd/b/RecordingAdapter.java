/*
 * Backs the recordings list. It reads UploadTask entries from RecordingDatabase, binds each one to
 * a card row, and turns taps into playback, a per-row popup menu and the actions behind it: share,
 * trim, rename, delete, Drive upload, file info and MP3 conversion. Each row view carries its
 * recording as a view tag, so the small listener classes at the bottom read it back and call the
 * adapter's package-private methods. The adapter registers itself as the store's StatusCallback,
 * and each of those callbacks rereads the whole list through refreshRecordings. The popupWindow
 * and alertDialog fields hold the popup and dialog shown last, so popup entries and dismissPopups
 * can close them.
 */
package com.garvabex.secretsoundrecorderhd.b;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.secretsoundrecorderhd.AppUtils;
import com.garvabex.secretsoundrecorderhd.RecordingDatabase;
import com.garvabex.secretsoundrecorderhd.UploadTask;
import com.garvabex.secretsoundrecorderhd.activities.AudioEditActivity;
import com.garvabex.secretsoundrecorderhd.activities.MainActivity;
import com.garvabex.secretsoundrecorderhd.callback.StatusCallback;
import com.garvabex.secretsoundrecorderhd.drive.DriveUploader;
import com.garvabex.secretsoundrecorderhd.free.R;
import com.garvabex.secretsoundrecorderhd.ui.FileViewerFragment;
import com.garvabex.secretsoundrecorderhd.ui.PlaybackDialogFragment;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jaygoo.library.converter.Mp3Converter;

public class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.RecordingViewHolder>
        implements StatusCallback {
    /**
     * The hosting activity. The constructor casts the given Context to MainActivity, so any other
     * Context fails there with a ClassCastException. It is used for strings, dialogs and the
     * isFinishing checks that suppress UI.
     */
    MainActivity activity;
    /**
     * The last popup menu built by showPopupMenu. Each popup entry dismisses it through this field
     * before running, and dismissPopups closes it if it is still showing.
     */
    PopupWindow popupWindow;
    RecordingListener listener;
    /**
     * The list the rows index into. refreshRecordings replaces it wholesale, while removeRecording
     * removes single entries in place.
     */
    List<UploadTask> recordings;
    LinearLayoutManager layoutManager;
    /**
     * Reassigned to a new RecordingDatabase in renameRecording and removeRecording;
     * refreshRecordings reads through whichever instance this holds at the time.
     */
    RecordingDatabase recordingStore;
    /**
     * The same object as listener, cast to FileViewerFragment in the constructor.
     * refreshRecordings uses it to switch between the empty and list views, and the Drive upload
     * is given it as its listener.
     */
    FileViewerFragment callback;
    /**
     * Holds the rename or delete dialog built last, so dismissPopups can close it. The
     * damaged-file and file-info dialogs are shown without being stored here.
     */
    AlertDialog alertDialog;
    com.google.android.gms.ads.g interstitialAd;

    /**
     * Loads the first list from a new RecordingDatabase and registers this adapter through the
     * static RecordingDatabase.setListener, so status changes arrive at onConnected,
     * onDisconnected and onFailed. The listener argument must also be a FileViewerFragment, since
     * it is cast to one at the end.
     */
    public RecordingAdapter(Context context, LinearLayoutManager llm, RecordingListener listener) {
        activity = (MainActivity) context;
        recordingStore = new RecordingDatabase(activity);
        RecordingDatabase.setListener(this);
        recordings = recordingStore.getRecordings();
        layoutManager = llm;
        this.listener = listener;
        interstitialAd = new com.google.android.gms.ads.g(activity);
        interstitialAd.a(activity.getString(R.string.interstitial_add_id));
        com.google.android.gms.ads.c.a adRequestBuilder = new com.google.android.gms.ads.c.a();
        adRequestBuilder.b("B3EEABB8EE11C2BE770B684D95219ECB");
        interstitialAd.a(adRequestBuilder.a());
        interstitialAd.a(new InterstitialAdListener(this));
        callback = (FileViewerFragment) listener;
    }

    /**
     * Returns the text from the last dot on, dot included, or null when there is no dot or the
     * only dot is the first character. For "take.wav" lastDot is 4 and the result is ".wav"; for
     * ".nomedia" lastDot is 0, so null; for "take" lastIndexOf gives -1, also null. Callers must
     * cope with null.
     */
    private String getFileExtension(String fileName) {
        int lastDot = fileName.lastIndexOf(".");
        String extension = null;
        if (lastDot > 0) extension = fileName.substring(lastDot);
        return extension;
    }

    /**
     * Inflates the per-row menu and wires each entry to a listener holding this recording. The
     * upload entry is hidden when savedInDrive is 1, and the MP3 entry is hidden whenever the name
     * contains ".mp3", so those actions aren't offered again.
     */
    private void showPopupMenu(Context context, View view, UploadTask recording) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.show_popup, null, false);
        TextView shareText = (TextView) layout.findViewById(R.id.tv_share_file);
        TextView cutterText = (TextView) layout.findViewById(R.id.tv_audio_cutter);
        TextView renameText = (TextView) layout.findViewById(R.id.tv_file_rename);
        TextView deleteText = (TextView) layout.findViewById(R.id.tv_file_delete);
        TextView uploadText = (TextView) layout.findViewById(R.id.tv_upload_file);
        TextView infoText = (TextView) layout.findViewById(R.id.tv_file_info);
        TextView mp3Text = (TextView) layout.findViewById(R.id.tv_mp3_converter);
        if (recording.getSavedInDrive() == 1) uploadText.setVisibility(View.GONE);
        if (recording.getName().contains(".mp3")) mp3Text.setVisibility(View.GONE);
        // A new PopupWindow each time, kept in the field so the entries' dismiss call and
        // dismissPopups act on this one.
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(
                (int) activity.getResources().getDimension(R.dimen.show_popup_width));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(layout);
        // Show the popup right below the clicked view
        int[] location = new int[2];
        // getLocationOnScreen fills the view's top-left x and y; adding the view's height puts the
        // popup at the row's bottom edge. For example, a view at y 600 with height 120 opens the
        // popup at y 720.
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
        // Each entry maps to the listener whose run does its action: sharing uses
        // ExportClickListener, upload uses ShareClickListener, file info uses
        // SetRingtoneClickListener and MP3 conversion uses MoveToTrashClickListener.
        shareText.setOnClickListener(new ExportClickListener(this, recording));
        renameText.setOnClickListener(new RenameClickListener(this, recording));
        deleteText.setOnClickListener(new DeleteClickListener(this, recording));
        uploadText.setOnClickListener(new ShareClickListener(this, recording));
        cutterText.setOnClickListener(new TrimClickListener(this, recording));
        infoText.setOnClickListener(new SetRingtoneClickListener(this, recording));
        mp3Text.setOnClickListener(new MoveToTrashClickListener(this, recording));
    }

    /**
     * Derives the MP3 path by replacing ".wav" in the path, so "/rec/take.wav" becomes
     * "/rec/take.mp3". It configures Mp3Converter and then encodes on a new thread while the UI
     * thread polls progress. The WAV size is read before the thread starts and serves as the
     * denominator for the percentage.
     */
    private void convertToMp3(UploadTask recording) {
        String oldWavPath = recording.getFilePath();
        String mp3Path = oldWavPath.replace(".wav", ".mp3");
        Mp3Converter.init(44100, 2, 0, 44100, 96, 7);
        File wav = new File(oldWavPath);
        long fileLength = wav.length();
        new Thread(new ConvertMp3Runnable(this, oldWavPath, mp3Path)).start();
        // The dialog can't be cancelled, so it stays until ConvertProgressRunnable dismisses it on
        // completion or failure.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setMessage(activity.getString(R.string.convert_to_mp3));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // Periodically update the progress while the conversion runs in the background
        Handler handler = new Handler();
        handler.postDelayed(
                new ConvertProgressRunnable(
                        this, fileLength, progressDialog, handler, recording, mp3Path),
                500L);
    }

    /**
     * The target is the storage directory plus the new name, not the recording's current folder.
     * An existing regular file at the target stops the rename with a toast, and a failed
     * File.renameTo returns with no message and no store change. Only the store is updated; the
     * adapter's list keeps the old entry until the list is reread.
     */
    private void renameRecording(UploadTask recording, String newName) {
        String newFilePath = AppUtils.getStorageDir(activity) + "/" + newName;
        File rename = new File(newFilePath);
        // A directory with that name doesn't count as a clash here, so renameTo is attempted and
        // its result decides.
        if (rename.exists() && !rename.isDirectory()) {
            if (!activity.isFinishing())
                Toast.makeText(
                                activity, activity.getString(R.string.toast_file_exists), Toast.LENGTH_SHORT)
                        .show();
        } else {
            if (!new File(recording.getFilePath()).renameTo(rename)) return;
            recordingStore = new RecordingDatabase(activity);
            // The store is updated with the new name and path once renameTo succeeds.
            recordingStore.updateRecording(recording, newName, newFilePath);
        }
    }

    /**
     * Shown when the file is absent or empty. Its only button, ConfirmDeleteClickListener, removes
     * the file, the store row and the list entry, with a toast.
     */
    private void showDamagedFileDialog(UploadTask recording) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BetaloAlertDialogStyle);
        builder.setTitle(R.string.damaged_file);
        builder.setMessage(R.string.damaged_file_description);
        builder.setPositiveButton(R.string.delete, new ConfirmDeleteClickListener(this, recording));
        builder.show();
    }

    /**
     * Confirms deletion. Choosing yes runs SaveRecordingClickListener, which deletes through
     * removeRecording; choosing no only dismisses.
     */
    private void showDeleteConfirmDialog(UploadTask recording) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BetaloAlertDialogStyle);
        builder.setTitle(activity.getString(R.string.dialog_title_delete));
        builder.setMessage(activity.getString(R.string.dialog_text_delete));
        builder.setCancelable(true);
        builder.setPositiveButton(
                activity.getString(R.string.dialog_action_yes),
                new SaveRecordingClickListener(this, recording));
        builder.setNegativeButton(activity.getString(R.string.dialog_action_no), new CancelClickListener(this));
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the name and the full path. Both buttons only dismiss, since ConfirmClickListener and
     * NoOpClickListener inherit DismissClickListener's onClick.
     */
    private void showFileInfoDialog(UploadTask recording) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BetaloAlertDialogStyle);
        builder.setTitle(R.string.file_location);
        String message =
                activity.getString(R.string.file_name) + " : " + recording.getName() + "\n";
        message =
                message
                        + activity.getString(R.string.file_location)
                        + " : "
                        + recording.getFilePath();
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_file_info_ok_button, new ConfirmClickListener(this, recording));
        builder.setNegativeButton(R.string.dialog_action_cancel, new NoOpClickListener(this));
        builder.show();
    }

    /**
     * Returns true when the path is null, the file is absent or it has zero length, and shows the
     * damaged-file dialog unless the activity is finishing. Only an existing non-empty file
     * returns false. The return value is the same whether or not the dialog appeared, so callers
     * just stop.
     */
    final boolean isFileMissing(UploadTask recording) {
        if (recording.getFilePath() == null) {
            if (!activity.isFinishing()) showDamagedFileDialog(recording);
            return true;
        }
        File checkFile = new File(recording.getFilePath());
        if (checkFile.exists() && checkFile.length() != 0L) {
            return false;
        }
        if (!activity.isFinishing()) showDamagedFileDialog(recording);
        return true;
    }

    /**
     * Splits the name at its last dot: the base goes into the editable field with the cursor at
     * its end, and the extension is shown apart. For example, "take.wav" gives "take" and ".wav".
     * With no usable extension the whole name is editable and the extension label gets null.
     */
    final void showRenameDialog(UploadTask recording) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BetaloAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_rename_file, null);
        String name = recording.getName();
        String oldFileExtension = getFileExtension(name);
        int lastDot = name.lastIndexOf(".");
        if (lastDot > 0) name = name.substring(0, lastDot);
        TextView extensionView = view.findViewById(R.id.extensionView);
        extensionView.setText(oldFileExtension);
        EditText input = view.findViewById(R.id.new_name);
        input.setText(name);
        input.setSelection(name.length());
        builder.setTitle(activity.getString(R.string.dialog_title_rename));
        builder.setCancelable(true);
        builder.setPositiveButton(
                activity.getString(R.string.dialog_action_ok),
                new RenameConfirmClickListener(this, input, oldFileExtension, recording));
        builder.setNegativeButton(activity.getString(R.string.dialog_action_cancel), new DismissClickListener(this));
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shares through a FileProvider URI whose authority is the package name plus
     * ".genericProvider", which must match a provider declared for the app. The MIME type is
     * audio/mpeg only for an exact ".mp3" extension; anything else is sent as audio/wav, including
     * a name with no extension.
     */
    final void shareRecording(UploadTask recording) {
        Intent intent = new Intent();
        intent.addFlags(1);
        intent.setAction("android.intent.action.SEND");
        Uri fileUri =
                FileProvider.getUriForFile(
                        activity,
                        activity.getApplicationContext().getPackageName() + ".genericProvider",
                        new File(recording.getFilePath()));
        intent.putExtra("android.intent.extra.STREAM", fileUri);
        intent.setType(".mp3".equals(getFileExtension(recording.getName())) ? "audio/mpeg" : "audio/wav");
        activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.send_to)));
    }

    /**
     * Does nothing while the activity is finishing. Any exception from creating or showing the
     * fragment is caught here, so a row tap doesn't crash the list.
     */
    final void showPlaybackDialog(UploadTask recording) {
        if (activity.isFinishing()) return;
        try {
            PlaybackDialogFragment playbackDialogFragment = new PlaybackDialogFragment();
            playbackDialogFragment
                    .newInstance(recording)
                    .show(activity.getSupportFragmentManager().beginTransaction(), "dialog_playback");
        } catch (Exception e) {
            com.crashlytics.android.a.a(e);
        }
    }

    /**
     * Passes the path and the extension as extras; the extension is null when the name has none.
     * If starting the activity throws, only a log line is written.
     */
    final void openAudioEditor(UploadTask recording) {
        try {
            Intent i = new Intent(activity, AudioEditActivity.class);
            i.putExtra("file_path", recording.getFilePath());
            i.putExtra("file_extension", getFileExtension(recording.getName()));
            activity.startActivity(i);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't start editor");
        }
    }

    /**
     * All three StatusCallback methods do the same full reload, so any store status change rereads
     * and redraws every row.
     */
    @Override
    public void onConnected() {
        refreshRecordings();
    }

    @Override
    public void onBindViewHolder(RecordingViewHolder holder, int position) {
        final UploadTask recording = getRecording(position);
        long millis = recording.getLength();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds =
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        if (recording.getSavedInDrive() == 1) holder.driveImage.setVisibility(0);
        else holder.driveImage.setVisibility(8);
        holder.fileNameText.setText(recording.getName());
        holder.fileLengthText.setText(String.format("%02d:%02d", minutes, seconds));
        holder.fileDateText.setText(
                DateUtils.formatDateTime(
                        activity,
                        recording.getTimeAdded(),
                        DateUtils.FORMAT_NUMERIC_DATE
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_SHOW_TIME));
        // The recording is set as the tag of both clickable areas, and the listeners read it back
        // from the view instead of holding a position. New listener objects are made on each bind.
        holder.contentsLayout.setTag(recording);
        holder.contentsLayout.setOnClickListener(new RecordingItemClickListener(this));
        holder.moreItemsLayout.setTag(recording);
        holder.moreItemsLayout.setOnClickListener(new RecordingItemLongClickListener(this));
    }

    /**
     * Deletes the file if it exists, removes the store row by id and the list entry, then redraws
     * every row. The result of File.delete is ignored, so the row goes even when the file stays.
     * The toast appears only when isShowMessage is true and the activity is alive; the conversion
     * passes false to drop the WAV quietly.
     */
    void removeRecording(UploadTask recording, boolean isShowMessage) {
        if (recording.getFilePath() != null) {
            File file = new File(recording.getFilePath());
            if (file.exists()) file.delete();
        }
        if (!activity.isFinishing() && isShowMessage)
            Toast.makeText(activity, activity.getString(R.string.toast_file_delete), Toast.LENGTH_SHORT).show();
        // The store delete and the list removal happen even when the path is null.
        recordingStore = new RecordingDatabase(activity);
        recordingStore.deleteRecording(recording.getId());
        // List.remove(Object) matches by equals, so the argument must equal an element of the
        // current list for a row to disappear.
        recordings.remove(recording);
        notifyDataSetChanged();
    }

    @Override
    public RecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_view, parent, false);
        return new RecordingViewHolder(itemView);
    }

    @Override
    public void onDisconnected() {
        refreshRecordings();
    }

    /**
     * The index must lie between 0 and getItemCount() - 1; List.get throws otherwise.
     */
    public UploadTask getRecording(int index) {
        return recordings.get(index);
    }

    @Override
    public void onFailed() {
        refreshRecordings();
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    /**
     * Closes the stored rename or delete dialog and the last popup, each only if it is showing.
     * Nothing is closed while the activity is finishing.
     */
    public void dismissPopups() {
        if (activity.isFinishing()) return;
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * This replaces the list reference with a fresh read from the store. An empty result shows the
     * empty state; otherwise showList is called.
     */
    public void refreshRecordings() {
        recordings = recordingStore.getRecordings();
        if (recordings.isEmpty()) callback.showEmpty();
        else callback.showList();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated card, so onBindViewHolder only sets text,
     * visibility, tags and listeners.
     */
    static class RecordingViewHolder extends RecyclerView.ViewHolder {
        View cardView;
        ImageView driveImage;
        TextView fileDateText;
        TextView fileLengthText;
        TextView fileNameText;
        LinearLayout contentsLayout;
        View moreItemsLayout;

        RecordingViewHolder(View itemView) {
            super(itemView);
            fileNameText = itemView.findViewById(R.id.file_name_text);
            fileLengthText = itemView.findViewById(R.id.file_length_text);
            fileDateText = itemView.findViewById(R.id.file_date_added_text);
            cardView = itemView.findViewById(R.id.card_view);
            contentsLayout = itemView.findViewById(R.id.ll_contents);
            moreItemsLayout = itemView.findViewById(R.id.ll_right_more_items);
            driveImage = itemView.findViewById(R.id.drive_image);
        }
    }

    /**
     * Implemented by the object passed to the constructor. It is called just before the playback
     * dialog opens, for a tapped recording whose file passed isFileMissing.
     */
    public interface RecordingListener {
        void onRecordingSelected(UploadTask recording);
    }

    /**
     * Reports a failed interstitial load; no ad is shown then.
     */
    static class InterstitialAdListener extends com.google.android.gms.ads.a {
        final RecordingAdapter adapter;

        InterstitialAdListener(RecordingAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * The body only logs the code it receives; nothing retries the load.
         */
        @Override
        public void a(int errorCode) {
            Log.i("Ads", "Interstitial not loaded: " + errorCode);
        }
    }

    /**
     * A tapped row: a missing or empty file shows the damaged-file dialog, else the player.
     */
    static class RecordingItemClickListener implements View.OnClickListener {
        final RecordingAdapter adapter;

        RecordingItemClickListener(RecordingAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            // The tag was set in onBindViewHolder. The file is checked first, so the damaged-file
            // dialog replaces playback for a missing or empty file; otherwise the listener hears
            // of the selection before the playback dialog opens.
            UploadTask recording = (UploadTask) view.getTag();
            if (adapter.isFileMissing(recording)) return;
            adapter.listener.onRecordingSelected(recording);
            adapter.showPlaybackDialog(recording);
        }
    }

    /**
     * The row's "more" area opens the popup menu under it.
     */
    static class RecordingItemLongClickListener implements View.OnClickListener {
        final RecordingAdapter adapter;

        RecordingItemLongClickListener(RecordingAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            // The clicked view serves both as the anchor for the popup's position and as the
            // source of the tagged recording.
            adapter.showPopupMenu(view.getContext(), view, (UploadTask) view.getTag());
        }
    }

    /**
     * A popup entry: it closes the popup, then runs its action on the recording.
     */
    abstract static class PopupEntryClickListener implements View.OnClickListener {
        final RecordingAdapter adapter;
        final UploadTask recording;

        PopupEntryClickListener(RecordingAdapter adapter, UploadTask recording) {
            this.adapter = adapter;
            this.recording = recording;
        }

        @Override
        public void onClick(View view) {
            // Reads the adapter's current popupWindow, which is this entry's popup unless a later
            // popup replaced the field. Dismissing before run lets follow-up dialogs and
            // activities open without the menu over them.
            adapter.popupWindow.dismiss();
            run();
        }

        abstract void run();
    }

    static class ExportClickListener extends PopupEntryClickListener {
        ExportClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter, recording);
        }

        @Override
        void run() {
            adapter.shareRecording(recording);
        }
    }

    static class RenameClickListener extends PopupEntryClickListener {
        RenameClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter, recording);
        }

        @Override
        void run() {
            adapter.showRenameDialog(recording);
        }
    }

    static class DeleteClickListener extends PopupEntryClickListener {
        DeleteClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter, recording);
        }

        @Override
        void run() {
            adapter.showDeleteConfirmDialog(recording);
        }
    }

    /**
     * Uploads the recording to Drive; the list is told when it is saved there.
     */
    static class ShareClickListener extends PopupEntryClickListener {
        ShareClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter, recording);
        }

        @Override
        void run() {
            DriveUploader uploader = new DriveUploader(adapter.activity, recording, true);
            uploader.setListener(adapter.callback);
            // The fragment is set as the uploader's listener before sign-in starts, so it is in
            // place for the whole upload.
            uploader.startSignIn();
        }
    }

    static class TrimClickListener extends PopupEntryClickListener {
        TrimClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter, recording);
        }

        @Override
        void run() {
            adapter.openAudioEditor(recording);
        }
    }

    static class SetRingtoneClickListener extends PopupEntryClickListener {
        SetRingtoneClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter, recording);
        }

        @Override
        void run() {
            adapter.showFileInfoDialog(recording);
        }
    }

    static class MoveToTrashClickListener extends PopupEntryClickListener {
        MoveToTrashClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter, recording);
        }

        @Override
        void run() {
            adapter.convertToMp3(recording);
        }
    }

    /**
     * A dialog button that only closes its dialog.
     */
    static class DismissClickListener implements DialogInterface.OnClickListener {
        /**
         * Base for buttons whose only job is closing; subclasses that don't override onClick
         * behave exactly the same.
         */
        final RecordingAdapter adapter;

        DismissClickListener(RecordingAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static class CancelClickListener extends DismissClickListener {
        CancelClickListener(RecordingAdapter adapter) {
            super(adapter);
        }
    }

    static class NoOpClickListener extends DismissClickListener {
        NoOpClickListener(RecordingAdapter adapter) {
            super(adapter);
        }
    }

    /**
     * Keeps the recording for its subclasses; its own click only dismisses, as for the file-info
     * OK button.
     */
    static class ConfirmClickListener extends DismissClickListener {
        final UploadTask recording;

        ConfirmClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter);
            this.recording = recording;
        }
    }

    /**
     * Removes the recording: its file, its row and its list entry, with the toast.
     */
    static class SaveRecordingClickListener extends ConfirmClickListener {
        SaveRecordingClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter, recording);
        }

        /**
         * Doesn't call dialog.dismiss itself, because AlertDialog buttons close their dialog after
         * the listener runs.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            adapter.removeRecording(recording, true);
        }
    }

    /**
     * Deletes exactly as its parent does; it serves as the damaged-file dialog's delete button.
     */
    static class ConfirmDeleteClickListener extends SaveRecordingClickListener {
        ConfirmDeleteClickListener(RecordingAdapter adapter, UploadTask recording) {
            super(adapter, recording);
        }
    }

    /**
     * Renames to the typed base name with the old extension kept.
     */
    static class RenameConfirmClickListener implements DialogInterface.OnClickListener {
        final RecordingAdapter adapter;
        final EditText input;
        final String extension;
        final UploadTask recording;

        RenameConfirmClickListener(RecordingAdapter adapter, EditText input, String extension,
                                   UploadTask recording) {
            this.adapter = adapter;
            this.input = input;
            this.extension = extension;
            this.recording = recording;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Trims the typed text and appends the original extension, so "  memo " with ".wav"
            // becomes "memo.wav". With a null extension the trimmed text is the full name, and an
            // empty field with ".wav" gives just ".wav".
            String name = input.getText().toString().trim();
            adapter.renameRecording(recording, extension == null ? name : name + extension);
        }
    }

    /**
     * Encodes the WAV to the MP3 path on the converter's background thread.
     */
    static class ConvertMp3Runnable implements Runnable {
        final RecordingAdapter adapter;
        final String wavPath;
        final String mp3Path;

        ConvertMp3Runnable(RecordingAdapter adapter, String wavPath, String mp3Path) {
            this.adapter = adapter;
            this.wavPath = wavPath;
            this.mp3Path = mp3Path;
        }

        @Override
        public void run() {
            // Runs on the thread started in convertToMp3. Progress comes back only through
            // Mp3Converter.getConvertBytes, which ConvertProgressRunnable polls.
            Mp3Converter.convertMp3(wavPath, mp3Path);
        }
    }

    /**
     * Every 500 ms: shows the bytes done against the WAV's length as 0-100. Once the MP3 is
     * complete, it closes the dialog and the MP3 takes the WAV's place in the list.
     */
    static class ConvertProgressRunnable implements Runnable {
        final RecordingAdapter adapter;
        final long fileLength;
        final ProgressDialog progressDialog;
        final Handler handler;
        final UploadTask recording;
        final String mp3Path;

        ConvertProgressRunnable(RecordingAdapter adapter, long fileLength,
                                ProgressDialog progressDialog, Handler handler,
                                UploadTask recording, String mp3Path) {
            this.adapter = adapter;
            this.fileLength = fileLength;
            this.progressDialog = progressDialog;
            this.handler = handler;
            this.recording = recording;
            this.mp3Path = mp3Path;
        }

        @Override
        public void run() {
            // A count from 0 up to but below fileLength means the conversion is still running:
            // 2,500,000 of 10,000,000 sets 25 and reschedules this same runnable. A negative count
            // means failure, and a count at or past fileLength means completion. With a
            // zero-length WAV the first branch can't be taken, so there is no division by zero.
            long done = Mp3Converter.getConvertBytes();
            if (done >= 0 && done < fileLength) {
                progressDialog.setProgress((int) (done * 100 / fileLength));
                handler.postDelayed(this, 500L);
                return;
            }
            progressDialog.dismiss();
            if (done < 0) {
                Toast.makeText(adapter.activity, R.string.toast_convert_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // The MP3 is added with the WAV's duration, then the WAV file, row and list entry are
            // removed without a toast. Nothing is added to the adapter's own list here, so the MP3
            // row appears once the list is reread, as in refreshRecordings.
            new RecordingDatabase(adapter.activity).addRecording(
                    new File(mp3Path).getName(), mp3Path, recording.getLength());
            adapter.removeRecording(recording, false);
        }
    }
}
