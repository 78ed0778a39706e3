/**
 * Node that keeps one short array and one byte array together.
 */
final class ByteShortBuffer extends Node {
	byte[] bytes;
	short[] shorts;

	ByteShortBuffer(short[] shorts, byte[] bytes) {
		this.shorts = shorts;
		this.bytes = bytes;
	}
}
