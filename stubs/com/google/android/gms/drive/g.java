package com.google.android.gms.drive;

/**
 * Stand-in for a Drive folder (not served here).
 */
public class g {
    final DriveId id;

    g(DriveId id) {
        this.id = id;
    }
}
