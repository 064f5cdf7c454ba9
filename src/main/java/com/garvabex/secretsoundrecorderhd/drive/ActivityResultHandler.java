/*
 * Contract for forwarded activity results and sign-in results, implemented by DriveUploader.
 */
package com.garvabex.secretsoundrecorderhd.drive;

import android.content.Intent;

public interface ActivityResultHandler {
    void onActivityResult(int resultCode, Intent data);

    void onSignInResult(Intent intent);
}
