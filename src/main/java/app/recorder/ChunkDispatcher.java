/*
 * Runnable that hands one chunk to its recorder's listener, on whichever thread runs it.
 */
package app.recorder;

public class ChunkDispatcher implements Runnable {
	public final Chunk chunk;
	public final Recorder.BaseRecorder recorder;

	public ChunkDispatcher(Recorder.BaseRecorder shortRecorder, Chunk chunk) {
		this.recorder = shortRecorder;
		this.chunk = chunk;
	}

	@Override
	public void run() {
		recorder.listener.onChunk(chunk);
	}
}
