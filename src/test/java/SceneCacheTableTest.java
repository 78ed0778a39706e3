import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SceneCacheTableTest {

	@Test
	public void effectorTableWalksEveryNodeUnderOneKey() {
		// SceneCache.modelCache is a NodeTable of 8 buckets: Particle reads all the nodes kept
		// under one effector key with get and then getNext until null.
		NodeTable table = new NodeTable(8);
		Node first = new Node();
		Node second = new Node();
		Node other = new Node();
		table.put(0, first, 12L);
		table.put(0, other, 20L);
		table.put(0, second, 12L);
		assertSame(first, table.get(12L, (byte) -74));
		assertSame(second, table.getNext((byte) -10958));
		assertNull(table.getNext((byte) -10958));
		assertNull(table.get(13L, (byte) -74));
	}
}
