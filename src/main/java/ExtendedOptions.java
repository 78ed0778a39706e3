/**
 * Holder of a call counter that SoundMixer.handleEvent keeps here for the packet of menu opcode
 * 22, and the sender of menu opcodes 1001, 1007, 1008, 1011 and 1012, which SoundMixer passes to
 * handle(-1002, identifier, localX, opcode).
 */
final class ExtendedOptions {
	static int option22Count;

	/** The packet of those options: its id is a free one, its size what handle writes (this project's own). */
	static LayoutHelper optionPacket = new LayoutHelper(83, 8);

	/**
	 * Sends menu opcodes 1001, 1007, 1008, 1011 and 1012 to the server as they are: the opcode,
	 * the entry's identifier and its x. The dummy is not used.
	 */
	static final void handle(int dummy, int identifier, int x, int opcode) {
		LayerRenderer.submitTransform(optionPacket, 0);
		ClientState.textBuffer.writeShort(opcode, 0);
		ClientState.textBuffer.writeInt(identifier, 0);
		ClientState.textBuffer.writeShort(x, 0);
	}
}
