/**
 * The 3D game view (a component of content type MinimapConfig.minimapType or
 * StaticObject.defaultDelay, which WidgetRenderer.drawWidgets draws with drawMinimap).
 */
final class MinimapRenderer {
	static int drawCount;
	/** GameClock.cycle at the last draw, -1 before the first: the projectiles and spot animations advance by the cycles since. */
	private static int lastCycle = -1;

	/**
	 * Draws the scene into the component at (left, top), width by height: keeps the view's
	 * projection origin (its centre, which setViewport takes and from which the menu ray is cast),
	 * size and centre where ClientHelper.buildMenu casts its menu ray
	 * (ViewportLayout.originX, RenderLayer.originY, ModelFactory.viewportWidth,
	 * SceneCache.viewportHeight, ViewportState.centerX, Panel.centerY), sets the toolkit's viewport
	 * and the camera the menu uses, starts a new tile visibility cycle and draws the scene
	 * (ImageCache.renderScene) at the detail level, with no roofs hidden. Before a scene is loaded
	 * the view is black. The dummy and the second view type are not told apart here.
	 */
	static final void drawMinimap(int width, int left, int dummy, boolean secondary, int height, int top) {
		drawCount++;
		ViewportLayout.originX = left + width / 2;
		RenderLayer.originY = top + height / 2;
		ModelFactory.viewportWidth = width;
		SceneCache.viewportHeight = height;
		ViewportState.centerX = left + width / 2;
		Panel.centerY = top + height / 2;
		SceneContext context = StateManager.cachedModel;
		context.setClipRect(left, top, left + width, top + height);
		if (MapLoader.regionTiles == null || ObjectDefinition.sharedLayers == null) {
			context.fillRect(left, top, width, height, 0xff000000, 0);
			return;
		}
		context.setViewport(ViewportLayout.originX, RenderLayer.originY, ModelFactory.viewportWidth, SceneCache.viewportHeight);
		context.setCenter(ViewportState.centerX, Panel.centerY, ModelFactory.viewportWidth, SceneCache.viewportHeight);
		// A camera of its own: the thread's current transform is the scratch each loc fills with its placement.
		Transform transform = context.createCamera();
		transform.setTransform(ModelRenderer.cameraX, OptionsEntry.cameraY, StateManager.spare, GameTick.cameraPitch, TileProcessorValidator.cameraYaw, QuadSource.cameraRoll);
		context.setCamera(transform);
		TextInputHandler.visibilityCycle++;
		// The mobs stand on their tiles for this frame only: placed by priority, taken off after the draw.
		client.computePriorities();
		for (int plane = 0; plane < 4; plane++) {
			client.clearTilePriorities();
			client.markEntityTiles(plane);
			client.prepareEntities(plane);
		}
		client.refreshUnaligned();
		// The projectiles and the tile spot animations of this frame, advanced and placed like the mobs; finished ones are released.
		FrameTimer.elapsed = lastCycle < 0 ? 0 : GameClock.cycle - lastCycle;
		lastCycle = GameClock.cycle;
		Library3D.updateSprites(-120);
		for (Channel entry = (Channel) GraphicList.entries.advanceFirst((byte) 61); entry != null; entry = (Channel) GraphicList.entries.nextCursor(124)) {
			SpriteSequence graphic = entry.graphic;
			if (GameClock.cycle < graphic.frameSpan || graphic.plane != HeightLayer.plane)
				continue;
			graphic.advance(FrameTimer.elapsed, (byte) -100);
			if (graphic.finished) {
				entry.unlink((byte) -50);
				graphic.resetPending(0);
			} else
				TileUtil.addObject(graphic, true);
		}
		ImageCache.renderScene(context, GameClock.cycle, SceneHelper.getDetailLevel(1), transform, ModelRenderer.cameraX, OptionsEntry.cameraY, StateManager.spare, null, TileMarks.areaTop, TileMarks.areaMinX, TileMarks.areaMaxX, TileMarks.areaMinY, TileMarks.areaMaxY, HeightLayer.plane + 1, (byte) 0, StaticObject.stateCount, MapBuilder.baseY, false);
		for (int index = 0; index < PlayerList.count + SceneBuilder.npcCount; index++) {
			Actor mob = index < PlayerList.count ? PlayerList.players[LoadingScreen.fillBuffer[index]] : CachedTile.tileCache[NpcIndexList.indices[index - PlayerList.count]];
			if (mob.drawPriority >= 0) {
				LoginConnector.removeFromTiles(mob);
				if (mob.overheadText != null && mob.overheadTextCycle > 0)
					drawOverheadText(mob);
			}
		}
		for (MapBounds entry = (MapBounds) ProjectileList.entries.advanceFirst((byte) 61); entry != null; entry = (MapBounds) ProjectileList.entries.nextCursor(124))
			takeOff(entry.projectile);
		for (Channel entry = (Channel) GraphicList.entries.advanceFirst((byte) 61); entry != null; entry = (Channel) GraphicList.entries.nextCursor(124))
			takeOff(entry.graphic);
	}

	/** Takes an entity that TileUtil.addObject may have placed this frame off its tiles again. */
	private static void takeOff(GroundItem item) {
		if (item.minX >= 0 && item.minY >= 0 && item.maxX < MapBounds.sizeX && item.maxY < MapBounds.sizeY)
			LoginConnector.removeFromTiles(item);
	}

	/**
	 * A mob's overhead text, centred above its head (Actor.getTileLevel) in the menu font.
	 * Which chat effect picks which draw is this project's own choice: 1 the wave, 2 the wave on
	 * both axes, 3 the wave that flattens as the text's cycles run out, any other the plain line.
	 * No file gives the chat colours, so every line is yellow.
	 */
	private static void drawOverheadText(Actor mob) {
		Renderer2D.project(mob.getTileLevel((byte) 94), mob.x, 0, ViewportState.centerX, 0, mob.z, Panel.centerY, 0, mob.plane);
		int x = SceneRenderer.screenPos[0];
		int y = SceneRenderer.screenPos[1];
		if (x < 0)
			return;
		int colour = 0xffffff00;
		int shadow = 0xff000000;
		if (mob.chatEffect == 1)
			Mixer.fontRenderer.drawWaveText(GameClock.cycle, y, shadow, false, colour, x, mob.overheadText);
		else if (mob.chatEffect == 2)
			Mixer.fontRenderer.drawSineWave(x, colour, y, shadow, GameClock.cycle, true, mob.overheadText);
		else if (mob.chatEffect == 3)
			Mixer.fontRenderer.drawFadingWaveText(colour, shadow, y, mob.overheadText, x, 150 - mob.overheadTextCycle, 45, GameClock.cycle);
		else
			Mixer.fontRenderer.drawCenteredText(-3700, colour, shadow, y, x, mob.overheadText);
	}
}
