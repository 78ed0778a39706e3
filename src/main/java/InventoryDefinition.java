/**
 * An inventory definition: count, the slots an inventory of this id has (BlurEffect.countMissingLocs
 * counts the free ones; the caller there names the loader ObjectDef.lookup). Read from group 5 of
 * the config archive (BlurEffect.configArchive), file id.
 */
final class InventoryDefinition {
	static final int GROUP = 5;
	// This project's own inventory layout: opcode 1, the slot count (unsigned short); 0 ends it.
	static final int COUNT = 1;

	int count;

	static ObjectCache cache = new ObjectCache(64);

	/** The definition of inventory id, an empty one (0 slots) where the archive has none. The int is a dummy. */
	static final InventoryDefinition lookup(int dummy, int id) {
		InventoryDefinition definition = (InventoryDefinition) cache.getObject((long) id, 0);
		if (definition != null)
			return definition;
		definition = new InventoryDefinition();
		byte[] data = BlurEffect.configArchive.getFile(GROUP, -20334, id);
		if (data != null) {
			ByteStream stream = new ByteStream(data);
			for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255))
				if (opcode == COUNT)
					definition.count = stream.readUnsignedShort(-13);
		}
		cache.insertAt(128, id, definition);
		return definition;
	}
}
