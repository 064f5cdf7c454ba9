package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Drive resource client (not served here). The folder picker is the host's:
 * its IntentSender starts the picker, whose result carries the chosen DriveId as
 * "response_drive_id".
 */
public class d_2 {
    public static final String ACTION_PICK = "com.google.android.gms.drive.action.PICK_FILE";
    private final Context context;

    d_2(Context context) {
        this.context = context;
    }

    public Task<IntentSender> a(o options) {
        Intent picker = new Intent(ACTION_PICK)
                .putExtra("title", options.title)
                .putExtra(options.filter.field.name, options.filter.value);
        return Tasks.forResult(PendingIntent.getActivity(context, 0, picker,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
    }
}
