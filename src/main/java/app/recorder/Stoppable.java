package app.recorder;

/**
 * FileSink implements this, and its stop2 is what ends the read loop in BaseRecorder.recordTo.
 */
public interface Stoppable {
	/**
	 * Stops the recording.
	 */
	void stop2();


}
