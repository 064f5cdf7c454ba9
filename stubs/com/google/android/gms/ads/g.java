package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the mobile ads interstitial (not served here). There is no ad network: every
 * load fails with "no fill" (3), told to the listener on the main thread, and no ad is shown.
 */
public class g {
    public static final int ERROR_CODE_NO_FILL = 3;
    private a listener;

    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.a(ERROR_CODE_NO_FILL);
        });
    }

    public void a(a listener) {
        this.listener = listener;
    }
}
