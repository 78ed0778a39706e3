/**
 * A region-update packet type (RenderHelper calls it PacketType): the id the server sends and the
 * payload size. RenderHelper tells the types apart by identity.
 */
final class StoredMessage {
	final int id;
	final int size;

	StoredMessage(int id, int size) {
		this.id = id;
		this.size = size;
	}

	// call counters, zeroed by EntityDecoder2.resetState
	static int applyCounter;
	static int drawCounter;
	static int emitCounter;
	static int buildCounter;
}
