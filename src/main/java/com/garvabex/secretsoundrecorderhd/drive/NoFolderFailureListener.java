/*
 * Runs when the picker task fails, for example after a non-OK result in onActivityResult. It logs
 * the error and clears the stored folder id, so the next upload opens the picker again.
 */
package com.garvabex.secretsoundrecorderhd.drive;

import android.util.Log;

import com.garvabex.secretsoundrecorderhd.AppUtils;
import com.google.android.gms.tasks.OnFailureListener;

class NoFolderFailureListener implements OnFailureListener {
    final DriveUploader owner;

    NoFolderFailureListener(DriveUploader uploader) {
        owner = uploader;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("Drive", "No folder selected", e);
        AppUtils.getPrefs(owner.context).edit().putString("DRIVE_SELECTED_FOLDER_ID", null).apply();
    }
}
