/**
 * Unicode to cp1252: the byte the fonts index their glyphs by. The inverse of
 * NodeQueue.decodeCp1252, written as ByteStream.writeString encodes: 1..127 and 160..255 stand
 * as they are, the other characters cp1252 holds map to their byte in 128..159, and anything
 * else becomes '?'. Caller: TextRenderer (each character before drawing), FontMetrics.
 */
final class CharMapper {

	static final byte encode(char c, byte dummy) {
		if (c > 0 && c < 128 || c >= 160 && c <= 255)
			return (byte) c;
		for (int b = 128; b < 160; b++) {
			if (NodeQueue.decodeCp1252((byte) b, (byte) -106) == c)
				return (byte) b;
		}
		return (byte) '?';
	}
}
