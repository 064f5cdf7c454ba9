/*
 * Continuation that launches the picker from the IntentSender task's result. The owner's context
 * is cast to Activity, so it has to be one for the picker to open.
 */
package com.garvabex.secretsoundrecorderhd.drive;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

class IntentSenderStarter implements Continuation<IntentSender, Void> {
    final DriveUploader owner;

    IntentSenderStarter(DriveUploader uploader) {
        owner = uploader;
    }

    @Override
    public Void then(Task<IntentSender> task) throws IntentSender.SendIntentException {
        // Request code 21 delivers the picked folder back to onActivityResult
        ((Activity) owner.context)
                .startIntentSenderForResult(
                        task.getResult(), 21, null, 0, 0, 0);
        // Nothing is passed on; the chosen folder comes back later through onActivityResult, not
        // through this task.
        return null;
    }
}
