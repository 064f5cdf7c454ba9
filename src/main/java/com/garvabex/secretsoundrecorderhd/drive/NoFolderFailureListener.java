package com.garvabex.secretsoundrecorderhd.drive;

import android.util.Log;

import com.garvabex.secretsoundrecorderhd.AppUtils;

/**
 * Runs when folder selection fails or is cancelled; clears the saved folder so the next upload
 * opens the picker again.
 */
class NoFolderFailureListener implements b.e.b.a.f.d_2 {
    final DriveUploader owner;

    NoFolderFailureListener(DriveUploader uploader) {
        owner = uploader;
    }

    @Override
    public void a(Exception Ex) {
        Log.e("Drive", "No folder selected", Ex);
        AppUtils.getPrefs(owner.context).edit().putString("DRIVE_SELECTED_FOLDER_ID", null).apply();
    }
}
