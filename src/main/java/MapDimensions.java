/**
 * Animation frame set: its frames (faceGroups), each posing against a frame base (CacheHolder).
 * Animation frame words name a set in their high 16 bits and a frame of it in their low 16 bits;
 * ToolkitModel draws a frame through faceGroups.
 */
final class MapDimensions {
	static Archive frameArchive;
	static Archive baseArchive;
	// The cache ClientActions.sendCommand ages (flushEntries); no file ties it to a home or puts
	// into it, so it is a holder under the name its caller uses.
	static ObjectCache commandQueue = new ObjectCache(64);
	// Frame sets by set id are kept in SharedState.pendingBuffer (100 entries), the cache the
	// sequence loader clears (Actor.resetCaches), releases (LoginController.refreshAll)
	// and prunes (BezierShape.flushBuffers) beside its sequence cache LayerRenderer.objectCache.

	FaceGroup[] faceGroups;

	/**
	 * The frame set of id (Animation, PlayerAppearance and the NPC and spot models call it): group id
	 * of the frame archive (0), one file per frame, each frame posing against a base that is file 0
	 * of group base of the base archive (1). Null while the group or a base is still loading; a
	 * set that is not in the archive gives null too. The flag is not used.
	 */
	static final MapDimensions loadFrames(boolean dummy, int id) {
		synchronized (SharedState.pendingBuffer) {
			MapDimensions set = (MapDimensions) SharedState.pendingBuffer.getObject((long) id, 0);
			if (set != null)
				return set;
		}
		if (frameArchive == null || !frameArchive.isGroupReady(id, (byte) 110))
			return null;
		int[] files = frameArchive.getFileIds(0, id);
		if (files == null)
			return null;
		MapDimensions set = new MapDimensions();
		set.faceGroups = new FaceGroup[frameArchive.getEntrySize(id, (byte) -41)];
		// frames of one set that share a base share one CacheHolder, so they can be tweened
		java.util.HashMap<Integer, CacheHolder> bases = new java.util.HashMap<Integer, CacheHolder>();
		for (int i = 0; i < files.length; i++) {
			byte[] data = frameArchive.getFile(id, -20334, files[i]);
			if (data == null)
				return null;
			ByteStream stream = new ByteStream(data);
			int baseId = stream.readUnsignedShort(-1);
			CacheHolder base = bases.get(baseId);
			if (base == null) {
				byte[] baseData = baseArchive.getFile(baseId, -20334, 0);
				if (baseData == null)
					return null;
				base = new CacheHolder(new ByteStream(baseData));
				bases.put(baseId, base);
			}
			set.faceGroups[files[i]] = new FaceGroup(base, stream);
		}
		synchronized (SharedState.pendingBuffer) {
			SharedState.pendingBuffer.insertAt(128, (long) id, set);
		}
		return set;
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
	 * The statics reset of client.resetStatics (client.java's uh.a): drops archive 1 (uh.c). The flag is not used.
	 */
	static final void clearBaseArchive(boolean code) {
		baseArchive = null;
	}

	/**
	 * Moves the model animations of the loaded interface components on by one tick (GameTick):
	 * frame animationFrame, next frame framePosition and cycles into the frame animationTick, as
	 * GameTick's update type 5 starts them at 0, 1 and 0 and the component draw poses them. After
	 * the last frame the animation goes back to its loopOffset, or to 0 when it has none. The
	 * argument is not used.
	 */
	static final void update(int dummy) {
		if (Widgets.groups == null)
			return;
		for (int group = 0; group < Widgets.groups.length; group++) {
			CachedTile[] components = Widgets.groups[group];
			if (components == null)
				continue;
			for (int i = 0; i < components.length; i++) {
				CachedTile component = components[i];
				if (component == null || component.modelAnimationId == -1)
					continue;
				Animation animation = EntityDecoder.loadSprite(component.modelAnimationId, (byte) -115);
				if (animation == null || animation.frames == null || animation.frameDurations == null)
					continue;
				int loop = animation.loopOffset >= 0 && animation.loopOffset < animation.frames.length ? animation.loopOffset : 0;
				if (component.animationFrame >= animation.frames.length) {
					component.animationFrame = loop;
					component.animationTick = 0;
				}
				component.animationTick++;
				if (component.animationTick > animation.frameDurations[component.animationFrame]) {
					component.animationTick = 1;
					component.animationFrame++;
					if (component.animationFrame >= animation.frames.length)
						component.animationFrame = loop;
				}
				component.framePosition = component.animationFrame + 1 < animation.frames.length ? component.animationFrame + 1 : loop;
				AudioResampler.markEntityDirty(component, 126);
			}
		}
	}
}
