/**
 * One key of an ImageCache (SpriteCache, of the other version, calls it CacheSlot): the key's
 * index in entries and the frame slot that holds its rows. The pool keeps the slots from most to
 * least recently used. Other files use this name only as a holder of unrelated statics.
 */
final class CollisionCheck extends Node {
	// archive 13 (client.java rj.u)
	static Archive archive;
	/**
	 * Two flags of the login reply (LoginController), third and fourth byte after rank and tick:
	 * CommandNode and EntityDecoder treat a chat message as filtered when zapFlag is set and
	 * flagged is not (or LandscapeCache.initialized, the sixth byte, is set) before showing it (EntityDecoder calls them filterActive and bypassFilter, the login code and
	 * CommandNode zapFlag and Overlay.flagged).
	 */
	static boolean zapFlag;
	static boolean flagged;
	int entryIndex;
	int frameSlot;

	/**
	 * Whether tile (x, y) is a bridge: bit 2 of its flags on level 1 (the same test
	 * GameUtils.getTileHeight and ClientHelper make inline). A bridge tile takes its height and
	 * walls from the level above, so callers move one level up (CameraController, SceneHelper) or
	 * draw from the level below (WidgetLayer). Every caller passes 27156.
	 */
	/** How long the environment takes to blend to another chunk's scene settings, in milliseconds; no file gives it. */
	static final int SETTINGS_TRANSITION = 1000;

	/**
	 * The environment step of each game tick (Pathfinder.updateState): the scene settings of the
	 * chunk the local player stands in (SceneSettings.grid) become the ones the environment
	 * blends to (SceneController.applySettings), the blend advances (ObjectCache.blendPalette)
	 * and the toolkit takes the current light, brightness and sky box (LoginConnector.updateAudio,
	 * which works on the toolkit in use, StateManager.cachedModel). The dummy is not used.
	 */
	static final void check(int dummy, SceneContext toolkit) {
		if (SceneSettings.grid != null && SceneHelper.activeScene != null) {
			int chunkX = SceneHelper.activeScene.x >> 10;
			int chunkY = SceneHelper.activeScene.z >> 10;
			if (chunkX >= 0 && chunkY >= 0 && chunkX < SceneSettings.grid.length && chunkY < SceneSettings.grid[chunkX].length && SceneSettings.grid[chunkX][chunkY] != null)
				SceneController.applySettings(SETTINGS_TRANSITION, SceneSettings.grid[chunkX][chunkY], 12921);
		}
		if (ObjectCache.targetSettings != null)
			ObjectCache.blendPalette(30721);
		LoginConnector.updateAudio(true);
	}

	/**
	 * Whether the scene point (x, y, z) projects into the game view of the toolkit in use: the
	 * point test of SceneLocLoader.isTileVisible and Actor.
	 */
	static final boolean isVisible(int x, int y, int z) {
		return StateManager.cachedModel.isOnScreen(x, y, z, x, y, z);
	}

	static final boolean isBridge(int check, int x, int y) {
		return (TileSettings.flags[1][x][y] & 2) == 2;
	}

	CollisionCheck(int entryIndex, int frameSlot) {
		this.entryIndex = entryIndex;
		this.frameSlot = frameSlot;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's rj.e): drops archive 13 (rj.u). The code is not used.
	 */
	static final void clearArchive(int code) {
		archive = null;
	}

	/**
	 * Counts the overhead texts of the mobs in view down by one tick (GameTick): the local player,
	 * the players in view and the NPCs in view. The update masks show a text for
	 * overheadTextCycle ticks. The argument is not used.
	 */
	static final void update(int dummy) {
		for (int i = 0; i < PlayerList.count; i++) {
			Player player = PlayerList.players[LoadingScreen.fillBuffer[i]];
			if (player != null)
				countDown(player);
		}
		for (int i = 0; i < SceneBuilder.npcCount; i++) {
			PlayerEntity npc = CachedTile.tileCache[NpcIndexList.indices[i]];
			if (npc != null)
				countDown(npc);
		}
	}

	private static void countDown(Actor mob) {
		if (mob.overheadTextCycle > 0)
			mob.overheadTextCycle--;
	}

	/**
	 * One of the cache clears StateManager.update runs: it empties the variable definitions
	 * (MapLoader.pool), the varbit definitions (BitFieldDefinition.cache) and the client variable
	 * definitions (ConfigDefinitions.cache). No file ties this clear to its caches; they are this
	 * project's choice among the caches the update cleared nowhere else. The argument is not used.
	 */
	static final void process(int dummy) {
		synchronized (MapLoader.pool) {
			MapLoader.pool.clearAll(-22032);
		}
		synchronized (BitFieldDefinition.cache) {
			BitFieldDefinition.cache.clearAll(-22032);
		}
		synchronized (ConfigDefinitions.cache) {
			ConfigDefinitions.cache.clearAll(-22032);
		}
	}
}
