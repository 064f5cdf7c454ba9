package com.google.android.gms.drive;

/**
 * Stand-in for a created Drive file (not served here).
 */
public class f {
    final DriveId id;

    f(DriveId id) {
        this.id = id;
    }
}
