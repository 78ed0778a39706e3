/**
 * Loads the parts of a sky box (GameCamera: a body of the sky with its light and fog) that
 * ModelCache2.buildSceneModel builds, from group 30 of the config archive (BlurEffect.configArchive),
 * the group between the sky boxes (29, BezierShape.loadSprite) and the lights (31,
 * MapConfig.getCachedModel).
 */
final class PartLoader {
	/** The config archive group that holds the parts. */
	static final int GROUP = 30;

	/** Parts read so far, by id, found or not. */
	static ObjectCache cache = new ObjectCache(64);

	/**
	 * The part id, read and cached on first use. A missing file still yields a part with its
	 * defaults. The first argument is not used.
	 */
	static final GameCamera load(int dummy, int id) {
		GameCamera part = (GameCamera) cache.getObject((long) id, 0);
		if (part != null)
			return part;
		byte[] data = BlurEffect.configArchive.getFile(GROUP, -20334, id);
		part = new GameCamera();
		if (data != null)
			part.readBlock(0, 12865, new ByteStream(data));
		cache.insertAt(128, id, part);
		return part;
	}
}
