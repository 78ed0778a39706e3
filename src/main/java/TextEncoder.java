/**
 * Text to cp1252 bytes, one byte a character through CharMapper.encode, as the Huffman-packed
 * chat text is written (ScriptBuffer.writeString packs the bytes this returns).
 */
final class TextEncoder {

	static final byte[] encode(byte dummy, String text) {
		int length = text.length();
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++)
			bytes[i] = CharMapper.encode(text.charAt(i), (byte) -59);
		return bytes;
	}
}
