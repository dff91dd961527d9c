/*
 * Marks a block of captured audio; ByteChunk holds the bytes as read.
 */
package app.recorder;

public interface Chunk {

	static final class ByteChunk implements Chunk {
		public final byte[] bytes;

		public ByteChunk(final byte[] bytes) {
			this.bytes = bytes;
		}
	}
}
