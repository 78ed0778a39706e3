import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * StringUtil.split as its callers use it: quick-chat phrase pieces split at '<' (one more piece
 * than values, empty ends kept) and a clipboard paste split at '\n'.
 */
public class StringUtilTest {
	@Test
	public void keepsEmptyPiecesAtBothEnds() {
		assertArrayEquals(new String[] {"HP ", "/", ""}, StringUtil.split('<', "HP </<", (byte) -112));
		assertArrayEquals(new String[] {"", "a", "", "b"}, StringUtil.split('<', "<a<<b", (byte) -112));
	}

	@Test
	public void textWithoutSeparatorIsOnePiece() {
		assertArrayEquals(new String[] {"single line"}, StringUtil.split('\n', "single line", (byte) -117));
		assertArrayEquals(new String[] {""}, StringUtil.split('\n', "", (byte) -117));
		assertArrayEquals(new String[] {"one", "two"}, StringUtil.split('\n', "one\ntwo", (byte) -119));
	}
}
