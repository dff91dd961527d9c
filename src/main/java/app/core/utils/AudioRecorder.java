package app.core.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note from the microphone as AAC in an MPEG-4 (.m4a) file at outputPath.
 * Recording starts when the recorder is created and ends with stop().
 */
public class AudioRecorder {

    public final String outputPath;
    public MediaRecorder recorder;

    public AudioRecorder(String outputPath) throws IOException {
        this.outputPath = outputPath;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(outputPath);
        recorder.prepare();
        recorder.start();
    }

    /**
     * Ends the recording and closes the file. A recording that captured nothing leaves no file
     * and throws IOException.
     */
    public void stop() throws IOException {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            new File(outputPath).delete();
            throw new IOException("recording failed: " + e.getMessage());
        } finally {
            recorder.release();
        }
    }
}
