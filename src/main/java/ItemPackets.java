/**
 * Holder of the incoming packet types and region-update packet types that callers name under ItemPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ItemPackets {
	/** A component's item model (CommandNode.processAction). */
	static ClientActions itemPacket = new ClientActions(105, 8);

	/** A loc-attached animated model (RenderHelper.dispatchEvent). */
	static StoredMessage locAnimPacket = new StoredMessage(2, 16);

	/** A ground item that another player dropped (RenderHelper.dispatchEvent). */
	static StoredMessage foreignItemPacket = new StoredMessage(10, 7);
}
