/*
 * Shared base for screen tests: helpers seed a recording file in the app's storage folder plus a
 * database row, launch MainActivity, and then find rows, popup entries and dialogs by id. Every
 * lookup drains the main looper first, so the results of clicks and database notifications are on
 * screen before they are read.
 */
package com.garvabex.secretsoundrecorderhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvabex.secretsoundrecorderhd.activities.MainActivity;
import com.garvabex.secretsoundrecorderhd.free.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from MainActivity with recordings in its database and storage folder, and
 * works its list as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MainActivity activity;

    /** A 16-bit stereo 44.1 kHz WAV of a tone, listed with its length. */
    protected File addWav(String name, int seconds) throws IOException {
        // 176400 bytes per second is 44100 samples × 2 channels × 2 bytes, placed after a 44-byte
        // header.
        ByteBuffer wav = ByteBuffer.allocate(44 + seconds * 176400).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8; the fmt chunk holds 16 bytes: PCM format 1, 2
        // channels, block align 4 and 16 bits.
        wav.put("RIFF".getBytes()).putInt(wav.capacity() - 8).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 2).putInt(44100).putInt(176400)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes())
                .putInt(seconds * 176400);
        for (int i = 0; wav.hasRemaining(); i++) {
            // Samples fill the rest of the buffer, alternating between the two channels.
            wav.putShort((short) (8000 * Math.sin(i * 0.031)));
        }
        return add(name, wav.array(), seconds * 1000L);
    }

    protected File add(String name, byte[] data, long lengthMs) throws IOException {
        File file = new File(AppUtils.getStorageDir(app), name);
        Files.write(file.toPath(), data);
        // The listed length comes from the caller, not from the file itself.
        new RecordingDatabase(app).addRecording(name, file.getPath(), lengthMs);
        return file;
    }

    protected void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected RecyclerView list() {
        idle();
        return activity.findViewById(R.id.recyclerView);
    }

    protected List<String> listedNames() {
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        // A hidden list, as when the empty view is showing, gives no names.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.file_name_text));
        }
        return names;
    }

    protected View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.file_name_text).equals(name)) return list.getChildAt(i);
        }
        // Fails the test when no laid-out row has that name.
        throw new AssertionError(name + " is not listed");
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the row's popup menu; returns its content. */
    protected View openMenu(String name) {
        row(name).findViewById(R.id.ll_right_more_items).performClick();
        // The latest popup window shown in the app is taken to be this row's menu.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    protected void choose(String name, int entry) {
        openMenu(name).findViewById(entry).performClick();
        idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(int button) {
        // button is an AlertDialog button constant such as DialogInterface.BUTTON_POSITIVE.
        dialog().getButton(button).performClick();
        idle();
    }
}
