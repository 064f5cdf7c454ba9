package com.google.android.gms.drive;

/**
 * Stand-in for the Drive picker's options (not served here) and their builder.
 */
public class o {
    final com.google.android.gms.drive.b.b_2 filter;
    final String title;

    o(com.google.android.gms.drive.b.b_2 filter, String title) {
        this.filter = filter;
        this.title = title;
    }

    public static class a_2 {
        private com.google.android.gms.drive.b.b_2 filter;
        private String title;

        public a_2 a(com.google.android.gms.drive.b.b_2 filter) {
            this.filter = filter;
            return this;
        }

        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        public o a() {
            return new o(filter, title);
        }
    }
}
