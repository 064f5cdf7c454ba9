/*
 * Exercises the actions on a recording's row. Tapping a row plays the recording in a playback
 * dialog, and an empty file offers to be deleted. The row menu shares, renames, deletes and shows
 * info. Each test adds files, opens the screen with start(), picks a menu item with choose() and
 * answers the open dialog with press(). It then checks the files on disk, the database, the listed
 * names and the latest toast. Because the test is in the ui package, it reads the playback
 * fragment's mediaPlayer and playButton fields directly.
 */
package com.garvabex.secretsoundrecorderhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.garvabex.secretsoundrecorderhd.AppTest;
import com.garvabex.secretsoundrecorderhd.RecordingDatabase;
import com.garvabex.secretsoundrecorderhd.free.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class RowActionsTest extends AppTest {

    @Test
    public void tappingARowPlaysItsFileAndTheButtonPausesIt() throws Exception {
        File file = addWav("talk.wav", 1);
        // Robolectric's player must know a source before it can prepare it; this one lasts 1000 ms
        // and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        start();
        // Tapping the row's contents opens the player, and the assertions below show that playback
        // starts at once.
        row("talk.wav").findViewById(R.id.ll_contents).performClick();
        idle();

        PlaybackDialogFragment player = (PlaybackDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("dialog_playback");
        assertEquals(DataSource.toDataSource(file.getPath()),
                shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
        // The same button toggles playback: the first click pauses and the second resumes.
        player.playButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void anEmptyFileShowsTheDamagedDialogWhoseDeleteRemovesIt() throws Exception {
        // An empty file, which the tap below treats as damaged.
        File file = add("broken.wav", new byte[0], 1000);
        start();
        row("broken.wav").findViewById(R.id.ll_contents).performClick();
        // The positive button of the damaged dialog deletes the recording.
        press(DialogInterface.BUTTON_POSITIVE);

        assertFalse(file.exists());
        // The database entry is removed along with the file.
        assertEquals(Collections.emptyList(), new RecordingDatabase(app).getRecordings());
        assertEquals(Collections.emptyList(), listedNames());
    }

    @Test
    public void shareOffersTheFileThroughTheAppsProvider() throws Exception {
        addWav("talk.wav", 1);
        start();
        choose("talk.wav", R.id.tv_share_file);

        // Share starts a chooser that wraps the actual share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The file goes out as a content URI from the app's own provider, whose authority is the
        // package name plus .genericProvider, not as a file path.
        assertEquals(app.getPackageName() + ".genericProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/talk.wav"));
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesATakenOrUnusableName() throws Exception {
        File talk = addWav("talk.wav", 1);
        File taken = addWav("taken.wav", 1);
        start();
        choose("talk.wav", R.id.tv_file_rename);
        // The extension is shown apart from the name field, so the user types the name without
        // .wav.
        assertEquals(".wav", ((TextView) dialog().findViewById(R.id.extensionView)).getText());
        ((EditText) dialog().findViewById(R.id.new_name)).setText("taken");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.toast_file_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(talk.exists());

        choose("talk.wav", R.id.tv_file_rename);
        ((EditText) dialog().findViewById(R.id.new_name)).setText("notes/meeting");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(talk.exists());
        assertEquals(Arrays.asList("taken.wav", "talk.wav"), listedNames());

        choose("talk.wav", R.id.tv_file_rename);
        ((EditText) dialog().findViewById(R.id.new_name)).setText("meeting");
        // A free name renames the file on disk, and the row keeps its place in the list.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(talk.exists());
        assertTrue(new File(talk.getParent(), "meeting.wav").exists());
        assertEquals(Arrays.asList("taken.wav", "meeting.wav"), listedNames());
        assertTrue(taken.exists());
    }

    @Test
    public void deleteRemovesOnYesAndKeepsOnNo() throws Exception {
        File file = addWav("talk.wav", 1);
        start();
        choose("talk.wav", R.id.tv_file_delete);
        // No keeps both the file and its row.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertEquals(Arrays.asList("talk.wav"), listedNames());

        choose("talk.wav", R.id.tv_file_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(Collections.emptyList(), listedNames());
        assertEquals(app.getString(R.string.toast_file_delete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsNameAndPath() throws Exception {
        File file = addWav("talk.wav", 1);
        start();
        choose("talk.wav", R.id.tv_file_info);
        // The info dialog's standard message view holds both the file name and the full path.
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("talk.wav"));
        assertTrue(message.contains(file.getPath()));
    }
}
