/**
 * Loads FrameGroups (loadModel); an instance is a timed loc change on one tile and layer, kept in
 * queue: once flags (the spawn delay) ticks have passed the new loc (faceCount the id, baseSize
 * the rotation, cacheHits the kind; an id below 0 places nothing) is placed, and once lastIndex
 * (the despawn delay, -1 for none) ticks have passed the old loc (offsetY, baseColor, textureId)
 * is put back and the entry dropped. vertexCount is the layer, animFrame the plane, offsetX and
 * shadeLevel the tile. ScreenController.processEntries counts both delays down once per game tick;
 * SceneRenderer.resolveRenderable reads the old loc; Tile.clearQueuedEntries drops the timed
 * changes on a region load. queueChange fills the queue (RenderHelper's loc change and loc
 * removal packets).
 */
final class ModelLoader extends Node {
	/** The pending loc changes, walked with advanceFirst/nextCursor. */
	static NodeQueue queue = new NodeQueue();

	/**
	 * Returns the cached FrameGroup for modelCode, or reads file group 3 from the model archive
	 * and caches the result. A missing file still yields an empty FrameGroup, and that is cached
	 * too, so the file is not read again.
	 */
	static final FrameGroup loadModel(int modelCode, int guard) {
		try {
			loadCalls++;
			FrameGroup model;
			synchronized (ModelLoader.definitionCache) {
				model = (FrameGroup) ModelLoader.definitionCache.getObject((long) modelCode, 0);
				// Any guard other than 26057 also drops shapeTable.
				if (guard != 26057)
					shapeTable = null;
			}
			if (model != null)
				return model;
			// The cache lock is not held while reading and decoding, so two threads can build the
			// same model; the later store replaces the earlier one.
			byte[] data = ModelLoader.configArchive.getFile(3, -20334, modelCode);
			model = new FrameGroup();
			if (data != null)
				model.readOpcodes(new ByteStream(data), 111);
			synchronized (ModelLoader.definitionCache) {
				ModelLoader.definitionCache.insertAt(128, modelCode, model);
				return model;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"qi.A(" + modelCode + ',' + guard + ')');
		}
	}

	/**
	 * Keeps the config archive, whose group 3 holds the body-part definitions. Their models come
	 * from SpriteSequence.modelArchive, so the last two arguments are not used.
	 */
	static final void init(Archive config, int dummy, Archive models) {
		configArchive = config;
	}

	public static void clearCaches(byte i) {
		try {
			if (i != -70)
				shapeTable = null;
			componentValuePacket = null;
			shapeTable = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"qi.B(" + i + ')');
		}
	}

	int vertexCount;
	int faceCount;
	static ClientActions componentValuePacket = new ClientActions(17, -1);
	static Archive configArchive;
	static ObjectCache definitionCache = new ObjectCache(64);
	int cacheHits;
	static int loadCalls = 0;
	int lastIndex = -1;
	int offsetX;
	int offsetY;
	int flags = 0;
	int baseColor;
	int shadeLevel;
	int textureId;
	int animFrame;
	int baseSize;
	static int spareCount = 0;
	// Random drift offset, -50..50: ParamTable.resetState draws it, GameTick steps it by
	// driftStep, and ModelRenderer scales its rotation by 256 / (256 + it).
	static int instanceCounter;
	// GameTick's drift of instanceCounter: every 500 ticks (driftTicks) it may move by driftStep,
	// which turns to 2 below -50 and to -2 above 50. The step starts moving up, as
	// ResampleRenderer.mode does for ResampleRenderer.driftOffset.
	static int driftTicks;
	static int driftStep = 2;
	static boolean[][] shapeTable = new boolean[][] { new boolean[4],
			{ false, true, true, false }, { true, false, true, false },
			{ true, false, true, false }, { false, false, true, false },
			{ false, false, true, false }, { true, false, true, false },
			{ true, false, false, true }, { true, false, false, true },
			{ true, true, false, false }, new boolean[4],
			{ false, true, false, true }, new boolean[4] };

	public ModelLoader() {
	}

	/**
	 * Queues a loc change on one tile and layer (the region-update packets' loc change and loc
	 * removal; id -1 places nothing, so the old loc just goes). The change already waiting for
	 * that tile and layer is reused, keeping the old loc it recorded; otherwise a new entry reads
	 * the old loc from the scene (SceneRenderer.resolveRenderable) and joins queue.
	 * ScreenController.processEntries places the new loc once spawnDelay game ticks have passed
	 * and puts the old one back after despawnDelay ticks (-1: never). The sixth argument is not
	 * used.
	 */
	static final void queueChange(int spawnDelay, int x, int type, int y, int rotation, int dummy, int plane, int layer, int id, int despawnDelay) {
		ModelLoader change = null;
		for (ModelLoader entry = (ModelLoader) queue.advanceFirst((byte) 61); entry != null; entry = (ModelLoader) queue.nextCursor(-121)) {
			if (entry.animFrame == plane && entry.offsetX == x && entry.shadeLevel == y && entry.vertexCount == layer) {
				change = entry;
				break;
			}
		}
		if (change == null) {
			change = new ModelLoader();
			change.animFrame = plane;
			change.vertexCount = layer;
			change.offsetX = x;
			change.shadeLevel = y;
			SceneRenderer.resolveRenderable(change, 0);
			queue.addLast(42, change);
		}
		change.faceCount = id;
		change.cacheHits = type;
		change.baseSize = rotation;
		change.flags = spawnDelay;
		change.lastIndex = despawnDelay;
	}
}
