/*
 * Wraps an Android AudioRecord together with the encoding, channel layout and sample rate it was
 * built from, so the read loop and the WAV header can reuse those settings. The volatile recording
 * flag is read by the read loop and cleared from another thread to end it.
 */
package app.recorder;

import android.media.AudioRecord;

public interface AudioSource {

	public static class RecordSource implements AudioSource {
		public final int audioFormat;
		public final AudioRecord record;
		/**
		 * Whether the recording has to continue (makes the loop run)
		 */
		public volatile boolean recording;
		public final int channelConfig;
		public final int sampleRate;

		public RecordSource(final int recordSource, final int audioFormat, final int channelConfig, final int sampleRate) {
			this.audioFormat = audioFormat;
			this.channelConfig = channelConfig;
			this.sampleRate = sampleRate;
			// The buffer is sized to the minimum AudioRecord reports for these settings; the read
			// loop computes the same size again for each read.
			record = new AudioRecord(recordSource, sampleRate,
					channelConfig,
					audioFormat,
					AudioRecord.getMinBufferSize(sampleRate, this.channelConfig, this.audioFormat));
		}

		public AudioRecord getRecord() {
			return record;
		}
	}

}
