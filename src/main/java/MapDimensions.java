/**
 * Animation frame set: the frames of one group of the frame archive, each posing against a frame
 * base (CacheHolder) from the base archive. Animation frame words name a set in their high 16 bits
 * and a frame of it in their low 16 bits; SceneRenderer3 draws a frame through faceGroups.
 */
final class MapDimensions {
	static Archive frameArchive;
	static Archive baseArchive;
	// Loaded frame sets by set id are kept in SharedState.pendingBuffer (100 entries), the cache
	// the sequence loader clears (SceneRenderer2.resetCaches), releases
	// (LoginController.refreshAll) and prunes (TileRenderer2.flushBuffers) beside its sequence
	// cache LayerRenderer.objectCache.
	/**
	 * Frame bases by base id, shared by every set that uses them, so two frames on one base hold
	 * the same CacheHolder.
	 */
	static ObjectCache bases = new ObjectCache(100);

	FaceGroup[] faceGroups;

	/**
	 * Returns frame set id, or null while any of its files is not loaded yet; a null is not
	 * cached, so a later call tries again. The first argument is not used.
	 */
	static final MapDimensions loadFrames(boolean dummy, int id) {
		MapDimensions set;
		synchronized (SharedState.pendingBuffer) {
			set = (MapDimensions) SharedState.pendingBuffer.getObject((long) id, 0);
		}
		if (set != null) {
			return set;
		}
		int[] fileIds = frameArchive.getFileIds(101, id);
		if (fileIds == null) {
			return null;
		}
		int length = 0;
		for (int i = 0; i < fileIds.length; i++) {
			if (fileIds[i] + 1 > length) {
				length = fileIds[i] + 1;
			}
		}
		set = new MapDimensions();
		set.faceGroups = new FaceGroup[length];
		for (int i = 0; i < fileIds.length; i++) {
			byte[] data = frameArchive.getFile(id, -20334, fileIds[i]);
			if (data == null) {
				return null;
			}
			// Each frame file starts with the id of its base.
			int baseId = (data[0] & 0xff) << 8 | data[1] & 0xff;
			CacheHolder base = loadBase(baseId);
			if (base == null) {
				return null;
			}
			set.faceGroups[fileIds[i]] = new FaceGroup(data, base);
		}
		synchronized (SharedState.pendingBuffer) {
			SharedState.pendingBuffer.insertAt(128, (long) id, set);
		}
		return set;
	}

	/**
	 * Returns frame base id from the base archive, or null while its file is not loaded yet.
	 */
	static final CacheHolder loadBase(int id) {
		CacheHolder base;
		synchronized (bases) {
			base = (CacheHolder) bases.getObject((long) id, 0);
		}
		if (base != null) {
			return base;
		}
		byte[] data = baseArchive.getFile(id, -20334, 0);
		if (data == null) {
			return null;
		}
		base = new CacheHolder(new ByteStream(data));
		synchronized (bases) {
			bases.insertAt(128, (long) id, base);
		}
		return base;
	}

	/**
	 * Tells whether frame changes a part's alpha. The second argument is not used.
	 */
	final boolean modifiesAlpha(int frame, byte dummy) {
		return faceGroups[frame].modifiesAlpha;
	}

	/**
	 * Tells whether frame changes a part's colour. The first argument is not used.
	 */
	final boolean modifiesColors(int dummy, int frame) {
		return faceGroups[frame].modifiesColors;
	}

	/**
	 * The statics reset of client.d (client.java's uh.a): drops archive 1 (uh.c). The flag is not used.
	 */
	static final void clearBaseArchive(boolean code) {
		baseArchive = null;
	}
}
