/**
 * Unicode to cp1252: the byte the fonts index their glyphs by. The inverse of
 * NodeQueue.decodeCp1252, written as ByteStream.writeString encodes: 1..127 and 160..255 stand
 * as they are, the other characters cp1252 holds map to their byte in 128..159, and anything
 * else becomes '?'. Caller: TextRenderer (each character before drawing), FontMetrics.
 */
final class CharMapper {

	// cp1252 bytes 128..159 as characters (NodeQueue.decodeCp1252); 0 where cp1252 has none
	static char[] cp1252Chars = { '\u20ac', 0, '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', 0, '\u017d', 0, 0, '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', 0, '\u017e', '\u0178' };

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
