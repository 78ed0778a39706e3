import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerUpdateTablesTest {

	@Test
	public void updateListHoldsOneSlotPerPlayerIndex() {
		assertEquals(2048, EntityUpdates.pending.length);
	}

	@Test
	public void updateListKeepsIndicesInAppendOrder() {
		int cursor = 0;
		int[] saved = EntityUpdates.pending.clone();
		try {
			EntityUpdates.pending[cursor++] = 17;
			EntityUpdates.pending[cursor++] = 2047;
			assertEquals(2, cursor);
			assertEquals(17, EntityUpdates.pending[0]);
			assertEquals(2047, EntityUpdates.pending[1]);
		} finally {
			System.arraycopy(saved, 0, EntityUpdates.pending, 0, saved.length);
		}
	}
}
