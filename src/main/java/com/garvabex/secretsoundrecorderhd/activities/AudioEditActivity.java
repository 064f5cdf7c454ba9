/*
 * Cuts a range out of a recording named by the starting intent's file path and extension. onCreate
 * measures the whole file by running the matching cutter with a null stream and an unbounded end.
 * save checks the entered range against that length and writes a sibling file through the same
 * cutter. It then lists that file in RecordingDatabase, storing the returned seconds as its length
 * in milliseconds.
 */
package com.garvabex.secretsoundrecorderhd.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.secretsoundrecorderhd.RecordingDatabase;
import com.garvabex.secretsoundrecorderhd.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Locale;

/**
 * The audio cutter: saves the part of a recording between a start and an end (in seconds) as a
 * new recording beside it, in the same format. WAV is cut through its header, whose sizes are
 * rewritten; MP3 is cut on frame boundaries.
 */
public class AudioEditActivity extends AppCompatActivity {
    /**
     * Kilobits per second by bitrate index; index 0 is never looked up, since the parser stops on
     * it.
     */
    private static final int[] MPEG1_BITRATES =
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_BITRATES =
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private File source;
    private String extension;
    /**
     * Stays 0 when reading failed, and then any end above 0 is refused.
     */
    private double lengthSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_edit);
        source = new File(getIntent().getStringExtra("file_path"));
        extension = getIntent().getStringExtra("file_extension");
        try {
            lengthSeconds = isMp3() ? cutMp3(0, Double.MAX_VALUE, null) : cutWav(0, Double.MAX_VALUE, null);
        } catch (IOException e) {
            Log.e("AudioEdit", "Cannot read " + source, e);
        }
        long seconds = Math.round(lengthSeconds);
        ((TextView) findViewById(R.id.file_info)).setText(String.format(Locale.US,
                "%s  %02d:%02d", source.getName(), seconds / 60, seconds % 60));
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    private boolean isMp3() {
        return ".mp3".equalsIgnoreCase(extension);
    }

    private void save() {
        double start;
        double end;
        try {
            start = Double.parseDouble(((EditText) findViewById(R.id.cut_start)).getText().toString());
            end = Double.parseDouble(((EditText) findViewById(R.id.cut_end)).getText().toString());
        } catch (NumberFormatException e) {
            // Unparsable input becomes the empty range 0 to 0, which the check below refuses.
            start = end = 0;
        }
        if (start >= end || end > lengthSeconds) {
            Toast.makeText(this, R.string.toast_cut_range, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = source.getName();
        // The file name must end with the extension: talk.wav with .wav and the range 1 to 3 gives
        // talk_1-3.wav.
        String base = name.substring(0, name.length() - extension.length());
        File target = new File(source.getParentFile(), String.format(Locale.US, "%s_%s-%s%s",
                base, formatSeconds(start), formatSeconds(end), extension));
        try (FileOutputStream out = new FileOutputStream(target)) {
            double seconds = isMp3() ? cutMp3(start, end, out) : cutWav(start, end, out);
            new RecordingDatabase(this).addRecording(target.getName(), target.getPath(),
                    Math.round(seconds * 1000));
            finish();
        } catch (IOException e) {
            Log.e("AudioEdit", "Cannot cut " + source, e);
            target.delete();
        }
    }

    private static String formatSeconds(double seconds) {
        return seconds == Math.floor(seconds)
                ? String.valueOf((long) seconds) : String.valueOf(seconds);
    }

    /**
     * Writes the header, with the RIFF and data sizes rewritten, and the samples from start to
     * end to out (when given). Returns the seconds written.
     */
    private double cutWav(double start, double end, FileOutputStream out) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
            int byteRate = 0;
            int blockAlign = 1;
            long chunk = 12;
            long dataSize;
            while (true) {
                in.seek(chunk);
                byte[] id = new byte[4];
                in.readFully(id);
                // Chunk sizes are little endian, so the big-endian read is byte-swapped and then
                // masked to an unsigned value.
                long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                if (new String(id, "US-ASCII").equals("data")) {
                    // Clamped to the bytes left in the file, so the sizes written below match what
                    // can actually be copied.
                    dataSize = Math.min(size, in.length() - chunk - 8);
                    break;
                }
                if (new String(id, "US-ASCII").equals("fmt ")) {
                    // Skips the format tag, channel count and sample rate (2 + 2 + 4 bytes) to
                    // reach the byte rate and block alignment.
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt());
                    blockAlign = Short.reverseBytes(in.readShort());
                }
                // The loop ends at the data chunk, or with an EOFException from readFully when the
                // file has none.
                chunk += 8 + size;
            }
            // Both offsets round down to whole sample frames: with byteRate 176400 and blockAlign
            // 4, the range 1 to 3 s gives 176400 to 529200, which is 352800 bytes or 2 s.
            long from = Math.min((long) (start * byteRate) / blockAlign * blockAlign, dataSize);
            long to = (long) Math.min(end * byteRate, dataSize) / blockAlign * blockAlign;
            if (out != null) {
                // Copies every byte before the samples, up to and including the data size field,
                // so chunks other than data are kept.
                ByteBuffer header = ByteBuffer.allocate((int) chunk + 8).order(ByteOrder.LITTLE_ENDIAN);
                in.seek(0);
                in.readFully(header.array());
                // The RIFF size counts everything after the file's first 8 bytes: chunk + 8 header
                // bytes + the samples, minus 8.
                header.putInt(4, (int) (chunk + to - from));
                header.putInt((int) chunk + 4, (int) (to - from));
                out.write(header.array());
                byte[] buffer = new byte[64 * 1024];
                in.seek(chunk + 8 + from);
                for (long left = to - from; left > 0; ) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) break;
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
            return (double) (to - from) / byteRate;
        }
    }

    /**
     * Writes to out (when given) the MPEG audio frames that start from start until before end,
     * skipping an ID3v2 tag. Returns the seconds written.
     */
    private double cutMp3(double start, double end, FileOutputStream out) throws IOException {
        byte[] data = Files.readAllBytes(source.toPath());
        int pos = 0;
        // ID3v2 stores its size as four 7-bit groups after a 10-byte header; bytes 0 0 2 1 give
        // 2<<7 | 1 = 257, so frames start at 267.
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14
                    | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
        }
        double time = 0;
        double written = 0;
        while (pos + 4 <= data.length) {
            int header = ByteBuffer.wrap(data, pos, 4).getInt();
            int version = (header >> 19) & 3;
            int bitrateIndex = (header >> 12) & 15;
            int rateIndex = (header >> 10) & 3;
            // Stops at the first bytes that are not a Layer III header: a missing 11-bit sync, the
            // reserved version 1, another layer, a free or bad bitrate, or the reserved rate.
            if ((header >>> 21) != 0x7FF || version == 1 || ((header >> 17) & 3) != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                break;
            }
            boolean mpeg1 = version == 3;
            // Version 3 is MPEG-1, version 2 halves the rate and version 0 quarters it, so rate
            // index 0 gives 44100, 22050 or 11025.
            int sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int bitrate = (mpeg1 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex] * 1000;
            // Includes the padding bit; for example, MPEG-1 at 128 kbit/s and 44100 Hz gives 144 *
            // 128000 / 44100 = 417 bytes, or 418 when padded.
            int frameLength = (mpeg1 ? 144 : 72) * bitrate / sampleRate + ((header >> 9) & 1);
            double frameSeconds = (mpeg1 ? 1152.0 : 576.0) / sampleRate;
            // A frame counts when it starts inside [start, end) and fits in the file, so the
            // output can run up to one frame past end.
            if (time >= start && time < end && pos + frameLength <= data.length) {
                if (out != null) out.write(data, pos, frameLength);
                written += frameSeconds;
            }
            time += frameSeconds;
            pos += frameLength;
        }
        return written;
    }
}
