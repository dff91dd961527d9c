package app.recorder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Write chunks coming from a source in an {@link OutputStream}.
 */
public class WriteTask implements Runnable {
	/**
	 * Must hold a recorder that is a Recorder.BaseRecorder, because run casts it.
	 */
	public final FileSink sink;

	public WriteTask(FileSink sink) {
		this.sink = sink;
	}

	/**
	 * Blocks the calling thread for the whole recording: recordTo loops until the sink's stop2
	 * clears the recording flag.
	 */
	@Override
	public void run() {
		try {
			((Recorder.BaseRecorder) sink.recorder).recordTo(sink.stream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
