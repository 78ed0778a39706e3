/**
 * A table of strings by int key (an enum definition): the quick-chat formatter
 * (WidgetRenderer.format) shows a value of the enum-typed phrase values through the table its
 * phrase names. Loaded from config group 2 of the config archive (CameraController.archive), file
 * id = table id.
 */
final class ParamTable extends CacheEntry {
	/** The keys, each with its string in values. */
	int[] keys;
	String[] values;
	/** Tables by id. */
	static Cache cache = new Cache(64);
	static int lookupCount;
	static int loadCount;

	/**
	 * The table of this id; a missing file gives an empty table, which is cached like the others.
	 * The first argument is a dummy.
	 */
	static final ParamTable forId(boolean dummy, int id) {
		loadCount++;
		ParamTable table = (ParamTable) cache.get((long) id, 0);
		if (table != null) {
			return table;
		}
		table = new ParamTable();
		byte[] data = CameraController.archive.getFile(2, -20334, id);
		if (data != null) {
			table.decode(new ByteStream(data));
		}
		cache.put((long) id, table, false);
		return table;
	}

	/**
	 * This project's own layout: opcodes, 0 ending the record; opcode 1 is the entry count
	 * (unsigned short), then each entry's key (int) and string.
	 */
	private final void decode(ByteStream stream) {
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

	/**
	 * The string of key, or null when the table has none. The dummy is accepted as callers pass
	 * it.
	 */
	final String lookup(int key, byte dummy) {
		lookupCount++;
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
