/*
 * Builds the 44-byte little-endian RIFF/WAVE header for PCM audio from a RecordSource's sample
 * rate, channel setting and encoding, plus the data length passed in.
 */
package app.recorder;

import static android.media.AudioFormat.CHANNEL_IN_MONO;
import static android.media.AudioFormat.ENCODING_PCM_16BIT;
import static android.media.AudioFormat.ENCODING_PCM_8BIT;

import app.recorder.AudioSource.RecordSource;

public final class WavHeader {
	public final AudioSource source;
	public final long dataSize;

	public WavHeader(AudioSource recorder, long dataSize) {
		this.source = recorder;
		this.dataSize = dataSize;
	}

	public byte[] toBytes() {
		long sampleRate = ((RecordSource) source).sampleRate;
		// Any channel configuration other than CHANNEL_IN_MONO is written as two channels.
		int channels = (((RecordSource) source).channelConfig == CHANNEL_IN_MONO ? 1 : 2);
		int audioFormat = ((RecordSource) source).audioFormat;
		// Encodings other than 8-bit PCM are written as 16 bits per sample.
		int bitsPerSample = audioFormat == ENCODING_PCM_16BIT ? 16 : audioFormat == ENCODING_PCM_8BIT ? 8 : 16;
		// The RIFF size counts everything after its own 8-byte id and size field: the 36 remaining
		// header bytes plus the data.
		long totalDataLen = dataSize + 36; // 44 - 8
		// Example: 44100 Hz, mono, 16-bit gives 44100 * 1 * 16 / 8 = 88200 bytes per second.
		long byteRate = sampleRate * channels * bitsPerSample / 8;

		// Multi-byte fields are written low byte first by shifting and masking, keeping only the
		// low 32 bits; for example, a dataSize of 88200 (0x15888) becomes 0x88, 0x58, 0x01, 0x00.
		// Block align is 16 / 8 * 1 = 2 for 16-bit mono and 4 for 16-bit stereo.
		byte[] buffer = new byte[]{
				// 0
				'R', 'I', 'F', 'F',
				(byte) (totalDataLen & 0xff), // 4
				(byte) ((totalDataLen >> 8) & 0xff), // 5
				(byte) ((totalDataLen >> 16) & 0xff), // 6
				(byte) ((totalDataLen >> 24) & 0xff), // 7
				'W', 'A', 'V', 'E', // 8
				'f', 'm', 't', ' ', // 12
				16, 0, 0, 0, // Sub-chunk 1 length - 4 bytes // 16
				// audio format, 1 = PCM
				1, 0, // 20
				(byte) channels, 0, //22
				(byte) (sampleRate & 0xff), // 24
				(byte) ((sampleRate >> 8) & 0xff), // 25
				(byte) ((sampleRate >> 16) & 0xff), // 26
				(byte) ((sampleRate >> 24) & 0xff), // 27
				(byte) (byteRate & 0xff), // 28
				(byte) ((byteRate >> 8) & 0xff), // 29
				(byte) ((byteRate >> 16) & 0xff), // 30
				(byte) ((byteRate >> 24) & 0xff), // 31
				// means bytes Per Frame
				(byte) (bitsPerSample / 8 * channels), 0, // 32
				(byte) bitsPerSample, 0, //34
				// 36
				'd', 'a', 't', 'a',
				(byte) (dataSize & 0xff), // 40
				(byte) ((dataSize >> 8) & 0xff),
				(byte) ((dataSize >> 16) & 0xff),
				(byte) ((dataSize >> 24) & 0xff)
		};
		return buffer;
	}
}
