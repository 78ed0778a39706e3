/**
 * A definition of archive 17 (group id >>> 8, file id & 0xff; LandscapeCache.loadEntry): strings
 * by int key, through which the quick-chat formatters show a table-typed phrase value.
 */
final class Definition extends CacheEntry {
	/** The keys, each with its string in values. */
	int[] keys;
	String[] values;

	/**
	 * This project's own layout: opcodes, 0 ending the record; opcode 1 is the entry count
	 * (unsigned short), then each entry's key (int) and string. The dummy is not used.
	 */
	final void decode(ByteStream stream, byte dummy) {
		while (true) {
			int opcode = stream.readUnsignedByte(255);
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				int count = stream.readUnsignedShort(0);
				this.keys = new int[count];
				this.values = new String[count];
				for (int i = 0; i < count; i++) {
					this.keys[i] = stream.readInt(255);
					this.values[i] = stream.readString(0);
				}
			}
		}
	}

	/** decode as FailingOutputStream.loadDefinition calls it; the first argument is a dummy. */
	final void decode(byte dummy, ByteStream stream) {
		decode(stream, dummy);
	}

	/** Runs after the decode in FailingOutputStream.loadDefinition; nothing to derive. The argument is a dummy. */
	final void postDecode(byte dummy) {
	}

	/** The string of key, or null when the table has none. The dummy is not used. */
	final String lookup(int key, byte dummy) {
		if (this.keys != null) {
			for (int i = 0; i < this.keys.length; i++) {
				if (this.keys[i] == key) {
					return this.values[i];
				}
			}
		}
		return null;
	}
}
