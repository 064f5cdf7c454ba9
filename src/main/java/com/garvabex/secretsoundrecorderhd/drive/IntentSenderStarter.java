package com.garvabex.secretsoundrecorderhd.drive;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Launches the Drive folder picker. The context must be an Activity, or the cast throws
 * ClassCastException.
 */
class IntentSenderStarter implements b.e.b.a.f.a_2<IntentSender, Void> {
    final DriveUploader owner;

    IntentSenderStarter(DriveUploader uploader) {
        owner = uploader;
    }

    @Override
    public Void a(b.e.b.a.f.g<IntentSender> task) throws IntentSender.SendIntentException {
        // Request code 21 delivers the picked folder back to onActivityResult
        ((Activity) owner.context)
                .startIntentSenderForResult(
                        task.b(), 21, null, 0, 0, 0);
        return null;
    }
}
