import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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

	@Test
	public void aSentPhrasesValuesComeBackInItsText() {
		// Two numbers, as the quick-chat send writes them and the typed quick-chat message reads them.
		FormattedText phrase = new FormattedText();
		phrase.decode(false, new ByteStream(InterfacesBuilder.phrase("< and <.", new int[] {2, 2}, null)));
		ByteStream sent = new ByteStream(16);
		phrase.encode(new int[] {7, 300}, (byte) -63, sent);
		WorldListState.worldList = null;
		assertEquals("7 and 300.", phrase.buildText(true, new ByteStream(java.util.Arrays.copyOf(sent.data, sent.position))));
	}
}
