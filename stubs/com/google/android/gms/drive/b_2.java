package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

/**
 * Stand-in for the Google Drive client library (not served here): its entry point. This Drive
 * is kept in the app's files folder, under drive/: a folder of it is a folder there.
 */
public final class b_2 {
    public static final Scope e = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope f = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private b_2() {
    }

    public static d_2 a(Context context, GoogleSignInAccount account) {
        return new d_2(context);
    }

    public static j b(Context context, GoogleSignInAccount account) {
        return new j(new File(context.getFilesDir(), "drive"));
    }
}
