/**
 * A walk over every node of a NodeTable, bucket by bucket, kept apart from the table's own walk
 * (NodeTable.first/next) so that a caller may walk the table while something it calls walks or
 * changes it too (MapConfig.processEntries recurses over Instrument.nodes, MapTileProcessor looks
 * up WidgetLinks.nodes). Like the table's walk it keeps the node after the one returned, so the
 * caller may unlink the returned node. The arguments of first and next are not used.
 */
final class NodeTableIterator {
	private NodeTable table;
	private int bucket;
	private Node cursor;

	NodeTableIterator(NodeTable table) {
		this.table = table;
	}

	final Node first(int dummy) {
		bucket = 0;
		cursor = null;
		return next((byte) 0);
	}

	final Node next(byte dummy) {
		if (cursor != null && cursor != table.getBucket(bucket - 1)) {
			Node node = cursor;
			cursor = node.next;
			return node;
		}
		int capacity = table.getCapacity();
		while (bucket < capacity) {
			Node sentinel = table.getBucket(bucket++);
			Node node = sentinel.next;
			if (node != sentinel) {
				cursor = node.next;
				return node;
			}
		}
		cursor = null;
		return null;
	}
}
