/*
 * Callback that FileCreateSuccessListener invokes once the upload task succeeds.
 */
package com.garvabex.secretsoundrecorderhd.drive;

public interface RecorderListener {
    void onUploadComplete();
}
