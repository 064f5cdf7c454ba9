/*
 * Shows a single button that starts a Drive sign-in. The sign-in and folder-picker results come
 * back through DriveResultActivity, which passes them to whatever callback was registered there.
 */
package com.garvabex.secretsoundrecorderhd.activities;

import android.os.Bundle;
import android.widget.Button;

import com.garvabex.secretsoundrecorderhd.drive.DriveUploader;
import com.garvabex.secretsoundrecorderhd.free.R;

/**
 * Lets the user choose, once, the Drive folder that later uploads go to.
 */
public class SettingsActivity extends DriveResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button chooseFolder = new Button(this);
        // The id lets tests and lookups find the button even though no layout is inflated.
        chooseFolder.setId(R.id.choose_drive_folder);
        chooseFolder.setText(R.string.select_drive_folder);
        chooseFolder.setOnClickListener(v -> new DriveUploader(this, null, true).startSignIn());
        setContentView(chooseFolder);
    }
}
