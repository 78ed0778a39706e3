/**
 * Groups scene helpers: a tile height smoothed from its neighbours, table lookups masked to four
 * entries, a value raised by archive readiness checks, release of sound streams held by emitters,
 * and allocation of the per-level map arrays for a chosen size. Three methods return at once
 * unless a fixed first argument matches.
 */
final class SceneUtil {
	static final int adjustFlag(int baseValue, Archive tileMask) {
		try {
			applyCount++;
			int adjusted = baseValue;
			// Each ready check adds one, so the result is baseValue, baseValue + 1 or baseValue +
			// 2; for example, 10 with both checks ready gives 12.
			if (tileMask.isReady(-85 + baseValue, TitleSprites.backgroundId)) adjusted++;
			if (tileMask.isReady(-73, WidgetLayer.lastIndex)) adjusted++;
			return adjusted;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "aq.F(" + baseValue + ',' + (tileMask != null ? "{...}" : "null") + ')');
		}
	}
	static final int getTableEntry(int axis, int tableId, int index) {
		try {
			tableCount++;
			// ~axis != -4 means axis != 3, so axes 1 and 3 read sizeTable and every other axis
			// reads wallMasks; & 3 keeps the index in 0..3, so a tableId of 6 reads entry 2.
			if (axis != 1 && ~axis != -4) {
				if (index != 2767) flushUpdate(80, -7);
				return ItemLoader.wallMasks[tableId & 3];
			}
			return ItemLoader.sizeTable[tableId & 3];
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "aq.G(" + axis + ',' + tableId + ',' + index + ')');
		}
	}
	static final void clearPendingLists(int dummy, boolean worldSwap) {
		int loopFlag = client.unusedFlag;
		try {
			if (dummy != 127) return;
			SoundEmitter node = (SoundEmitter) SceneSettings.sceneCache.advanceFirst((byte) 61);
			// with the flag set, the first node is taken without a null check
			boolean skipCheck = loopFlag != 0;
			for (; skipCheck || node != null; node = (SoundEmitter) SceneSettings.sceneCache.nextCursor(32)) {
				skipCheck = false;
				// Each stream is removed from NodeCache.currentRef before the field is cleared,
				// and the node is then unlinked from its list.
				if (node.loopStream != null) {
					NodeCache.currentRef.remove(node.loopStream);
					node.loopStream = null;
				}

				if (node.randomStream != null) {
					NodeCache.currentRef.remove(node.randomStream);
					node.randomStream = null;
				}

				node.unlink((byte) -50);
			}
			clearCount++;
			// The map queue and model cache are emptied only on a world swap, and only their loop
			// streams are released.
			if (worldSwap) {
				SoundEmitter entry;
				skipCheck = loopFlag != 0;
				for (entry = (SoundEmitter) MapTile.queue.advanceFirst((byte) 61); skipCheck || entry != null; entry = (SoundEmitter) MapTile.queue.nextCursor(51)) {
					skipCheck = false;
					if (entry.loopStream != null) {
						NodeCache.currentRef.remove(entry.loopStream);
						entry.loopStream = null;
					}

					entry.unlink((byte) -50);
				}
				SoundEmitter marker;
				skipCheck = loopFlag != 0;
				for (marker = (SoundEmitter) RenderCache.modelCache.first(5773); skipCheck || marker != null; marker = (SoundEmitter) RenderCache.modelCache.next(100)) {
					skipCheck = false;
					if (marker.loopStream != null) {
						NodeCache.currentRef.remove(marker.loopStream);
						marker.loopStream = null;
					}

					marker.unlink((byte) -50);
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "aq.C(" + dummy + ',' + worldSwap + ')');
		}
	}
	static int clearCount;
	// weighted average of the tile height and its eight neighbours
	static final int computeSmoothHeight(int unused, int x, int z) {
		try {
			// Any first argument other than 25570 returns the fixed value 62 without reading
			// heights.
			if (unused != 25570) return 62;
			buildCount++;
			// Sums the four diagonal corner heights, since a - (-b + -c - d) equals a + b + c + d.
			int xSum = HeightMap.getHeight(z - 1, (byte) -80, x - 1) - (-HeightMap.getHeight(-1 + z, (byte) -89, 1 + x) + -HeightMap.getHeight(z + 1, (byte) -78, x - 1) - HeightMap.getHeight(1 + z, (byte) -102, 1 + x));
			int zSum = HeightMap.getHeight(z, (byte) -99, -1 + x) - -HeightMap.getHeight(z, (byte) -98, 1 + x) + (HeightMap.getHeight(-1 + z, (byte) -58, x) - -HeightMap.getHeight(z + 1, (byte) -49, x));
			// Edges weigh 1/8, corners 1/16 and the centre 1/4, totalling one; a flat patch of
			// height 100 gives 400/8 + 400/16 + 100/4 = 50 + 25 + 25 = 100.
			return zSum / 8 + xSum / 16 + HeightMap.getHeight(z, (byte) -35, x) / 4;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "aq.E(" + unused + ',' + x + ',' + z + ')');
		}
	}
	static int buildCount;
	static final void flushUpdate(int dummy, int value) {
		try {
			// Only a first argument of 25882 proceeds, which makes -25879 + dummy equal 3,
			// matching the 3 given to StreamState.stream.
			if (dummy != 25882) return;
			flushCount++;
			OutputState.buffer.write(-25879 + dummy, value);
			StreamState.stream.write(3, value);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "aq.B(" + dummy + ',' + value + ')');
		}
	}
	static int flushCount;

	static final void initMapArrays(byte unused, int index) {
		int loopFlag = client.unusedFlag;
		try {
			initCount++;
			// ~a == ~b holds only when a == b, so requesting the size index already recorded in
			// NodeQueue.sentinelIndex rebuilds nothing.
			if (~index == ~NodeQueue.sentinelIndex) return;
			MapBuilder.mapWidth = MapBuilder.mapHeight = SizeTable.sizes[index];
			StateManager.cachedModel.setDepthRange(50, (int) (MapBuilder.mapWidth * 34.46));
			// Java uses only the low five bits of an int shift distance, so each large constant
			// here is a shift of 3; a width of 104 gives 13 chunks per axis.
			MapBuilder.chunks = new int[4][MapBuilder.mapWidth >> -650598973][MapBuilder.mapHeight >> 102163907];
			TileData.values = new int[MapBuilder.mapWidth][MapBuilder.mapHeight];
			PacketBuffer.tables = new int[MapBuilder.mapWidth][MapBuilder.mapHeight];
			// with the flag set, the first level is built without a bounds check
			boolean skipCheck = loopFlag != 0;
			// Levels 0 to 3 each get a table from ControlCharsTable.create, after which the flag
			// array is allocated, the map is initialised and the loop exits.
			for (int level = 0;; level++) {
				if (skipCheck || level < 4) {
					skipCheck = false;
					ControlCharsTable.maps[level] = ControlCharsTable.create((byte) -33, MapBuilder.mapHeight, MapBuilder.mapWidth);
					continue;
				}
				TileSettings.flags = new byte[4][MapBuilder.mapWidth][MapBuilder.mapHeight];
				MapInit.init((byte) 73, MapBuilder.mapHeight, MapBuilder.mapWidth, 4);
				RegionSetup.setup(MapBuilder.mapHeight >> -1057823069, StateManager.cachedModel, 1, MapBuilder.mapWidth >> 2065093411);
				break;
			}

			if (unused >= -125) initMapArrays((byte) 37, 54);
			// Recording the index last lets the early return above skip a repeat call with the
			// same size.
			NodeQueue.sentinelIndex = index;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "aq.D(" + unused + ',' + index + ')');
		}
	}
	static int initCount;

	static TextInputHandler spriteCache;
	static LayoutHelper interfaceAckPacket = new LayoutHelper(61, 2);
	static int[] scratch;
	static short[] palette;
	static Archive configArchive;
	static TileStore tileCache;
	static int limit;
	static int tableCount;
	static int unusedCount;
	static int applyCount;
	static boolean ready;
	public static void reset(int code) {
		try {
			if (code != 24785) flushUpdate(-16, -26);
			interfaceAckPacket = null;
			spriteCache = null;
			tileCache = null;
			configArchive = null;
			palette = null;
			scratch = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "aq.A(" + code + ')');
		}
	}
	static {
		ready = false;
		scratch = new int[50];
		palette = new short[256];
		limit = 127;
	}
}
