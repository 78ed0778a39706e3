/**
 * The root-interface packet's mode 2 (CommandNode's RootPackets.rootPacket): the open
 * sub-interfaces close before the new root opens.
 */
final class ClanState {
	/** Session.refresh; the dummy is not used. */
	static final void refresh(byte dummy) {
		Session.refresh(true);
	}
}
