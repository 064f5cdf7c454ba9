package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads request (not served here) and its builder. With no ad network,
 * a request carries nothing.
 */
public class c {

    public static class a {

        public a b(String deviceId) {
            return this;
        }

        public c a() {
            return new c();
        }
    }
}
