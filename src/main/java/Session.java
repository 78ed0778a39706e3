/**
 * Closes the open sub-interfaces (CommandNode's close-all packet, UpdateReader.closeAllPacket, and a root
 * interface opened in mode 2, ClanState.refresh).
 */
final class Session {
	/**
	 * Closes every sub-interface in Instrument.nodes, as the close packet closes one
	 * (MapConfig.processEntries). The argument is not used.
	 */
	static final void refresh(boolean dummy) {
		for (SubInterface open = (SubInterface) new NodeTableIterator(Instrument.nodes).first(0); open != null;
				open = (SubInterface) new NodeTableIterator(Instrument.nodes).first(0)) {
			MapConfig.processEntries(true, (byte) -68, false, open);
		}
	}
}
