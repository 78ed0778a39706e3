/*
 * Round-trips one chat line, with letters, digits, punctuation and an ISO-8859-1 accented byte,
 * through the Huffman codec built from the small world's code lengths. The decode must report the
 * same packed length the encode returned and restore every original byte.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChatHuffmanTest {
	@Test
	public void aChatLineComesBackUnchanged() {
		HuffmanCodec codec = new HuffmanCodec(InterfacesBuilder.huffmanLengths());
		byte[] line = "Hello there - 42 quick brown foxes! \u00e9".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		byte[] packed = new byte[line.length * 4];
		int length = codec.encode(line, 255, packed, line.length, 0, 0);
		byte[] unpacked = new byte[line.length];
		assertEquals(length, codec.decode(0, packed, line.length, 0, -28925, unpacked));
		assertEquals(new String(line, java.nio.charset.StandardCharsets.ISO_8859_1), new String(unpacked, java.nio.charset.StandardCharsets.ISO_8859_1));
	}
}
