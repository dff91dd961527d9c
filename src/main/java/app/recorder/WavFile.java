/*
 * Sink that lets raw PCM be written through the inherited stream and, once stopped, writes a
 * 44-byte WAV header over the start of the same file. The header comes from the source's settings
 * plus the data size, and is written through a separate RandomAccessFile opened on that file.
 */
package app.recorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * Write the header when stopping the record thread.
 */
public final class WavFile extends FileSink {
	public final RandomAccessFile randomAccessFile;

	public WavFile(Recorder recorder, File file) {
		super(recorder, file);

		try {
			// Mode "rw" opens the file for writing without truncating the bytes already written
			// through the inherited stream.
			randomAccessFile = new RandomAccessFile(file, "rw");
		} catch (final FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}


	public final void writeWavHeader() throws IOException {
		long dataSize;
		try (FileChannel channel = new FileInputStream(file).getChannel()) {
			// dataSize is the file length less the 44 header bytes written over its start.
			dataSize = channel.size() - 44;
		}
		try {

			randomAccessFile.seek(0);

			byte[] header = new WavHeader(((Recorder.BaseRecorder) recorder).source, dataSize).toBytes();
			randomAccessFile.write(header);

			// The RandomAccessFile is closed here, so a second call fails at seek; that
			// IOException is caught and printed.
			randomAccessFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stop2() {
		// Recording is told to stop before the header is written, so the size read next reflects
		// the data written so far.
		super.stop2();
		try {
			// An IOException from reading the file size reaches here and is ignored.
			writeWavHeader();
		} catch (IOException e) {
		}
	}
}
