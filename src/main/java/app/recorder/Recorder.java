package app.recorder;

import android.media.AudioRecord;

import app.recorder.AudioSource.RecordSource;
import app.recorder.Chunk.ByteChunk;
import app.recorder.Encoder.RawEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public interface Recorder {

	/**
	 * Receives every chunk read from the source.
	 */
	interface ChunkListener {
		void onChunk(Chunk chunk);
	}

	/**
	 * Subclasses must be EncodedRecorder and the source must be a RecordSource, because recordTo
	 * casts to both.
	 */
	static abstract class BaseRecorder implements Recorder {
		public final AudioSource source;
		public final ChunkListener listener;
		public final BackgroundRunner dispatcher = new BackgroundRunner();

		public BaseRecorder(AudioSource source, ChunkListener listener) {
			this.source = source;
			this.listener = listener;
		}

		public void recordTo(OutputStream stream) throws IOException {
			AudioRecord record = ((RecordSource) source).getRecord();
			int read;

			// The flag is set before startRecording, so a stop2 that runs after startRecording
			// clears it and the loop ends.
			((RecordSource) source).recording = true;
			record.startRecording();

			// Matches the AudioRecord buffer size chosen in RecordSource, so each read asks for
			// one full buffer.
			int bufferSize = AudioRecord.getMinBufferSize((((RecordSource) source).sampleRate), ((RecordSource) source).channelConfig, ((RecordSource) source).audioFormat);

			EncodedRecorder encodedRecorder = (EncodedRecorder) this;

			// Runs until the source is told to stop recording
			while (((RecordSource) source).recording) {
				// Each read gets a fresh array, because the posted chunk keeps a reference to this
				// one.
				ByteChunk chunk = new ByteChunk(new byte[bufferSize]);

				read = record.read(chunk.bytes, 0, bufferSize);

				// Chunks of a failed read are skipped
				if (read > 0) {
					if (read < bufferSize) {
						chunk = new ByteChunk(Arrays.copyOf(chunk.bytes, read));
					}
					if (listener != null) {
						dispatcher.post(new ChunkDispatcher(this, chunk));
					}
					((RawEncoder) encodedRecorder.encoder).write(chunk.bytes, stream);

				}
			}
		}
	}

	/**
	 * Always uses a RawEncoder, so recordTo writes the bytes to the stream unchanged.
	 */
	static final class EncodedRecorder extends BaseRecorder {

		public final Encoder encoder;

		public EncodedRecorder(final AudioSource source, final ChunkListener listener) {
			super(source, listener);
			this.encoder = new RawEncoder();
		}
	}
}
