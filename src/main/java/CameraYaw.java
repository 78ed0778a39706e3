/**
 * The orbit camera's yaw, a float in 1/16384-turn units: CameraController.updateCamera wraps it
 * into [0, 16384), GameCamera.updateCamera turns it by deltaTime * speed / 6, and GameTick sends
 * it (shifted right by 3) in the camera packet. GameCamera called it tilt and GameTick heading.
 */
final class CameraYaw {
	static float angle;
	// The yaw's key-driven turn speed: GameCamera.updateCamera adds deltaTime * it / 6 to angle (there InterfaceState.tiltSpeed), GameTick halves it on ticks without a key (there InterfaceState.velocity).
	static float turnSpeed;
	// Set when a key turned the camera (ClientState.adjustScroll: Network.cameraChanged); GameTick then sends yaw and pitch at most every 20 ticks and clears it.
	static boolean moved;
	// The minimap press state (client.java wr.l: 1 on a press on the map, 2 once it is dragged);
	// GameTick zeroes it on ticks whose interfaces hold no minimap component (ClientHelper.current).
	static int mode;
	// Set while the camera turns in steps rather than by its turn speeds: GameCamera.updateCamera then leaves yaw and pitch alone, ClientState.adjustScroll and CachedFile.resetDisplay (the pitch keys) step the pitch directly (there TileInfo2.cameraLocked, DisplayMode.enabled; GameUpdater's Preferences.current.cameraLocked).
	static boolean cameraLocked;
	/**
	 * World-list fetches that failed since the last one that succeeded (LoginError.error counts
	 * them, LoginConnector.performLogin clears them).
	 */
	static int zoom;
	/**
	 * A random offset added to the yaw where the minimap and compass are drawn (CachedTile,
	 * ModelRenderer); ParamTable.resetState draws it anew, in 0..79 or 16304..16383.
	 */
	static int yawOffset;

	/**
	 * The first of the two per-tile values that TerrainTileBuilder hands the ground layer with a tile's
	 * height differences (HeightLayer.buildTileMesh, which neither toolkit uses); no file fills
	 * the grid, so every tile gives 0.
	 */
	static int[][] tileSamples;

	static final int sampleTile(int x, int y) {
		return tileSamples == null ? 0 : tileSamples[x][y];
	}

	/**
	 * Starts the title music (client.java's wr.a, each frame while TitleMusicStart.pending is set, which loading sets
	 * when it is done): asks the music player for the title track (the music group loading stage
	 * 50 found, TitleMusic.group), looping at full volume, and clears TitleMusicStart.pending. The dummy is not used.
	 */
	static final void playTitleMusic(byte dummy) {
		TitleMusicStart.pending = false;
		if (TitleMusic.group != -1) {
			NamedEntry.applyConfig(TitleMusic.group, 0, Interface.archive, true, 179, 255);
		}
	}

	/**
	 * The statics reset of client.resetStatics (client.java's wr.b): the statics traced to wr (CameraYaw's) are
	 * numbers and flags, so there is nothing to drop. The code is not used.
	 */
	static final void clearStatics(int code) {
	}
}
