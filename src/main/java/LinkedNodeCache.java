/*
 * A hash table of nodes keyed by long ids, with one circular doubly linked list per bucket behind
 * a sentinel node. put appends a node to its bucket's tail. getNode returns the first node with a
 * key and remembers that key and the node after the hit. nextNode resumes from there and returns
 * later nodes with the same key, so duplicate keys are walked in insertion order. writeRandomSeed
 * separately writes 24 bytes of stored random data into a ByteStream.
 */
import java.io.IOException;

final class LinkedNodeCache {
	/**
	 * The bucket index is id & (size - 1), so a power-of-two capacity lets every bucket be
	 * reached: with 8 buckets, id 13 lands in bucket 5.
	 */
	LinkedNodeCache(int capacity) {
		try {
			size = capacity;
			buckets = new Node[size];
			for (int index = 0; size > index; index++) {
				// Each bucket starts as a sentinel linked to itself, which is what an empty list
				// looks like.
				Node sentinel = buckets[index] = new Node();
				sentinel.prev = sentinel;
				sentinel.next = sentinel;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dm.<init>(" + capacity + ')');
		}
	}

	final void put(long id, Node node, boolean quiet) {
		try {
			addCount++;
			// A node that is already linked is unlinked first, so it is not left in its old list.
			if (node.prev != null)
				node.unlink((byte) 27);
			Node sentinel = buckets[(int) ((size - 1) & id)];
			// The node goes between the bucket's last node and the sentinel, that is, at the tail.
			node.next = sentinel;
			node.prev = sentinel.prev;
			node.prev.next = node;
			// Unless quiet is set, a lookup of id -57 runs here and replaces the key and cursor
			// that nextNode continues from.
			if (!quiet)
				getNode(-57L, -103);
			node.key = id;
			node.next.prev = node;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, ("dm.B(" + id + ',' + (node != null ? "{...}" : "null") + ',' + quiet + ')'));
		}
	}

	final Node getNode(long id, int tag) {
		boolean rebuild = client.unusedFlag != 0;
		try {
			// Tags above -103 return null without searching or touching the cursor.
			if (tag > -103)
				return null;
			key = id;
			getCount++;
			Node sentinel = buckets[(int) ((size - 1) & id)];
			cursor = sentinel.next;
			boolean skipCheck = rebuild;
			while (skipCheck || cursor != sentinel) {
				skipCheck = false;
				if (~id == ~cursor.key) {
					Node found = cursor;
					// The cursor moves past the hit so nextNode starts from the following node.
					cursor = cursor.next;
					return found;
				}
				cursor = cursor.next;
			}
			// A miss clears the cursor, so nextNode then returns null.
			cursor = null;
			return null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dm.C(" + id + ',' + tag + ')');
		}
	}

	final Node nextNode(int tag) {
		boolean rebuild = client.unusedFlag != 0;
		try {
			lookupCount++;
			if (cursor == null)
				return null;
			// Tag -1 gives the mask size - 1, the same bucket getNode chose for this key; with 8
			// buckets and tag -1 the mask is 7.
			Node sentinel = buckets[(int) ((tag + size) & key)];
			boolean skipCheck = rebuild;
			while (skipCheck || cursor != sentinel) {
				skipCheck = false;
				if (cursor.key == key) {
					Node found = cursor;
					cursor = cursor.next;
					return found;
				}
				cursor = cursor.next;
			}
			cursor = null;
			return null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dm.A(" + tag + ')');
		}
	}

	private Node[] buckets;
	private long key;
	private int size;
	private Node cursor;
	static int removeCount = 0;
	static int maxCount = -1;
	static int tempCount = 0;
	static int lookupCount = 0;
	static int getCount = 0;
	static boolean ready = false;
	static int putCount = 0;
	static int addCount = 0;
	static int freeCount;

	static final void writeRandomSeed(ByteStream buffer, boolean last) {
		boolean rebuild = client.unusedFlag != 0;
		try {
			putCount++;
			byte[] randomData = new byte[24];
			// Without a random file the 24 bytes stay 0.
			if (GameShell.randomFile != null) {
				try {
					GameShell.randomFile.seek(0L, (byte) 83);
					GameShell.randomFile.readFully(0, true, randomData, randomData.length);
					// an all-zero seed counts as unreadable and is replaced by -1 bytes
					int index = 0;
					while (index < 24 && (randomData[index] == 0 || rebuild))
						index++;
					if (index >= 24)
						throw new IOException();
				} catch (Exception readError) {
					// Any exception from seeking or reading leaves 24 bytes of -1.
					for (int index = 0; index < 24; index++)
						randomData[index] = -1;
				}
			}
			// Exactly 24 bytes are written in each of these cases.
			buffer.writeBytes((byte) -48, randomData, 0, 24);
			if (!last)
				writeRandomSeed(null, true);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dm.D(" + (buffer != null ? "{...}" : "null") + ',' + last + ')');
		}
	}

	static {
		// The text is built and not kept.
		new LocalizedText("You can spot a Brightforge moderator by the gold crown next to their name.", "Brightforge-Mitarbeiter haben eine goldene Krone neben ihrem Namen.", "Vous pouvez reconna\u00eetre les mod\u00e9rateurs Brightforge \u00e0 la couronne dor\u00e9e en regard de leur nom.", "Os moderadores da Brightforge s\u00e3o identificados por uma coroa dourada pr\u00f3xima ao \u007fnome.");
	}
}
