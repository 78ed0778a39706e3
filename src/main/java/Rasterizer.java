/**
 * Holder of the world-list reply decoder (LoginConnector.performLogin calls verify on the whole
 * payload) and of call counters that EntityDecoder2.resetState zeroes.
 */
final class Rasterizer {
	static int verifyCount;

	/**
	 * Decodes a world-list reply: a byte that is 1 when the full list (NamedEntry.readDefinitions)
	 * follows, then up to the end of the data one (slot smart, player count short) pair per world;
	 * a count of -1 means unknown. Returns false when no full list has ever been decoded, so the
	 * counts would have no worlds to go to.
	 */
	static final boolean verify(int check, byte[] data) {
		int unusedFlag = client.unusedFlag;
		try {
			verifyCount++;
			ByteStream stream = new ByteStream(data);
			int full = stream.readUnsignedByte(255);
			if (full == 1)
				NamedEntry.readDefinitions(stream, check != -2);
			if (!WorldEntry.loaded)
				return false;
			while (stream.position < data.length) {
				int slot = stream.readSmart(true);
				int population = stream.readShort((byte) -116);
				if (slot >= 0 && slot < WorldEntry.bySlot.length && WorldEntry.bySlot[slot] != null)
					WorldEntry.bySlot[slot].population = population;
				if (unusedFlag != 0)
					break;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "Rasterizer.verify(" + check + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	// call counters, zeroed by EntityDecoder2.resetState
	static int buildCounter;
	static int applyCounter;
	static int clearCounter;
	static int drawCounter;
	static int emitCounter;
	static int fetchCounter;
}
