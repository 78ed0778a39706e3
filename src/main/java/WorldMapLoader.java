/**
 * Which world-map area is loaded (MapRegion.localPlayer, its floors and locs in MapRegion's
 * arrays): MapRegion.initFromArchive drops it after reading the details, and the world-map draw
 * (WorldMapRenderer) loads the area that holds the local player when none is loaded.
 */
final class WorldMapLoader {
	/** Whether MapRegion holds a loaded area. */
	static boolean loaded;
	/** The zoom the world map opens at (pixels per two map units); no file gives it. */
	static final float DEFAULT_ZOOM = 4.0F;
	/** The side of the overlay shape masks (MapRegion.tileLevels), which the draw scales to the tile; no file gives it. */
	static final int MASK_SIZE = 8;

	/**
	 * Sets whether an area counts as loaded; with clearArea the current area is dropped, so the
	 * next draw loads one again. The dummy is not used.
	 */
	static final void update(boolean isLoaded, boolean clearArea, int dummy) {
		loaded = isLoaded;
		if (clearArea) {
			MapRegion.localPlayer = null;
		}
	}

	/**
	 * Loads the area that holds the local player's map position, once its "area" group is at
	 * hand: the region is the area's map-side rectangles rounded out to whole map squares, and
	 * the map opens centred on the player. Returns whether an area is loaded.
	 */
	static final boolean load(SceneContext context) {
		// Panel.resetState drops the area (localPlayer) when the map closes
		if (loaded && MapRegion.localPlayer != null)
			return true;
		if (MapRegion.archive == null || SceneHelper.activeScene == null)
			return false;
		int plane = HeightLayer.plane;
		int playerX = StaticObject.stateCount + (SceneHelper.activeScene.x >> 7);
		int playerZ = MapBuilder.baseY + (SceneHelper.activeScene.z >> 7);
		int[] position = new int[3];
		Renderer2D found = MapRegion.findArea(plane, playerX, playerZ, position);
		if (found == null || !MapRegion.archive.isGroupReady(found.groupId, (byte) 0))
			return false;
		MapRegion.setLocalPlayer(found.id);
		int minX = Integer.MAX_VALUE;
		int minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxZ = Integer.MIN_VALUE;
		for (MapRegionLoader rectangle = (MapRegionLoader) found.areas.first(-1489721243); rectangle != null; rectangle = (MapRegionLoader) found.areas.next(-88)) {
			minX = Math.min(minX, rectangle.heightOffset);
			maxX = Math.max(maxX, rectangle.originX);
			minZ = Math.min(minZ, rectangle.originY);
			maxZ = Math.max(maxZ, rectangle.depth);
		}
		MapRegion.regionBaseX = minX & ~63;
		MapRegion.regionBaseY = minZ & ~63;
		MapRegion.regionWidth = (maxX | 63) + 1 - MapRegion.regionBaseX;
		MapRegion.regionHeight = (maxZ | 63) + 1 - MapRegion.regionBaseY;
		Instrument.count = client.spareBuffer.getEntrySize(4, (byte) -41);
		MapRegion.allocateArrays();
		MapRegion.tileLevels = MonoRowCache.buildMaskTable(true, MapRegion.lightLevel = MASK_SIZE);
		MapRegion.loadArea(context, 0, 0);
		// the world's map elements in the area, once a table of them is at hand (as WidgetLayer reads it)
		if (MapRegion.spawnData != null)
			MapRegion.addSpawns();
		MapRegion.computeFloorColors(Actor.sceneBuffer, 0, 0);
		if (MapRegion.zoom <= 0.0F)
			MapRegion.zoom = MapRegion.lightScale = DEFAULT_ZOOM;
		if (found.mapPosition(plane, (byte) -114, playerZ, playerX, position)) {
			ModelCache3.mapCentreX = position[1] - MapRegion.regionBaseX;
			ModelCache3.mapCentreY = position[2] - MapRegion.regionBaseY;
		} else {
			ModelCache3.mapCentreX = MapRegion.regionWidth / 2;
			ModelCache3.mapCentreY = MapRegion.regionHeight / 2;
		}
		loaded = true;
		return true;
	}
}
