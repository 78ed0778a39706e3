/*
 * Checks the circular list kept around a sentinel head. An empty head links to itself, add appends
 * before the head, adding a node that sits in another list moves it over, and unlink detaches a
 * node and clears its prev.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DrawingListTest {

	@Test
	public void addAppendsAndMovesBetweenLists() {
		DrawingList a = new DrawingList();
		DrawingList b = new DrawingList();
		assertSame(a.head, a.head.next);
		Billboard p = new Billboard();
		Billboard q = new Billboard();
		a.add(p, 20319);
		a.add(q, 20319);
		assertSame(p, a.head.next);
		assertSame(q, p.next);
		assertSame(a.head, q.next);
		b.add(p, 20319);
		assertSame(q, a.head.next);
		assertSame(p, b.head.next);
		q.unlink((byte) -25);
		assertSame(a.head, a.head.next);
		assertNull(q.prev);
	}
}
