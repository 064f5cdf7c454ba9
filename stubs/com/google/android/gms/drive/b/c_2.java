package com.google.android.gms.drive.b;

/**
 * Stand-in for the Drive searchable fields (not served here).
 */
public class c_2 {
    public static final c_2 b_4 = new c_2("mimeType");

    public final String name;

    private c_2(String name) {
        this.name = name;
    }
}
