/*
 * Logs a failure of the chained task built in openDriveFile under the Drive tag, without notifying
 * the listener or changing the database.
 */
package com.garvabex.secretsoundrecorderhd.drive;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class FileCreateFailureListener implements OnFailureListener {
    final DriveUploader owner;

    FileCreateFailureListener(DriveUploader uploader) {
        owner = uploader;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("Drive", "Unable to create file", e);
    }
}
