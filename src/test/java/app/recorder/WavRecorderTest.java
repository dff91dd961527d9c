/*
 * Checks WAV output: a full recording through WriteTask and WavFile with a scripted Robolectric
 * audio source, and the header that WavHeader builds for given channel and bit settings.
 * assertHeader reads the 44-byte header in little-endian order and checks the chunk tags, the
 * sizes and the derived byte rate and block align.
 */
package app.recorder;

import static android.media.AudioFormat.*;
import static org.junit.Assert.*;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.recorder.AudioSource.RecordSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class WavRecorderTest {

    private static void assertHeader(byte[] b, int channels, int rate, int bits, long dataSize) {
        // Reads the tags at offsets 0, 8-15 and 36 as one string.
        assertEquals("RIFFWAVEfmt data", new String(b, 0, 4) + new String(b, 8, 8) + new String(b, 36, 4));
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the data size plus the 36 header bytes after the size field.
        assertEquals(dataSize + 36, h.getInt(4));
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20));
        assertEquals(channels, h.getShort(22));
        assertEquals(rate, h.getInt(24));
        // E.g. 8000 Hz stereo 16-bit: byte rate 8000*2*16/8 = 32000 and block align 2*16/8 = 4.
        assertEquals(rate * channels * bits / 8, h.getInt(28));
        assertEquals(channels * bits / 8, h.getShort(32));
        assertEquals(bits, h.getShort(34));
        assertEquals(dataSize, h.getInt(40));
    }

    @Test
    public void recordsWavFile() throws Exception {
        RecordSource src = new RecordSource(MediaRecorder.AudioSource.MIC, ENCODING_PCM_16BIT, CHANNEL_IN_STEREO, 8000);
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                java.util.Arrays.fill(b, off, off + len, (byte) 7);
                // Every read fills the whole buffer with 7s; after the third read recording turns
                // false, so the write loop stops after three buffers.
                src.recording = ++reads[0] < 3; // the third read is the last
                return len;
            }
        });
        // One countdown per chunk handed to the encoder callback, three in all.
        CountDownLatch chunks = new CountDownLatch(3);
        WavFile wav = new WavFile(new Recorder.EncodedRecorder(src, c -> chunks.countDown()),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.wav"));
        new WriteTask(wav).run();
        wav.stop2();

        byte[] file = Files.readAllBytes(wav.file.toPath());
        int buffer = AudioRecord.getMinBufferSize(8000, CHANNEL_IN_STEREO, ENCODING_PCM_16BIT);
        // The whole file equals three minimum buffers, and the header must declare everything
        // after its 44 bytes as data.
        assertEquals(3 * buffer, file.length);
        assertHeader(file, 2, 8000, 16, file.length - 44);
        // Both the first byte after the header and the very last byte are recorded samples.
        assertEquals(7, file[44]);
        assertEquals(7, file[file.length - 1]);
        assertTrue(chunks.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void headerFollowsChannelsAndBits() throws Exception {
        RecordSource mono = new RecordSource(MediaRecorder.AudioSource.MIC, ENCODING_PCM_16BIT, CHANNEL_IN_MONO, 44100);
        // Mono 44100 Hz 16-bit: byte rate 88200, block align 2, RIFF size 1036.
        assertHeader(new WavHeader(mono, 1000).toBytes(), 1, 44100, 16, 1000);
        RecordSource stereo = new RecordSource(MediaRecorder.AudioSource.MIC, ENCODING_PCM_16BIT, CHANNEL_IN_STEREO, 22050);
        // Robolectric's AudioRecord refuses 8-bit buffers, so that format is set after construction
        java.lang.reflect.Field format = RecordSource.class.getField("audioFormat");
        format.setAccessible(true);
        format.set(stereo, ENCODING_PCM_8BIT);
        // Stereo 22050 Hz 8-bit: byte rate 44100 and block align 2.
        assertHeader(new WavHeader(stereo, 70000).toBytes(), 2, 22050, 8, 70000);
    }
}
