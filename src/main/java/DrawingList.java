/**
 * The draw list of a Tally: a circular list of Billboards through their next/prev links, with
 * head as its sentinel (an empty list has head.next == head). Renderers walk it from head.next
 * until they return to head.
 */
final class DrawingList {

	Billboard head = new Billboard();

	DrawingList() {
		head.next = head;
		head.prev = head;
	}

	/**
	 * Appends node at the tail, first taking it out of any draw list it is in. The argument is
	 * not used (callers pass 20319).
	 */
	final void add(Billboard node, int dummy) {
		if (node.prev != null) {
			node.unlink((byte) -25);
		}
		node.prev = head.prev;
		node.next = head;
		node.prev.next = node;
		node.next.prev = node;
	}
}
