/*
 * Base for sinks that write recorded audio to a file. Stopping clears the source's recording flag
 * so the read loop ends, then stops the AudioRecord.
 */
package app.recorder;

import android.media.AudioRecord;

import app.recorder.AudioSource.RecordSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class FileSink implements Stoppable {
	public final Recorder recorder;
	public final OutputStream stream;
	public final File file;

	public FileSink(Recorder recorder, File file) {
		this.recorder = recorder;
		this.file = file;
		// The null check comes before the stream is opened, so a null file fails with this
		// message.
		if (null == file) {
			throw new RuntimeException("file is null !");
		}
		try {
			// FileOutputStream(File) truncates an existing file, so each sink starts from an empty
			// file.
			this.stream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("could not build OutputStream from this file" + file.getName(), e);
		}
	}

	public void stop2() {
		// Both casts require the recorder to be a BaseRecorder whose source is a RecordSource; any
		// other type throws ClassCastException.
		AudioRecord record = ((RecordSource) ((Recorder.BaseRecorder) recorder).source).getRecord();
		((RecordSource) ((Recorder.BaseRecorder) recorder).source).recording = false;
		record.stop();
	}
}
