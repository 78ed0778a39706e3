/**
 * Answers that wait for the start of the next in-game tick, and their flush (GameTick calls it
 * right after the tick's incoming packets are read, with the type of the reflection checks'
 * answer, Ranks.replyPacket): each waiting body goes out as one packet of that type, its id, a
 * length byte, then the body. Nothing waits yet: Ranks.decodeBulk does the checks at once and
 * sends their answer itself.
 */
final class KeyQueue {
	static byte[][] pending = new byte[8][];
	static int pendingCount;

	static final void flush(PacketBuffer buffer, int id, int salt) {
		for (int i = 0; i < pendingCount; i++) {
			buffer.writeByte(id, salt);
			buffer.writeByte(pending[i].length, true);
			buffer.writeBytes((byte) 0, 0, pending[i], pending[i].length);
			pending[i] = null;
		}
		pendingCount = 0;
	}
}
