import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuEntryTest {
	@Test
	public void aNewRowKeepsItsActionAndArgumentsAndIsInNoList() {
		MenuEntry entry = new MenuEntry("Walk here", "", -1, 20, 3200, 3201, 0L, false, true);
		assertEquals("Walk here", entry.option);
		assertEquals("", entry.target);
		assertEquals(-1, entry.cursor);
		assertEquals(20, entry.opcode);
		assertEquals(3200, entry.localX);
		assertEquals(3201, entry.localY);
		assertEquals(0L, entry.identifier);
		assertFalse(entry.hasIcon);
		assertTrue(entry.highlighted);
		assertNull(entry.prev);
	}
}
