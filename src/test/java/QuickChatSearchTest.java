import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class QuickChatSearchTest {
	@Test
	public void matchesAreSortedByTextWithTheirIds() {
		String[] names = { "thanks", "hello", "bye", "hello there" };
		// The id buffer is longer than the names; the extra slot stays where it is.
		short[] ids = { 40, 10, 30, 20, 99 };
		ResultListing.update((byte) 53, ids, names);
		assertArrayEquals(new String[] { "bye", "hello", "hello there", "thanks" }, names);
		assertArrayEquals(new short[] { 30, 10, 20, 40, 99 }, ids);
	}
}
