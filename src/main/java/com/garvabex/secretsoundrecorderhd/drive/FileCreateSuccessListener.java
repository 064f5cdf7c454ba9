/*
 * Runs when the task chained in openDriveFile succeeds. It marks the owner's recording by calling
 * setSavedInDrive with 1, then notifies the owner's listener if one was set; the result value
 * itself is ignored.
 */
package com.garvabex.secretsoundrecorderhd.drive;

import com.garvabex.secretsoundrecorderhd.RecordingDatabase;
import com.google.android.gms.tasks.OnSuccessListener;

class FileCreateSuccessListener implements OnSuccessListener<com.google.android.gms.drive.f> {
    final DriveUploader owner;

    FileCreateSuccessListener(DriveUploader uploader) {
        owner = uploader;
    }

    @Override
    public void onSuccess(com.google.android.gms.drive.f driveFile) {
        new RecordingDatabase(owner.context).setSavedInDrive(owner.recording, 1);
        if (owner.listener != null) {
            owner.listener.onUploadComplete();
        }

    }
}
