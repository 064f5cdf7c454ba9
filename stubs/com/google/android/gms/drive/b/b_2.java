package com.google.android.gms.drive.b;

/**
 * Stand-in for the Drive query filters (not served here): a filter that a field equals a value.
 */
public class b_2 {
    public final c_2 field;
    public final String value;

    private b_2(c_2 field, String value) {
        this.field = field;
        this.value = value;
    }

    public static b_2 a(c_2 field, String value) {
        return new b_2(field, value);
    }
}
