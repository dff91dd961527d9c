/*
 * Turns audio bytes into output; RawEncoder writes them to the stream unchanged.
 */
package app.recorder;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {

	/**
	 * NOP
	 */
	final class RawEncoder implements Encoder {
		public void write(byte[] bytes, OutputStream stream) throws IOException {
			stream.write(bytes);
		}
	}

}
