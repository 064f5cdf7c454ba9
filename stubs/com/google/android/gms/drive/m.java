package com.google.android.gms.drive;

/**
 * Stand-in for Drive metadata changes (not served here) and their builder.
 */
public class m {
    final String mimeType;
    final String title;
    final String description;

    m(String mimeType, String title, String description) {
        this.mimeType = mimeType;
        this.title = title;
        this.description = description;
    }

    public static class a_2 {
        private String mimeType = "application/octet-stream";
        private String title;
        private String description = "";

        public a_2 b(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public a_2 c(String title) {
            this.title = title;
            return this;
        }

        public a_2 a(String description) {
            this.description = description;
            return this;
        }

        public m a() {
            return new m(mimeType, title, description);
        }
    }
}
