/**
 * How many inventory changes have been recorded in ChangeLog.changed so far; an interface
 * compares it with its own last-seen count (CachedTile.lastInventoryChange).
 */
final class ChangeCounter {
	/** A quick-chat message in the chat box (CommandNode.processAction). */
	static ClientActions typedMessagePacket = new ClientActions(109, -1);
	static int count;
}
