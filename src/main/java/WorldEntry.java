/**
 * One world of the world list: its id, its kind and flags, the activity text ("-" for none), the
 * host address, its player count and the measured latency (-1 until measured). Other files call
 * it LocCache. NamedEntry.readDefinitions decodes the full list, SceneEntity.compare sorts the
 * worlds and LoginController.assignObjectIds measures latencies; the reply decode sets the player
 * counts (Rasterizer.verify).
 */
final class WorldEntry {
	int kind;
	int flags;
	int id;
	String activity;
	String address;
	int population = -1;
	int latency = -1;

	/**
	 * The worlds by slot (id - firstId), from firstId to Region2.lastIndex (LocTable.caches,
	 * SpriteStore.sprites in other files).
	 */
	static WorldEntry[] bySlot;
	/** Id of slot 0 (IdRange.firstId, SpriteBase.firstIndex, LocRegistry.regionCount). */
	static int firstId;
	/** Number of worlds the list holds (EntryTotal.count, GroundLookup.count). */
	static int count;
	/** Set once a full list is decoded (ConfigState.dirty, SpriteCache.dirty, SpriteLighter.dirty). */
	static boolean loaded;
	/**
	 * The int that closes the full list; the next world-list request sends it back while a list is
	 * held (WorldConfig.footer, FrameInfo.flag).
	 */
	static int checksum;
	/** The worlds in display order (LocBuckets.buckets, LocList.entries, ByteBuffers.entries). */
	static WorldEntry[] sorted;
	/** The regions (countries) of the list (CacheHolder.sceneCaches). */
	static SceneCache[] regions;
	/**
	 * The first of the two game-server ports (40000 + world in mode 2, client.java bs.t through ic.S);
	 * the login alternates GameCamera.scrollCount between it and SceneUtils.stateFlag after a failure.
	 */
	static int defaultWorld;

	// This project's own layout: kind is the world's position in regions, and the four tests that
	// SceneEntity.compare sorts by (fields 4 to 7) are bits 0 to 3 of flags, in that order.

	static final int FLAGGED = 0x1, HIGHLIGHTED = 0x2, LOCKED = 0x4, MARKED = 0x8;

	/** The region (country) of the world. The argument is not used. */
	final SceneCache getRegion(int dummy) {
		return regions[kind];
	}

	final boolean isFlagged(byte dummy) {
		return (flags & FLAGGED) != 0;
	}

	final boolean isHighlighted(byte dummy) {
		return (flags & HIGHLIGHTED) != 0;
	}

	final boolean isLocked(int dummy) {
		return (flags & LOCKED) != 0;
	}

	final boolean isMarked(int dummy) {
		return (flags & MARKED) != 0;
	}
}
