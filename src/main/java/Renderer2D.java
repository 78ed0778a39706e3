/**
 * One world-map area (a file of the world-map archive's "details" group), kept in
 * MapRegion.entityCache under its id: the archive group of its "area" file, the colour drawn where
 * no floor is (-1 for the floor colour), whether it is shown, and the rectangles that map game
 * positions onto it (MapRegionLoader).
 */
final class Renderer2D extends CacheEntry {

	/**
	 * The first boolean option of the settings block (RenderStateHolder.readStatusPacket sets it
	 * through setFlag, SettingsWriter.save writes it back); no file shows what else reads it.
	 */
	static boolean flag;

	/** Sets flag. The int is a dummy. */
	static final void setFlag(int dummy, boolean value) {
		flag = value;
	}

	/**
	 * The projection of a world point to the screen (hint arrows, RenderUtil.drawSprites; tile
	 * texts, TerrainDecorator.drawTextEffects): the point (x, z) in fine units, height units above
	 * the ground of plane there, seen as the 3D game view sees it (MinimapRenderer.drawMinimap: the
	 * camera at ModelRenderer.cameraX, OptionsEntry.cameraY, StateManager.spare turned by
	 * GameTick.cameraPitch, TileProcessorValidator.cameraYaw and QuadSource.cameraRoll, the
	 * viewport's scales ModelFactory.viewportWidth and SceneCache.viewportHeight), lands in
	 * SceneRenderer.screenPos relative to the view's top left corner, whose centre is (halfWidth,
	 * halfHeight); -1, -1 when the point is outside the scene or behind the camera. The third,
	 * fifth and eighth arguments are not used.
	 */
	static final void project(int height, int x, int unused, int halfWidth, int dummy, int z, int halfHeight, int unused2, int plane) {
		if (x < 128 || z < 128 || x > MapBuilder.mapWidth * 128 - 128 || z > MapBuilder.mapHeight * 128 - 128) {
			SceneRenderer.screenPos[0] = -1;
			SceneRenderer.screenPos[1] = -1;
			return;
		}
		Transform camera = StateManager.cachedModel.createCamera();
		camera.setTransform(ModelRenderer.cameraX, OptionsEntry.cameraY, StateManager.spare, GameTick.cameraPitch, TileProcessorValidator.cameraYaw, QuadSource.cameraRoll);
		int[] point = new int[3];
		camera.transform(x, GameUtils.getTileHeight(plane, 0, z, x) - height, z, point);
		if (point[2] < 50) {
			SceneRenderer.screenPos[0] = -1;
			SceneRenderer.screenPos[1] = -1;
			return;
		}
		SceneRenderer.screenPos[0] = halfWidth + point[0] * ModelFactory.viewportWidth / point[2];
		SceneRenderer.screenPos[1] = halfHeight + point[1] * SceneCache.viewportHeight / point[2];
	}

	int id;
	int groupId;
	int backgroundColor = -1;
	boolean enabled;
	TileNode areas = new TileNode();

	/**
	 * Tells whether map position (x, z) lies in the map side of one of the area's rectangles. The
	 * first argument is -1 at every call.
	 */
	final boolean contains(int dummy, int x, int z) {
		if (dummy != -1)
			enabled = false;
		for (MapRegionLoader area = (MapRegionLoader) areas.first(-1489721243); area != null; area = (MapRegionLoader) areas.next(-88)) {
			if (area.overlaps((byte) -104, z, x))
				return true;
		}
		return false;
	}

	/**
	 * Finds the rectangle that holds game position (x, z) on plane and writes the map position
	 * into out (slot 0 plane 0, slot 1 x, slot 2 z). False when no rectangle holds it. The second
	 * argument is -114 at every call.
	 */
	final boolean mapPosition(int plane, byte dummy, int z, int x, int[] out) {
		if (dummy != -114)
			return false;
		for (MapRegionLoader area = (MapRegionLoader) areas.first(-1489721243); area != null; area = (MapRegionLoader) areas.next(-88)) {
			if (area.containsPoint(x, plane, -1, z)) {
				area.fillRegion(x, out, 106, z);
				return true;
			}
		}
		return false;
	}

	/**
	 * The inverse of mapPosition: finds the rectangle whose map side holds map position (x, z) and
	 * writes the game position into out (slot 0 plane, slot 1 x, slot 2 z). False when no rectangle
	 * holds it. The last argument is -128 at the one call (a click on the world map).
	 */
	final boolean gamePosition(int[] out, int x, int z, int dummy) {
		for (MapRegionLoader area = (MapRegionLoader) areas.first(-1489721243); area != null; area = (MapRegionLoader) areas.next(-88)) {
			if (area.overlaps((byte) -104, z, x)) {
				area.fillBounds(out, z, x, 17806);
				return true;
			}
		}
		return false;
	}
}
