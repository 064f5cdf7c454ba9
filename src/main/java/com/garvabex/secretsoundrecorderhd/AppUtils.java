/*
 * Gives the default preferences store and the recordings folder, which is the app's own external
 * files directory; the folder is created when absent, and then its absolute path is returned.
 */
package com.garvabex.secretsoundrecorderhd;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

public class AppUtils {

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The folder that holds the recordings; FileProvider shares it as "recordings".
     */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
