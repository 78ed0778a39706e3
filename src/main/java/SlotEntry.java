/**
 * Holder of the incoming packet types that callers name under SlotEntry. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class SlotEntry {
	/** Every mob's animation reset (CommandNode.processAction). */
	static ClientActions clearMarkersPacket = new ClientActions(67, 0);

	/** A document opened in the browser (CommandNode.processAction). */
	static ClientActions textDocumentPacket = new ClientActions(126, -2);

	/**
	 * Ends the session (CommandNode's two logout packets; this client has no lobby, so the one
	 * that would go back to it ends the session too): the connection closes and the client goes
	 * back to the title screen (state 10). Both arguments are not used.
	 */
	static final void closeSession(boolean full, int dummy) {
		if (LocRegistry.connection != null) {
			LocRegistry.connection.close(true);
			LocRegistry.connection = null;
		}
		// the sounds of the locs, the NPCs and the players stop
		SceneUtil.clearPendingLists(127, true);
		SceneCache.setState((byte) 0, 10);
	}
}
