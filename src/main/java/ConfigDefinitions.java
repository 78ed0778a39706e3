/**
 * Loader of the client variable definitions, config group 19 of the config archive that
 * LayerRenderer.setArchive keeps (SceneUtil.configArchive; it also counts the group's entries into
 * ToneOscillator.stateCode). A definition (SceneObjectLoader) holds the variable's type char and a
 * flag that is 0 for the variables kept on disk: client.java (gk.c there) marks those in
 * ConnectionState.flagged, and CachedFile.readMappingData accepts only 0 or 1 for type '1'.
 */
final class ConfigDefinitions {
	// No file shows its capacity; it has the 64 of the other definition caches.
	static ObjectCache cache = new ObjectCache(64);

	/**
	 * Returns the cached definition for id, or decodes and caches it. A missing file still yields
	 * a definition (flag 1, type 0), and it is cached too. The second argument is not used.
	 */
	static final SceneObjectLoader get(int id, int dummy) {
		SceneObjectLoader definition;
		synchronized (cache) {
			definition = (SceneObjectLoader) cache.getObject((long) id, 0);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data = SceneUtil.configArchive.getFile(19, -20334, id);
		definition = new SceneObjectLoader();
		if (data != null) {
			definition.readOptions((byte) 127, new ByteStream(data));
		}
		synchronized (cache) {
			cache.insertAt(128, (long) id, definition);
		}
		return definition;
	}
}
