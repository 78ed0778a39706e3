/**
 * The 3D game view (a component of content type MinimapConfig.minimapType or
 * SpriteRenderer2.defaultDelay, which WidgetRenderer.drawWidgets draws with drawMinimap).
 */
final class MinimapRenderer {
	static int drawCount;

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
		ImageCache.renderScene(context, GameClock.cycle, SceneHelper.getDetailLevel(1), transform, ModelRenderer.cameraX, OptionsEntry.cameraY, StateManager.spare, null, TileMarks.areaTop, TileMarks.areaMinX, TileMarks.areaMaxX, TileMarks.areaMinY, TileMarks.areaMaxY, HeightLayer.plane + 1, (byte) 0, SpriteRenderer2.stateCount, MapBuilder.baseY, false);
		for (int index = 0; index < PlayerList.count + SceneBuilder.npcCount; index++) {
			SceneRenderer2 mob = index < PlayerList.count ? PlayerList.players[LoadingScreen.fillBuffer[index]] : CachedTile.tileCache[NpcIndexList.indices[index - PlayerList.count]];
			if (mob.drawPriority >= 0) {
				LoginConnector.removeFromTiles(mob);
			}
		}
	}
}
