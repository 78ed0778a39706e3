/*
 * Checks TileNode's list of LevelTile entries, where first and next walk the entries in the order
 * add placed them, and clear empties the list and leaves the entries unlinked.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WorldMapRecordsTest {

	@Test
	public void tileNodeWalksInOrderAndClears() {
		TileNode list = new TileNode();
		// A new list has no entries, so first gives null.
		assertNull(list.first(-1489721243));
		LevelTile a = new LevelTile(1, 2, 5, 7, 3, null, null);
		LevelTile b = new LevelTile(3, 4, 6, 0, 0, null, null);
		list.add(a, -29983);
		list.add(b, -29983);
		assertSame(a, list.first(-1489721243));
		assertSame(b, list.next(-78));
		// Once next passes the tail it gives null, which ends the walk.
		assertNull(list.next(-24));
		// adding a node again moves it to the tail
		list.add(a, -29983);
		assertSame(b, list.first(-1489721243));
		assertSame(a, list.next(-100));
		list.clear((byte) 63);
		assertNull(list.first(-1489721243));
		assertEquals(false, a.isLinked(0));
	}
}
