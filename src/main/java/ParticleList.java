/**
 * The particle list of one emitter: a circular list of Billboards through their
 * nextSecondary/prevSecondary links, with head as its sentinel (an empty list has
 * head.nextSecondary == head). A Billboard can sit in this list and in a DrawingList at once.
 */
final class ParticleList {

	Billboard head = new Billboard();

	ParticleList() {
		head.nextSecondary = head;
		head.prevSecondary = head;
	}

	/**
	 * Appends node at the tail, first taking it out of any emitter list it is in. The argument is
	 * not used (callers pass -29983).
	 */
	final void add(Billboard node, int dummy) {
		if (node.prevSecondary != null) {
			node.unlinkSecondary((byte) -70);
		}
		node.prevSecondary = head.prevSecondary;
		node.nextSecondary = head;
		node.prevSecondary.nextSecondary = node;
		node.nextSecondary.prevSecondary = node;
	}
}
