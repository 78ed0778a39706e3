/**
 * Varbit definition: a run of bits from lowBit, highBit - lowBit wide (the setters' mask), inside
 * one client variable (baseIndex), read
 * from the varbit archive.
 */
final class BitFieldDefinition {
	static Archive archive;
	static ObjectCache cache = new ObjectCache(64);

	int baseIndex;
	int lowBit;
	int highBit;

	/**
	 * Keeps the varbit archive. The first argument is not used.
	 */
	static final void init(int dummy, Archive varbits) {
		archive = varbits;
	}

	/**
	 * Returns the cached definition for id, or decodes and caches it. A group holds 1024 varbits.
	 * A missing file still yields a definition, of no bits of variable 0, and it is cached too. The
	 * first argument is not used.
	 */
	static final BitFieldDefinition loadDefinition(byte dummy, int id) {
		BitFieldDefinition definition;
		synchronized (cache) {
			definition = (BitFieldDefinition) cache.getObject((long) id, 0);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data = archive.getFile(id >>> 10, -20334, id & 0x3ff);
		definition = new BitFieldDefinition();
		if (data != null) {
			definition.decode(new ByteStream(data));
		}
		synchronized (cache) {
			cache.insertAt(128, (long) id, definition);
		}
		return definition;
	}

	/**
	 * The value of varbit id in the client variables (ClientVars.values). The second argument is
	 * not used.
	 */
	static final int get(int id, int dummy) {
		BitFieldDefinition definition = loadDefinition((byte) -107, id);
		// The same mask as the setters (Library3D.setPaletteColor, NodeQueue.writeBits) use.
		int mask = BitMasks.masks[definition.highBit - definition.lowBit];
		return ClientVars.values[definition.baseIndex] >> definition.lowBit & mask;
	}

	// This project's own varbit layout: opcode 1, 2, 3 per field in declared order, each an int of 4 bytes, 0 ends.
	static final int BASE_INDEX = 1, LOW_BIT = 2, HIGH_BIT = 3;

	/** Reads the fields until the 0 opcode (loadDefinition). */
	final void decode(ByteStream stream) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			if (opcode == BASE_INDEX)
				baseIndex = stream.readInt(0);
			else if (opcode == LOW_BIT)
				lowBit = stream.readInt(0);
			else if (opcode == HIGH_BIT)
				highBit = stream.readInt(0);
		}
	}
}
