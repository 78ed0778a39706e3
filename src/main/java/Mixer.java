/**
 * The orbit camera's pitch, a float in 1/16384-turn units: CameraController.updateCamera holds it
 * between 1024 and 3072, GameCamera.updateCamera turns it by deltaTime * speed / 6, and GameTick
 * sends it (shifted right by 3) after the yaw in the camera packet. GameCamera called it rotation
 * and GameTick angle. (Only a holder: it has nothing to do with the sound mixer.)
 */
final class Mixer {
	/**
	 * One of the model-level setters SceneView.applyOptions runs: the interface effect models take
	 * the new lighting level (ClanMessages.stateFlag, which CachedTile builds them with) and the
	 * cached ones (CachedTile.effectModelCache) are dropped. The first argument is not used.
	 */
	static final void applyFlags(int dummy, int level) {
		ClanMessages.stateFlag = level;
		synchronized (CachedTile.effectModelCache) {
			CachedTile.effectModelCache.clearAll(-22032);
		}
	}

	static float zoom;
	// The pitch's key-driven turn speed: GameCamera.updateCamera adds deltaTime * it / 6 to zoom (there FrameInfo.rotationSpeed), ClientState.adjustScroll moves it toward -12 (there CameraState.pitch), CachedFile.resetDisplay toward 12 (there CameraState.zoom), GameTick halves it on ticks without a key (there FrameInfo.velocity).
	static float turnSpeed;
	// A countdown in game ticks: Pathfinder.matchesState sets it to 250 and GameTick.updateGameTick lowers it by one per tick down to 0.
	static int delay;
	// The metrics of the font the right-click menu is drawn in: CachedFile.refreshItems sizes the box from its header text, InputHandler.drawOverlay puts a row's icon after its text, TextureGenerator sizes the mouse-over text, LoadingScreen steps the console lines by its height. No file shows where it is set.
	static FontMetrics font;
	// The font that Mixer.font measures, as a renderer: LoadingScreen draws the console lines and input row with it, InputHandler.drawOverlay the menu title and rows (there GraphicsContext.current). Font loading, which would set it, is not in the files.
	static TextRenderer fontRenderer;
}
