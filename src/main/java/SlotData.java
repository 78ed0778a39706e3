/**
 * One slot of SlotTable: the type byte that CommandNode's slot packet sends for it, 0 for an empty
 * slot (this project's own layout: the packet is the slot index and this byte).
 */
final class SlotData {
	int type;

	/** An empty slot. */
	SlotData() {
	}

	/** A slot read from the packet: its type byte. */
	SlotData(ByteStream stream) {
		type = stream.readUnsignedByte(255);
	}
}
