package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash reporter (not served here): a reported throwable goes to the log.
 */
public class a {
    public static void a(Throwable throwable) {
        Log.e("CrashReport", "Reported", throwable);
    }
}
