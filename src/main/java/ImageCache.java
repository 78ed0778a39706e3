/**
 * Manages a LRU cache of images
 */
final class ImageCache {
	private int loadedCount;

	/**
	 * Number of frame slots in frames. A value of 1 selects the single-slot path of getFrame.
	 */
	private int capacity;

	/**
	 * Frame slots, each holding three int arrays of the constructor's depth. getFrame hands one
	 * slot out, and callers are expected to refill it when wasMissing is true.
	 */
	private int[][][] frames;

	/**
	 * Indexed by row. Null means the row is not loaded, and NodeCache.sentinel marks a loaded row
	 * in full mode. Otherwise the node records the row and the frame slot it occupies.
	 */
	private CollisionCheck[] entries;

	/**
	 * Next frame slot not yet handed out in LRU mode. Once it reaches capacity, slots come from
	 * the least recently used entry instead.
	 */
	private int nextIndex = 0;

	/**
	 * Recency list for LRU mode. getFrame moves each accessed node to the front, so removeLast
	 * yields the least recently used node.
	 */
	private NodeQueue pool = new NodeQueue();

	/**
	 * Whether the last frame from get was missing
	 */
	boolean wasMissing = false;

	static final int maxSum(byte[][] image0, int[] offsets, byte[][] image1, byte[] levels, int start1, int[] lengths, int mask, int start2) {
		try {
			++ImageCache.matchCount;
			// Each span runs from its offset for its length, so these are the exclusive end
			// positions of the two spans.
			int length0 = offsets[start1] + lengths[start1];
			int length1 = offsets[start2] + lengths[start2];
			int start = offsets[start1];
			int end = length0;

			// The overlap starts at the larger of the two offsets and ends at the smaller span
			// end. For example, offsets 2 and 5 with lengths 6 and 4 give spans [2,8) and [5,9),
			// so the loop covers positions 5 to 7, reading data0 from index 3 and data1 from index
			// 0.
			if (~offsets[start2] < ~offsets[start1]) {
				start = offsets[start2];
			}

			if (end > length1) {
				end = length1;
			}

			// The running value starts as the smaller of levels[start1] & mask and levels[start2]
			// & 255.
			int result = levels[start1] & mask;

			if (~(levels[start2] & 255) > ~result) {
				result = levels[start2] & 255;
			}

			byte[] data0 = image0[start1];
			byte[] data1 = image1[start2];
			int len0 = -offsets[start1] + start;
			int len1 = -offsets[start2] + start;

			for (int i = start; ~end < ~i; ++i) {
				int sum = data1[len1++] + data0[len0++];
				// The running value keeps the smallest pairwise sum. The bytes are signed, so each
				// sum lies between -256 and 254.
				if (~result < ~sum) {
					result = sum;
				}
			}


			// The smallest value found is returned negated.
			return -result;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hg.G(" + (image0 != null ? "{...}" : "null") + ','
					+ (offsets != null ? "{...}" : "null") + ',' + (image1 != null ? "{...}" : "null") + ','
					+ (levels != null ? "{...}" : "null") + ',' + start1 + ','
					+ (lengths != null ? "{...}" : "null") + ',' + mask + ',' + start2 + ')');
		}
	}

	static int matchCount;

	final void clearFrames(int start) {
		try {
			// Frames from start onward are emptied, and after that the arrays and the recency list
			// are dropped. The cache then holds no storage, so this must be its last use.
			for (int i = start; i < this.capacity; ++i) {
				this.frames[i][0] = null;
				this.frames[i][1] = null;
				this.frames[i][2] = null;
				this.frames[i] = null;
			}

			++ImageCache.disposeCount;
			this.frames = (int[][][]) null;
			this.entries = (CollisionCheck[]) null;
			this.pool.clearNodes((byte) 4);
			this.pool = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hg.C(" + start + ')');
		}
	}

	/**
	 * Returns the frame for the given row, recording in wasMissing whether it was not cached yet
	 */
	final int[][] getFrame(int m, boolean newFrames) {
		try {

			if(!newFrames)
				nextIndex = -55;
			ImageCache.lookupCount2++;

			// Full mode maps row m straight to slot m. Marking the entry makes the next call for m
			// report a hit.
			if (this.loadedCount == this.capacity) {
				this.wasMissing = this.entries[m] == null;
				this.entries[m] = NodeCache.sentinel;

				return this.frames[m];
			} else if (~this.capacity == -2) {
				this.wasMissing = this.lastIndex != m;
				this.lastIndex = m;
				return this.frames[0];
			} else {
				CollisionCheck objectCache = this.entries[m];

				if (objectCache == null) {
					this.wasMissing = true;

					// Fresh slots are handed out while nextIndex is below capacity.
					if(~this.capacity < ~this.nextIndex) {
						objectCache = new CollisionCheck(m, this.nextIndex);
						++this.nextIndex;
					} else {
						// reuse the slot of the least recently used entry
						CollisionCheck oldest = (CollisionCheck) this.pool.removeLast(63);
						// The new node takes the evicted node's slot. The evicted row's entry is
						// cleared so that its next lookup is a miss.
						objectCache = new CollisionCheck(m, oldest.frameSlot);
						this.entries[oldest.entryIndex] = null;
						oldest.unlink((byte) -50);
					}

					this.entries[m] = objectCache;
				} else {
					this.wasMissing = false;
				}

				// Moving the node to the front on both hit and miss keeps the list ordered by last
				// use.
				this.pool.moveFirst((byte) 89, objectCache);
				return this.frames[objectCache.frameSlot];
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hg.B(" + m + ',' + newFrames + ')');
		}
	}

	/**
	 * Retrieves the entire cache as an array
	 */
	final int[][][] getFullImages(int i) {

		try {
			int guard = 124 % ((-26 - i) / 44);
			ImageCache.lookupCount++;

			// Only full mode can return the whole array. Marking every entry loaded makes later
			// getFrame calls report hits.
			if (~this.loadedCount != ~this.capacity) {
				throw new RuntimeException("Can only retrieve a full image cache");
			} else {
				for (int k = 0; k < this.capacity; ++k) {
					this.entries[k] = NodeCache.sentinel;
				}

				return this.frames;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hg.E(" + i + ')');
		}
	}

	static int fillCount;

	/**
	 * Creates a new image cache object
	 * @param capacity Number of frames to store in the cache
	 * @param loaded Number of entries tracked by the cache
	 * @param depth Frame size
	 */
	ImageCache(int capacity, int loaded, int depth) {

		try {
			this.loadedCount = loaded;
			this.capacity = capacity;
			// There is one entry per tracked row, and capacity frame slots of three arrays, each
			// depth long.
			this.entries = new CollisionCheck[this.loadedCount];
			this.frames = new int[this.capacity][3][depth];
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hg.<init>(" + capacity + ',' + loaded + ',' + depth + ')');
		}
	}

	static int copyCount;

	static final void setEntry(SceneSettings newEntry, int i, int x,int y) {
		try {
			// The grid must cover cell (x, y). An index outside it raises an exception, which is
			// wrapped and rethrown.
			SceneSettings.grid[x][y] = newEntry;
			++ImageCache.copyCount;
			if(i<58)
				renderScene(null,-55,109,null,49,-85,-31,null,null,null,null,null,null,-46,(byte) -109,18,39,true);
		} catch (RuntimeException e) {

			throw PacketBuffer.wrapError(e, "hg.H(" + (newEntry != null ? "{...}" : "null") + ',' + i + ',' + x + ',' + y + ')');
		}
	}

	static int disposeCount;

	static final void sendMessage(int i, int i1) {
		try {
			// Writes 3 and i1 to HeightLayer.sink. Only calls with i equal to 0 are counted in
			// fillCount.
			HeightLayer.sink.write(3,i1);
			if(i ==0)
			fillCount++;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hg.D(" + i + ',' + i1 + ')');
		}
	}

	static int lookupCount;

	public static void release(int debugInfo) {

		try {
			// Drops the static sourceRandom and palette references.
			ImageCache.sourceRandom = null;
			if(debugInfo!=0)
				ImageCache.maxSum(null,null,null,null,-91,null,-82,-37);
			ImageCache.palette = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hg.I(" + debugInfo + ')');
		}
	}

	static int[] palette = new int[] {
			16776960, 16711680, 65280, 65535, 16711935, 16777215
	};

	/**
	 * Row of the previous single-slot lookup. Starting at -1 makes the first lookup of any
	 * non-negative row a miss.
	 */
	private int lastIndex = -1;

	static int lookupCount2;

	static int  pendingCount;

	static int releaseCount;
	static final void flushPending(byte b) {
		try {


			++ImageCache.releaseCount;
			Panel.resetState(-125,false);
			// Only a positive pending id is reloaded, and it is then reset to -1 so it is reloaded
			// only once.
			if(DelayTimer.pendingId>=0 && DelayTimer.pendingId !=0) {

				MonoRowCache.reloadState(true,DelayTimer.pendingId);

				DelayTimer.pendingId=-1;
			}
			// A b of -5 returns before flushed is set.
			if(b==-5)
			return;

			ImageCache.flushed=true;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hg.F(" + b + ')');
		}
	}

	static boolean flushed=false;

	static ClientActions sourceRandom=new ClientActions(88,-1);

	/** The toolkit renderScene draws the scene with: set from its argument at the start of each call and read only by renderScene (visibility tests, layer clear and reset). */
	static SceneContext sceneContext;

	static final void renderScene(SceneContext context, int mode,int level, Transform transform, int centreX, int y,int centreZ, byte[][][] tileFlags,int[] heights,int[]heights2,int [] shadeMap,int[] shadeMap2,int depthMap[],int baseX, byte paintMode,int off1,int off2, boolean black) {

		ImageCache.sceneContext = context;
		SceneOrigin.mode = mode;
		ItemLoader.frameBuffer = transform;
		// context must be non-null, because it is dereferenced here. Its count decides whether
		// scene objects are computed further down.
		ByteStream.hasScene = ImageCache.sceneContext.getCount() > 0;

		// Tile coordinates are the fine centre shifted by WorldScale.shift. The unshifted values
		// are kept alongside them.
		ViewConfig.centerX = centreX >> WorldScale.shift;
		ViewConfig.centerZ = centreZ >> WorldScale.shift;
		ViewConfig.fineX = centreX;
		ViewConfig.fineZ = centreZ;
		ViewConfig.fineY = y;
		// For example, centre tile 3 with radius 5 gives minX -2. gridOffsetX then becomes 2 and
		// minX 0, recording how many local columns fall off the map edge. maxX is only clamped to
		// the map size, with no offset.
		ViewConfig.minX = ViewConfig.centerX - ViewConfig.radius;
		if (ViewConfig.minX < 0) {
			ViewConfig.gridOffsetX = -ViewConfig.minX;
			ViewConfig.minX = 0;
		} else {
			ViewConfig.gridOffsetX = 0;
		}

		ViewConfig.minZ = ViewConfig.centerZ - ViewConfig.radius;
		if (ViewConfig.minZ < 0) {
			ViewConfig.gridOffsetZ = -ViewConfig.minZ;
			ViewConfig.minZ = 0;
		} else {
			ViewConfig.gridOffsetZ = 0;
		}

		ViewConfig.maxX = ViewConfig.centerX + ViewConfig.radius;
		if (ViewConfig.maxX > MapBounds.sizeX) {
			ViewConfig.maxX = MapBounds.sizeX;
		}

		ViewConfig.maxZ = ViewConfig.centerZ + ViewConfig.radius;

		if (ViewConfig.maxZ > MapBounds.sizeY) {
			ViewConfig.maxZ = MapBounds.sizeY;
		}

		// Visibility is tested at 2*radius+2 points per axis, at tile centre-radius+local. Points
		// off the map are not visible. Points on the map test a vertical span from 1000 below the
		// topmost layer's elevation down to the base elevation plus baseHeight. tileObjectCache,
		// when present, replaces sharedLayers[0] as the base.
		for (int localX = 0; localX < ViewConfig.radius + ViewConfig.radius + 2; ++localX) {
			for (int localY = 0; localY < ViewConfig.radius + ViewConfig.radius + 2; ++localY) {
				int tileX = localX + ViewConfig.centerX-ViewConfig.radius;
				int tileZ  = localY + ViewConfig.centerZ-ViewConfig.radius;

				if (tileX >= 0 && tileZ >= 0 && tileX < MapBounds.sizeX && tileZ < MapBounds.sizeY) {



					int offsetX = tileX << WorldScale.shift;
					int offsetZ = tileZ << WorldScale.shift;
					int upLevel = ObjectDefinition.sharedLayers[ObjectDefinition.sharedLayers.length - 1].getElevation(
							tileX , tileZ ) - 1000;
					int downLevel = MapRegionLoader2.tileObjectCache != null ? MapRegionLoader2.tileObjectCache[0]
							.getElevation(tileX, tileZ)
							+ ActiveLevel.baseHeight : ObjectDefinition.sharedLayers[0].getElevation(tileX, tileZ)
							+ ActiveLevel.baseHeight;
					ResourceCache.visible[localX][localY] = ImageCache.sceneContext.isOnScreen(offsetX, upLevel, offsetZ,
							offsetX, downLevel, offsetZ);
				} else {
					ResourceCache.visible[localX][localY] = false;
				}
			}
		}

		// A cell is visible when any of its four corner points is. The cell grid is one smaller
		// per axis because each cell reads local+1.
		for (int localX = 0; localX < ViewConfig.radius + ViewConfig.radius + 1; ++localX) {
			for (int localY = 0; localY < ViewConfig.radius + ViewConfig.radius + 1; ++localY) {
				GameTick.visibilityGrid[localX][localY] = ResourceCache.visible[localX][localY] || ResourceCache.visible[localX + 1][localY] ||
						ResourceCache.visible[localX][localY + 1] || ResourceCache.visible[localX + 1][localY + 1];
			}
		}



		// The caller's height and shade tables are published to statics before the tiles are
		// refreshed.
		CharTable.table = heights;
		ShadeTable.values = heights2;
		LightSettings.shadeMap = shadeMap;
		CallCounters.depthMap = shadeMap2;
		BaseY.values = depthMap;

		GroundItem.reset();


		BaseScene.flushMessages(16);
		for (PendingValue pending = (PendingValue) SpriteRenderer.tmBuffer.first(-1489721243); pending != null; pending = (PendingValue) SpriteRenderer.tmBuffer
				.next(-28)) {
			// Each queued pending value is unlinked before its entries are cleared.
			pending.unlink((byte) -25);
			Widget.clearEntries(pending, (byte) -3);
		}

		if (ByteStream.hasScene) {
			for (int i = 0; i < FrameTimer.count; ++i) {
				GridEntries.objects[i].computeOutput(false,black,mode);
			}
		}

		// Levels above 1 clear layer 0 and need a TaskSource renderer, and other levels need a
		// DirectPass. The renderer is replaced only when it is null or of the other type.
		if (level>1) {
			ImageCache.sceneContext.clearLayer(0);
			if (CacheEntry.renderer == null || CacheEntry.renderer instanceof DirectPass) {
				CacheEntry.renderer = new TaskSource();
			}
		} else if (CacheEntry.renderer == null || CacheEntry.renderer instanceof TaskSource) {
			CacheEntry.renderer = new DirectPass();
		}

		CacheEntry.renderer.draw((byte) -125, level);
		CacheEntry.renderer.draw(true);
		// An extra pass runs when AnimatedWall.tileGrid is set. It refreshes with null flags and
		// zero base between draws 22 and 23, with selectTables true only for that pass.
		if (AnimatedWall.tileGrid != null) {
			ConfigReader.selectTables(true);
			CacheEntry.renderer.draw(22, (byte) 14);
			EntityUpdater.refreshTiles(level, (byte[][][]) null, 0, (byte) 0,off1,off2);
			CacheEntry.renderer.draw(true);
			CacheEntry.renderer.draw(23, (byte) 14);
			ConfigReader.selectTables(false);
		}

		// The main refresh uses the caller's tile flags, base and paint mode.
		EntityUpdater.refreshTiles(level, tileFlags, baseX, paintMode,off1,off2);

		CacheEntry.renderer.draw(true);
		CacheEntry.renderer.draw(-6723);
		CacheEntry.renderer.draw(true);
		if (level>1)
		{
			// Undoes the layer-0 clear done above for levels over 1.
			ImageCache.sceneContext.resetSlot(0);
		}
		// Passes are cleared on the context at the end of each render.
		ImageCache.sceneContext.setPasses(0, null);
	}

	static int currentIndex = 0;

	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into PathWalker.cacheArray; loading stage 30 sets its id (ResourceLinks.setSpriteGroups). */
	static int spriteGroup;
}
