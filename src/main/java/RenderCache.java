class RenderCache {
	// A cache that ResampleRenderer.setMode clears among the others StateManager.update clears;
	// no file shows what fills it.
	static ObjectCache table = new ObjectCache(64);
	ToneOscillator[] entries;
	static Cache objectCache = new Cache(64);
	GroundItem[] slots;
	static NodeTable modelCache;
	int[] indices;
	int count;
	int[] sizes;
	Object owner;
	static byte[][][] mapData;
	static int generation;
	// One of the statics the other version's render-state reset (TileRenderer.resetRenderState) drops;
	// no file shows what it holds.
	static Object data;
	public static void clearAll(boolean flag) {
		try {
			lruCache = null;
			focusPacket = null;
			mapData = null;
			modelCache = null;
			if (!flag) {
				clearAll(true);
			}

			objectCache = null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "mf.H(" + flag + ')');
		}
	}
	static LayoutHelper focusPacket = new LayoutHelper(4, 1);
	static ClientActions lruCache = new ClientActions(16, 10);
	static int loadCount;

	static {
		modelCache = new NodeTable(64);
		generation = 1;
	}

	public RenderCache() {
		entries = new ToneOscillator[8];
		// slots and indices both hold 5 * 4 * 5 = 100 entries, so an index valid in one is valid
		// in the other.
		slots = new GroundItem[5 * 4 * 5];
		sizes = new int[3];
		indices = new int[5 * 4 * 5];
	}
}
