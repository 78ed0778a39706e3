/*
 * Checks that ParticleList keeps billboards in a ring through nextSecondary and prevSecondary
 * around its head. It also checks that unlinking closes the ring and clears the node's back link,
 * and that adding a node already in one list first takes it out of that list.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ParticleListTest {

	@Test
	public void particleListAppendsThroughSecondaryLinks() {
		ParticleList list = new ParticleList();
		Billboard a = new Billboard();
		Billboard b = new Billboard();
		list.add(a, -29983);
		list.add(b, -29983);
		assertSame(a, list.head.nextSecondary);
		assertSame(b, a.nextSecondary);
		assertSame(list.head, b.nextSecondary);
		assertSame(b, list.head.prevSecondary);
		// The draw-list links are untouched.
		assertNull(a.next);
		b.unlinkSecondary((byte) -70);
		assertSame(list.head, a.nextSecondary);
		assertNull(b.prevSecondary);
	}

	@Test
	public void addingMovesNodeBetweenLists() {
		ParticleList first = new ParticleList();
		ParticleList second = new ParticleList();
		Billboard a = new Billboard();
		first.add(a, -29983);
		second.add(a, -29983);
		assertSame(first.head, first.head.nextSecondary);
		assertSame(a, second.head.nextSecondary);
	}
}
