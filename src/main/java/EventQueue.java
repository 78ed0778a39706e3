/**
 * A queue of (type, value) events that HuffmanCodec.enqueue pushes to under its lock (type 3). No
 * file calls enqueue or takes the events.
 */
final class EventQueue {
	static EventQueue instance = new EventQueue();
	private int[] types = new int[16];
	private int[] values = new int[16];
	private int count;

	/** Adds an event at the end; the queue grows as needed. */
	final void push(int type, int value) {
		if (count == types.length) {
			types = java.util.Arrays.copyOf(types, count * 2);
			values = java.util.Arrays.copyOf(values, count * 2);
		}
		types[count] = type;
		values[count] = value;
		count++;
	}
}
