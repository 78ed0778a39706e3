/**
 * The region load that game states 25 and 28 run (client.java bi.f): MapLoader.loadRegions reads
 * the region packet into the tables here and calls build, then update fetches the map squares
 * and loc files of every region (phase 1) and decodes them into the collision maps and the scene
 * (phase 2). client.java draws phase and progress from loadPhase, pendingFiles/maxPendingFiles
 * and pendingRegions/maxPendingRegions (ah.D, pi.r/gl.z, of.e/ij.U).
 */
final class MapBuilder {
	static int buildCount;
	static int updateCount;

	/** The map archive (index 5; client.java dm.X, MapDimensions.mapIndex in MapLoader). */
	static Archive mapArchive;
	/** Cache archive 14 (client.java bi.H); the login block sends its checksum. */
	static Archive sampleArchive;

	/** Width and height of the loaded scene in tiles. */
	static int mapWidth = 104;
	static int mapHeight = 104;

	/** The scene's base tile y (StaticObject.stateCount is its x). */
	static int baseY;

	/** The chunk (8 by 8 tiles) the scene is centred on. */
	static int centreChunkX;
	static int centreChunkY;

	/** 0 when nothing loads, 1 while the files come, 2 while regions are decoded. */
	static int loadPhase = 0;
	static int pendingFiles;
	static int maxPendingFiles;
	static int pendingRegions;
	static int maxPendingRegions;

	static boolean underwater;

	/** Per region, in step: region id (regionX << 8 | regionY), file groups and file data. */
	static int[] regionIds;
	static int[] terrainIds;
	static int[] locIds;
	static int[] underwaterTerrainIds;
	static int[] underwaterLocIds;
	static byte[][] terrainBuffers;
	static byte[][] locBuffers;
	static byte[][] underwaterTerrainBuffers;
	static byte[][] underwaterLocBuffers;
	/** The files of the regions' "n" groups, whose ids are SharedStateBase.pendingIds. */
	static byte[][] nBuffers;
	/** The loc-file keys, four ints per region, as the packet sends them. */
	static int[][] keys;
	/** Instanced scenes: the source chunk per plane and chunk, or -1. */
	static int[][][] chunks = new int[4][13][13];

	/**
	 * Starts loading the scene centred on chunk (chunkX, chunkY): moves the scene base (and with it
	 * the mobs and the ground items), makes the collision maps and sets phase 1. The region tables
	 * must be filled first.
	 */
	static final void build(int dummy, int chunkY, boolean underwater, boolean forceReload, int chunkX) {
		try {
			++buildCount;
			if (dummy != -5)
				return;
			MapBuilder.underwater = underwater;
			centreChunkX = chunkX;
			centreChunkY = chunkY;
			int oldBaseX = StaticObject.stateCount;
			int oldBaseY = MapBuilder.baseY;
			StaticObject.stateCount = (chunkX - (mapWidth >> 4)) * 8;
			MapBuilder.baseY = (chunkY - (mapHeight >> 4)) * 8;
			// the mobs stand on scene tiles: they keep their world tiles as the base moves
			int moveX = oldBaseX - StaticObject.stateCount;
			int moveY = oldBaseY - MapBuilder.baseY;
			if (moveX != 0 || moveY != 0) {
				for (int i = 0; i < PlayerList.players.length; i++)
					move(PlayerList.players[i], moveX, moveY);
				for (int i = 0; i < CachedTile.tileCache.length; i++)
					move(CachedTile.tileCache[i], moveX, moveY);
				// and so do the ground items
				SceneUtils.reinsertNodes(-moveX, -moveY, -70);
			}
			if (ControlCharsTable.maps == null) {
				ControlCharsTable.maps = new ControlCharsTable[4];
				for (int plane = 0; plane < 4; plane++)
					ControlCharsTable.maps[plane] = new ControlCharsTable(mapWidth, mapHeight);
			}
			if (forceReload) {
				for (int i = 0; i < regionIds.length; i++) {
					terrainBuffers[i] = null;
					locBuffers[i] = null;
					underwaterTerrainBuffers[i] = null;
					underwaterLocBuffers[i] = null;
				}
			}
			loadPhase = 1;
			// Until update first counts them, every region's two files are pending.
			pendingFiles = 2 * regionIds.length;
			maxPendingFiles = pendingFiles;
			pendingRegions = 0;
			maxPendingRegions = 0;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "bi.B(" + dummy + ',' + chunkY + ',' + underwater + ',' + forceReload + ',' + chunkX + ')');
		}
	}

	/** Moves a mob (if any) and its path by moveX, moveY tiles. */
	private static final void move(Actor mob, int moveX, int moveY) {
		if (mob == null)
			return;
		for (int i = 0; i < mob.offsets.length; i++) {
			mob.offsets[i] += moveX;
			mob.heights[i] += moveY;
		}
		mob.x += moveX * 128;
		mob.z += moveY * 128;
	}

	/** Fetches one region file into its slot; true when it is there or there is none. */
	private static final boolean fetch(int[] ids, byte[][] buffers, int i) {
		if (ids[i] == -1 || buffers[i] != null)
			return true;
		if (!mapArchive.isFileReady(ids[i], 0, -30600))
			return false;
		buffers[i] = mapArchive.getFile(ids[i], -20334, 0);
		return buffers[i] != null;
	}

	/**
	 * Whether every loc of a loc file (ClientHelper.decodeTiles' layout) has the model files of its
	 * shape in memory (ObjectDefinition.modelsReady, which asks for those still missing). update
	 * calls it before placing a region's locs.
	 */
	static final boolean locsReady(byte[] data) {
		ByteStream stream = new ByteStream(data);
		boolean ready = true;
		int id = -1;
		for (int delta = stream.readExtendedSmart((byte) 40); delta != 0; delta = stream.readExtendedSmart((byte) 40)) {
			id += delta;
			while (stream.readSmart(true) != 0) {
				int attributes = stream.readUnsignedByte(255);
				if (!ModelCache2.loadModel(0, id).modelsReady(attributes >> 2, -1))
					ready = false;
			}
		}
		return ready;
	}

	/**
	 * One step of the load (client.java bi.f(-32769), run each tick in states 25 and 28). Phase 1
	 * counts the region files still missing; once none is, phase 2 clears the scene and the
	 * collision maps, decodes the map squares of every region, builds each plane's ground, and then
	 * decodes the locs of one region per step; after the last it builds the terrain and its
	 * occluders, places the lasting loc changes and the ground items again and moves to
	 * the game state (30), or back to the title (10) when no game connection is open. Entered with
	 * nothing loading (a display or option change set state 25 or 28), it builds the scene again
	 * from the files it has.
	 */
	static final void update(int dummy) {
		try {
			++updateCount;
			if (dummy != -32769)
				return;
			if (loadPhase == 0)
				loadPhase = regionIds == null ? 2 : 1;
			if (loadPhase == 1) {
				pendingFiles = 0;
				for (int i = 0; i < regionIds.length; i++) {
					if (underwater) {
						if (!fetch(underwaterTerrainIds, underwaterTerrainBuffers, i))
							pendingFiles++;
						if (!fetch(underwaterLocIds, underwaterLocBuffers, i))
							pendingFiles++;
					} else {
						if (!fetch(terrainIds, terrainBuffers, i))
							pendingFiles++;
						if (!fetch(locIds, locBuffers, i))
							pendingFiles++;
					}
				}
				if (pendingFiles > maxPendingFiles)
					maxPendingFiles = pendingFiles;
				if (pendingFiles > 0)
					return;
				AnimationPlayer.clearCache();
				// the old scene's locs leave their sounds behind
				SceneUtil.clearPendingLists(127, false);
				RegionSetup.setup(mapHeight >> 3, StateManager.cachedModel, 1, mapWidth >> 3);
				MapInit.init((byte) 73, mapHeight, mapWidth, 4);
				TextRenderer.fillPlanes(16384, (byte) 0);
				for (int plane = 0; plane < 4; plane++) {
					ControlCharsTable map = ControlCharsTable.maps[plane];
					map.clear();
				}
				SubInterface.loadMapSquares((byte) -94, underwater);
				// the locs take their heights from the ground
				Panel.renderLayers(null, -15355, 4, StateManager.cachedModel, false);
				loadPhase = 2;
				pendingRegions = regionIds.length;
				maxPendingRegions = pendingRegions;
				return;
			}
			if (loadPhase == 2) {
				if (pendingRegions > 0) {
					int i = regionIds.length - pendingRegions;
					byte[] data = underwater ? underwaterLocBuffers[i] : locBuffers[i];
					// a loc whose model files are not in yet would be placed without its model
					if (data != null && !locsReady(data))
						return;
					if (data != null) {
						int tileX = (regionIds[i] >> 8) * 64 - StaticObject.stateCount;
						int tileY = (regionIds[i] & 0xff) * 64 - MapBuilder.baseY;
						// decodeTiles takes the y base first: its first base goes with the low six bits of a
						// position, the y (plane << 12 | x << 6 | y), and its second with the x.
						ClientHelper.decodeTiles(tileY, tileX, false, -1, StateManager.cachedModel, data, ControlCharsTable.maps);
					}
					pendingRegions--;
				}
				if (pendingRegions == 0) {
					if (regionIds != null) {
						SpriteSequence.shadeTiles(4, false, null, 0, StateManager.cachedModel, ControlCharsTable.maps);
						MapTileProcessor.buildTileFaces(4, 2, StateManager.cachedModel);
					}
					// the timed loc changes go, the lasting ones and the ground items come back
					Tile.clearQueuedEntries(0);
					for (Node pile = GroundItems.piles.first(5773); pile != null; pile = GroundItems.piles.next(100))
						ToolkitModel.placeObjects(-108, (int) (pile.key & 0x3fff), (int) (pile.key >> 14 & 0x3fff), (int) (pile.key >> 28 & 3));
					Pathfinder.builtPlane = HeightLayer.plane;
					loadPhase = 0;
					SceneCache.setState((byte) 0, LocRegistry.connection != null ? 30 : 10);
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "bi.f(" + dummy + ')');
		}
	}

	/**
	 * The statics reset of client.resetStatics (client.java's dm.g): drops the map archive (dm.X). The code is not used.
	 */
	static final void clearMapArchive(int code) {
		mapArchive = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's bi.c): drops cache archive 14 (bi.H). The code is not used.
	 */
	static final void clearSourceCache(byte code) {
		sampleArchive = null;
	}

	/**
	 * Loading stage 110 (client.java's bi.a): keeps the sprite archive (8) and the config archive
	 * (2) that it hands MapBuilder; no file reads them. The flag is not used.
	 */
	static Archive spriteArchive;
	static Archive configArchive;

	static final void keepArchives(Archive sprites, Archive config, boolean flag) {
		spriteArchive = sprites;
		configArchive = config;
	}
}
