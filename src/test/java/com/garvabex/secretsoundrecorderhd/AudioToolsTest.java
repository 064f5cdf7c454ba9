/*
 * Drives the audio tools through the list as a user would: MP3 conversion from the row menu, and
 * the cutter opened from the same menu and replayed as a real AudioEditActivity. Results are
 * checked on the list and in the files' bytes. MP3 output is also decoded with jump3r and its
 * frames are counted.
 */
package com.garvabex.secretsoundrecorderhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garvabex.secretsoundrecorderhd.activities.AudioEditActivity;
import com.garvabex.secretsoundrecorderhd.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import de.sciss.jump3r.lowlevel.LameDecoder;
import jaygoo.library.converter.Mp3Converter;

public class AudioToolsTest extends AppTest {

    @Test
    public void convertingToMp3ReplacesTheWavWithAnMp3OfTheSameSound() throws Exception {
        File wav = addWav("talk.wav", 2);
        start();
        choose("talk.wav", R.id.tv_mp3_converter);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Polls up to 600 times until the progress dialog closes, each time advancing the looper
        // clock 500 ms and sleeping 50 ms of real time so work on other threads can run.
        for (int i = 0; i < 600 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }

        assertEquals(Arrays.asList("talk.mp3"), listedNames());
        assertEquals("00:02", text(row("talk.mp3"), R.id.file_length_text));
        assertFalse(wav.exists());
        File mp3 = new File(wav.getParent(), "talk.mp3");
        byte[] head = Arrays.copyOf(Files.readAllBytes(mp3.toPath()), 2);
        // 0xFF 0xFB is a frame sync for MPEG-1 Layer III with no CRC, so the file opens directly
        // on an audio frame with no ID3 tag in front.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFB}, head);
        assertEquals(2.0, decodedSeconds(mp3), 0.1);
        assertEquals(View.GONE, openMenu("talk.mp3").findViewById(R.id.tv_mp3_converter).getVisibility());
    }

    @Test
    public void cuttingAWavKeepsExactlyTheSamplesBetweenStartAndEnd() throws Exception {
        File wav = addWav("talk.wav", 4);
        AudioEditActivity editor = cut("talk.wav", "1", "3");

        assertTrue(editor.isFinishing());
        assertEquals("00:02", text(row("talk_1-3.wav"), R.id.file_length_text));
        byte[] original = Files.readAllBytes(wav.toPath());
        byte[] part = Files.readAllBytes(new File(wav.getParent(), "talk_1-3.wav").toPath());
        // The header plus 2 s of samples: 44 + 352800 = 352844 bytes.
        assertEquals(44 + 2 * 176400, part.length);
        ByteBuffer header = ByteBuffer.wrap(part).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        assertEquals(part.length - 8, header.getInt(4));
        // The data size field sits at offset 40, right after the data id at 36.
        assertEquals(2 * 176400, header.getInt(40));
        // The source bytes for seconds 1 to 3, offsets 176444 to 529244, must equal the new file's
        // samples.
        assertArrayEquals(Arrays.copyOfRange(original, 44 + 176400, 44 + 3 * 176400),
                Arrays.copyOfRange(part, 44, part.length));
    }

    @Test
    public void cuttingAnMp3GivesAnMp3OfTheChosenLength() throws Exception {
        File wav = addWav("talk.wav", 4);
        String mp3 = wav.getPath().replace(".wav", ".mp3");
        // Encodes the WAV to an MP3 beside it and lists it by hand with a length of 4000 ms.
        Mp3Converter.init(44100, 2, 0, 44100, 96, 7);
        Mp3Converter.convertMp3(wav.getPath(), mp3);
        new RecordingDatabase(app).addRecording("talk.mp3", mp3, 4000);
        cut("talk.mp3", "1", "3");

        // The 0.1 s tolerance allows just under four frames of 26 ms either way.
        assertEquals(2.0, decodedSeconds(new File(wav.getParent(), "talk_1-3.mp3")), 0.1);
    }

    @Test
    public void aStartNotBeforeTheEndIsRefused() throws Exception {
        File wav = addWav("talk.wav", 4);
        AudioEditActivity editor = cut("talk.wav", "3", "1");

        assertEquals(app.getString(R.string.toast_cut_range), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Only the source remains in the folder, so no cut file was created.
        assertEquals(1, wav.getParentFile().list().length);
    }

    /** Opens the cutter from the row's popup, enters the range and saves. */
    private AudioEditActivity cut(String name, String start, String end) {
        start();
        choose(name, R.id.tv_audio_cutter);
        // The intent that the popup entry started is replayed, extras and all, into a real editor.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AudioEditActivity editor = Robolectric.buildActivity(AudioEditActivity.class, intent)
                .setup().get();
        ((EditText) editor.findViewById(R.id.cut_start)).setText(start);
        ((EditText) editor.findViewById(R.id.cut_end)).setText(end);
        editor.findViewById(R.id.save).performClick();
        idle();
        return editor;
    }

    /** Decodes with jump3r: the frames that come out, in seconds. */
    private static double decodedSeconds(File mp3) {
        LameDecoder decoder = new LameDecoder(mp3.getPath());
        // Room for one MPEG-1 frame of 16-bit stereo: 1152 samples × 4 bytes.
        ByteBuffer pcm = ByteBuffer.allocate(1152 * 4);
        int frames = 0;
        for (int i = 0; i < 1000; i++) {
            // Filled with a marker byte before each decode; any changed byte means a frame was
            // written, so silent frames count too.
            Arrays.fill(pcm.array(), (byte) 0x55);
            decoder.decode(pcm, true);
            for (byte b : pcm.array()) {
                if (b != 0x55) {
                    frames++;
                    break;
                }
            }
        }
        decoder.close();
        // Assumes 44.1 kHz; for example, 77 frames give 77 × 1152 / 44100 ≈ 2.01 s.
        return frames * 1152 / 44100.0;
    }
}
