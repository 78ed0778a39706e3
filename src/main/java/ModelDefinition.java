/**
 * Holds call counters. Other files also use statics of this class that are not written yet.
 */
final class ModelDefinition {
	// Set once GameTick has sent the DefinitionLoader.opcode packet with ClientInfo.compute's
	// value; the packet is not sent again while it stays set.
	static boolean reported;

	// mouse movement packets opened (GameTick.updateGameTick)
	static int sentCount;

	/** A reference PlayerAppearance.clearAll drops; no file shows its type or sets it. */
	static Object cache;

	/**
	 * An instance is a definition of config group 33, which SceneEntity.loadDefinition and the
	 * other version's DefinitionCache.loadSprite (its owner) read. No file reads a field of it, so
	 * its record holds none.
	 */
	DefinitionCache owner;

	// this project's own layout: opcode 0 ends the record, as in the other definitions; no file reads a field, so no other opcode is defined
	final void decode(ByteStream stream, int id, byte dummy) {
		if (stream.readUnsignedByte(0) != 0) {
			throw new RuntimeException();
		}
	}

	/** decode as the other version's DefinitionCache calls it; the second argument is a dummy. */
	final void decode(ByteStream stream, boolean dummy) {
		decode(stream, 0, (byte) 0);
	}
}
