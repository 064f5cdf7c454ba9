package jaygoo.library.converter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Stand-in for the Mp3Converter library (not served here): hands the encoding on to jump3r's
 * LAME encoder. It converts a 16-bit little-endian PCM WAV with the 44-byte header.
 */
public class Mp3Converter {
    private static final String[] CHANNEL_MODES = {"stereo", "jointstereo", "dual", "mono"};
    private static AudioFormat source;
    private static AudioFormat target;
    /** Bytes of the WAV done; the whole length once the MP3 is complete, -1 after a failure. */
    private static volatile long convertBytes;

    /**
     * mode is LAME's channel mode (0 stereo, 1 joint stereo, 2 dual, 3 mono), bitrate in kbit/s,
     * quality from 0 (best) to 9.
     */
    public static void init(int inSampleRate, int channels, int mode, int outSampleRate,
                            int bitrate, int quality) {
        Map<String, Object> settings = new HashMap<>();
        settings.put(LameEncoder.P_CHMODE, CHANNEL_MODES[mode]);
        settings.put(LameEncoder.P_BITRATE, bitrate);
        settings.put(LameEncoder.P_QUALITY, quality);
        settings.put(LameEncoder.P_VBR, false);
        source = new AudioFormat(inSampleRate, 16, channels, true, false);
        target = new AudioFormat(LameEncoder.MPEG1L3, outSampleRate, AudioSystem.NOT_SPECIFIED,
                channels, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false, settings);
        convertBytes = 0;
    }

    public static void convertMp3(String wavPath, String mp3Path) {
        LameEncoder encoder = new LameEncoder(source, target);
        try (InputStream in = new FileInputStream(wavPath);
             OutputStream out = new FileOutputStream(mp3Path)) {
            long done = in.skip(44);
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            while ((read = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                convertBytes = done;
                done += read;
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            out.close();
            convertBytes = done;
        } catch (IOException e) {
            convertBytes = -1;
        } finally {
            encoder.close();
        }
    }

    public static long getConvertBytes() {
        return convertBytes;
    }
}
