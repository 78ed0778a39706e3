/**
 * A stream that mixes any number of child streams (client.java's sound-effect mixer, and the
 * music mixer's holder of fading voices). A child stream that has ended unlinks itself.
 */
final class StreamMixer extends AudioNode {
	/**
	 * The child streams.
	 */
	private NodeQueue streams = new NodeQueue();
	/**
	 * Adds a stream to mix from the next block on.
	 */
	final synchronized void add(AudioNode stream) {
		this.streams.addLast(42, stream);
	}

	final synchronized void remove(AudioNode stream) {
		stream.unlink((byte) -50);
	}

	final AudioNode firstChild() {
		return (AudioNode) this.streams.advanceFirst((byte) 61);
	}

	final AudioNode nextChild() {
		return (AudioNode) this.streams.nextCursor(-120);
	}

	final int getCost() {
		return 0;
	}

	final synchronized void mix(int[] buffer, int offset, int count) {
		// Walked by links rather than the cursor, so firstChild and nextChild keep their place; a
		// stream that ends may unlink itself while it is mixed.
		for (Node node = this.streams.head.next; node != this.streams.head; ) {
			Node following = node.next;
			AudioNode stream = (AudioNode) node;
			stream.mixOrSkip(buffer, offset, count);
			node = following;
		}
	}

	final synchronized void skip(int count) {
		// Walked by links rather than the cursor, so firstChild and nextChild keep their place; a
		// stream that ends may unlink itself while it is mixed.
		for (Node node = this.streams.head.next; node != this.streams.head; ) {
			Node following = node.next;
			AudioNode stream = (AudioNode) node;
			stream.skip(count);
			node = following;
		}
	}
}
