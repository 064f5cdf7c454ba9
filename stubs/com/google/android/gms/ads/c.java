package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the mobile ads request (not served here) and its builder.
 */
public class c {
    final Set<String> testDevices;

    c(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a {
        private final Set<String> testDevices = new HashSet<>();

        public a b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public c a() {
            return new c(testDevices);
        }
    }
}
