package com.google.android.gms.drive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for Drive contents (not served here): bytes written to a pending file of the Drive.
 */
public class e {
    final File file;
    private final FileOutputStream out;

    e(File file) throws FileNotFoundException {
        this.file = file;
        out = new FileOutputStream(file);
    }

    public OutputStream d() {
        return out;
    }

    void close() throws IOException {
        out.close();
    }
}
