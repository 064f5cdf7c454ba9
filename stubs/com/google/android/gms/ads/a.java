package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads listener (not served here): told when an ad fails to load.
 */
public abstract class a {
    public void a(int errorCode) {
    }
}
