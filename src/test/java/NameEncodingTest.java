import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * StoredMessage.encodeName: the base-37 name key that the login block sends and whose bits 16 to
 * 20 pick the login server's name slot.
 */
public class NameEncodingTest {
	@Test
	public void lettersAndDigitsAreBase37Digits() {
		assertEquals(1L, StoredMessage.encodeName("a", (byte) 51));
		assertEquals(1L * 37 + 2, StoredMessage.encodeName("ab", (byte) 51));
		assertEquals(27L * 37 + 36, StoredMessage.encodeName("09", (byte) 51));
	}

	@Test
	public void caseIsIgnoredAndOtherCharactersAreZero() {
		assertEquals(StoredMessage.encodeName("zezima", (byte) 51), StoredMessage.encodeName("Zezima", (byte) 51));
		assertEquals(1L * 37 * 37 + 2, StoredMessage.encodeName("a b", (byte) 51));
	}

	@Test
	public void trailingSpacesAreDroppedAndTwelveCharactersKept() {
		assertEquals(StoredMessage.encodeName("ab", (byte) 51), StoredMessage.encodeName("ab  ", (byte) 51));
		assertEquals(StoredMessage.encodeName("abcdefghijkl", (byte) 51),
				StoredMessage.encodeName("abcdefghijklmnop", (byte) 51));
	}
}
