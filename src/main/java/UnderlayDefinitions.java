/**
 * Loads the floor underlay definitions (MaskConstants) that TerrainTileBuilder and MapRegion ask for,
 * from group 1 of the config archive (BlurEffect.configArchive; the overlays are group 4).
 */
final class UnderlayDefinitions {
	/** The config archive group of the underlays (the lowest group no file uses after the render definitions' 0). */
	static final int GROUP = 1;

	/** Underlays read so far, by id, found or not. */
	static ObjectCache cache = new ObjectCache(64);

	/**
	 * The underlay id, read and cached on first use; a missing file still yields the defaults.
	 * The second argument is not used.
	 */
	static final MaskConstants get(int id, int dummy) {
		MaskConstants underlay;
		synchronized (cache) {
			underlay = (MaskConstants) cache.getObject((long) id, 0);
		}
		if (underlay != null)
			return underlay;
		byte[] data = BlurEffect.configArchive.getFile(GROUP, -20334, id);
		underlay = new MaskConstants();
		if (data != null)
			underlay.decode(new ByteStream(data));
		synchronized (cache) {
			cache.insertAt(128, id, underlay);
		}
		return underlay;
	}
}
