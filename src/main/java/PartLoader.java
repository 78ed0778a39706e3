/**
 * Loader of sun definitions (GameCamera), the bodies a sky box (ConfigReader) lists, from group
 * 30 of the config archive (MapRegion2.activeState). The sky box itself comes from group 29
 * through TileRenderer2.loadSprite.
 */
final class PartLoader {
	static ObjectCache cache = new ObjectCache(64);

	/**
	 * Returns the cached definition for id, or decodes and caches it. A missing file still yields
	 * a definition with the defaults, and it is cached too. The first argument is not used.
	 */
	static final GameCamera load(int dummy, int id) {
		GameCamera definition;
		synchronized (cache) {
			definition = (GameCamera) cache.getObject((long) id, 0);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data = MapRegion2.activeState.getFile(30, -20334, id);
		definition = new GameCamera();
		if (data != null) {
			// 12865 is the key readBlock expects; it then reads opcodes with readUnsignedByte(255).
			definition.readBlock(id, 12865, new ByteStream(data));
		}
		synchronized (cache) {
			cache.insertAt(128, (long) id, definition);
		}
		return definition;
	}
}
