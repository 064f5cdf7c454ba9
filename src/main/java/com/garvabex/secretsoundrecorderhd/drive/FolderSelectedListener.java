/*
 * Handles the DriveId that the picker task delivers. A null id only shows the select_drive_folder
 * toast. Otherwise the id may be saved, and the upload starts through openDriveFile.
 */
package com.garvabex.secretsoundrecorderhd.drive;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;

import com.garvabex.secretsoundrecorderhd.AppUtils;
import com.garvabex.secretsoundrecorderhd.free.R;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.tasks.OnSuccessListener;

class FolderSelectedListener implements OnSuccessListener<DriveId> {
    final DriveUploader owner;

    FolderSelectedListener(DriveUploader uploader) {
        owner = uploader;
    }

    @Override
    public void onSuccess(DriveId id) {
        // A RESULT_OK with no response_drive_id extra arrives here as null, so nothing is saved or
        // uploaded.
        if (id == null) {
            Toast.makeText(owner.context, owner.context.getString(R.string.select_drive_folder), Toast.LENGTH_LONG).show();
            return;
        }
        // With useSavedFolder the choice is stored as JSON for later uploads. With no pending
        // recording (recording null) it stops after saving.
        if (owner.useSavedFolder) {
            SharedPreferences.Editor editor = AppUtils.getPrefs(owner.context).edit();
            editor.putString("DRIVE_SELECTED_FOLDER_ID", (new Gson()).toJson(id));
            editor.apply();
            if (owner.recording == null) {
                return;
            }
        }

        // Reached when not saving, or when saving with a recording pending; f() on the id yields
        // the type openDriveFile takes.
        owner.openDriveFile(id.f());
    }
}
