package com.garvabex.secretsoundrecorderhd.drive;

import android.util.Log;

/**
 * Only logs; the recording is not marked as saved in Drive.
 */
class FileCreateFailureListener implements b.e.b.a.f.d_2 {
    final DriveUploader owner;

    FileCreateFailureListener(DriveUploader uploader) {
        owner = uploader;
    }

    @Override
    public void a(Exception e) {
        Log.e("Drive", "Unable to create file", e);
    }
}
