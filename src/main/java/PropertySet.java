/**
 * A param definition of config group 11 (SceneCache.loadModel, and ResourceCache.loadResource of
 * the other version): its default value, which a definition's params table answers for a
 * definition that does not set the param (ClientHelper tests a selected component's target param
 * against it).
 */
final class PropertySet extends CacheEntry {
	/**
	 * The default value.
	 */
	int params;
	/**
	 * Whether a members item on a free world drops the param (ItemLoader.loadLocation): opcode 2,
	 * one byte 0 or 1.
	 */
	boolean ready;
	static int decodeCount;

	/**
	 * This project's own layout: opcodes, 0 ending the record; opcode 1 is the default value
	 * (int). The first argument is a dummy.
	 */
	final void decode(boolean dummy, ByteStream stream) {
		decodeCount++;
		while (true) {
			int opcode = stream.readUnsignedByte(255);
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				this.params = stream.readInt(255);
			} else if (opcode == 2) {
				this.ready = stream.readUnsignedByte(255) == 1;
			}
		}
	}

	/**
	 * decode as the other version's ResourceCache calls it; the first argument is a dummy.
	 */
	final void decode(int dummy, ByteStream stream) {
		decode(false, stream);
	}
}
