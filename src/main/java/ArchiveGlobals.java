/**
 * Holder of statics that callers name ArchiveGlobals: the mob render definition loader that
 * Actor.getTileInfo, PlayerAppearance and WidgetDefinition call.
 */
final class ArchiveGlobals {
	/** The config archive group that holds the mob render definitions (the lowest group no file uses). */
	static final int RENDER_GROUP = 0;

	/** Render definitions read so far, by id, found or not. */
	static ObjectCache renderCache = new ObjectCache(64);

	/**
	 * The render definition id from the config archive that client.java hands to
	 * Actor.setPalette, read and cached on first use; a missing file still yields the
	 * defaults. The first argument is not used.
	 */
	static final TileInfo loadTileInfo(boolean dummy, int id) {
		TileInfo info;
		synchronized (renderCache) {
			info = (TileInfo) renderCache.getObject((long) id, 0);
		}
		if (info != null)
			return info;
		byte[] data = Actor.configArchive.getFile(RENDER_GROUP, -20334, id);
		info = new TileInfo();
		if (data != null)
			info.decode(new ByteStream(data));
		synchronized (renderCache) {
			renderCache.insertAt(128, id, info);
		}
		return info;
	}

	/**
	 * Lays the root components of an interface (parent -1) out again within the canvas, as
	 * GameTick.sendCommand lays out an attached one within its container; notify 1 queues the
	 * resize events of components whose size changes (NamedEntry.showItem: after a sub-interface
	 * moves, and on the refresh packet with 0). The byte is not used.
	 */
	static final void openEntry(CachedTile[] group, byte dummy, int notify) {
		CachedFile.refreshMatching(true, Skeleton.canvasHeight, Skeleton.canvasWidth, group, -1, notify == 1);
	}
}
