/**
 * The continue action of a component (SoundMixer.handleEvent's menu opcode 21): the client tells the
 * server which component was chosen and keeps it as ResourceStore.trackedWidget until the answer.
 */
final class WidgetSelector {
	/** The packet: its id is a free one, its size what select writes (this project's own). */
	static LayoutHelper continuePacket = new LayoutHelper(82, 6);

	/** Sends the component id and its child slot; the dummy is not used. */
	static final void selectWidget(int dummy, int id, int slot) {
		LayerRenderer.submitTransform(continuePacket, 0);
		ClientState.textBuffer.writeInt(id, 0);
		ClientState.textBuffer.writeShort(slot, 0);
	}
}
