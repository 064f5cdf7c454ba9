package com.garvabex.secretsoundrecorderhd.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.garvabex.secretsoundrecorderhd.drive.ActivityResultHandler;

/**
 * The screens that start a DriveUploader: it registers itself here, and the sign-in (20) and
 * folder picker (21) results are handed to it.
 */
public abstract class DriveResultActivity extends AppCompatActivity {
    private ActivityResultHandler driveCallback;

    public void setDriveCallback(ActivityResultHandler callback) {
        driveCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before a DriveUploader has registered are dropped.
        if (driveCallback == null) return;
        // Sign-in gets only the data intent; the folder picker also gets the result code.
        if (requestCode == 20) driveCallback.onSignInResult(data);
        else if (requestCode == 21) driveCallback.onActivityResult(resultCode, data);
    }
}
