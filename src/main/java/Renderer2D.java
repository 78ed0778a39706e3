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
	 * the ground of plane there, seen from the camera (ModelRenderer.cameraX, OptionsEntry.cameraY,
	 * StateManager.spare, turned by TileProcessorValidator.cameraYaw and GameTick.cameraPitch) with
	 * the perspective scale 512, lands in SceneRenderer.screenPos relative to the view's top left
	 * corner, whose centre is (halfWidth, halfHeight); -1, -1 when the point is outside the scene
	 * or behind the camera. The third, fifth and eighth arguments are not used.
	 */
	static final void project(int height, int x, int unused, int halfWidth, int dummy, int z, int halfHeight, int unused2, int plane) {
		if (x < 128 || z < 128 || x > MapBuilder.mapWidth * 128 - 128 || z > MapBuilder.mapHeight * 128 - 128) {
			SceneRenderer.screenPos[0] = -1;
			SceneRenderer.screenPos[1] = -1;
			return;
		}
		int dx = x - ModelRenderer.cameraX;
		int dy = GameUtils.getTileHeight(plane, 0, z, x) - height - OptionsEntry.cameraY;
		int dz = z - StateManager.spare;
		int yaw = TileProcessorValidator.cameraYaw & 0x3fff;
		int pitch = GameTick.cameraPitch & 0x3fff;
		int sinYaw = MapDecoder.sinTable[yaw];
		int cosYaw = MapDecoder.cosTable[yaw];
		int sinPitch = MapDecoder.sinTable[pitch];
		int cosPitch = MapDecoder.cosTable[pitch];
		// the camera looks along -yaw; turn the point so that way is +z, then tilt it by the pitch
		int turnedX = dx * cosYaw + dz * sinYaw >> 15;
		int turnedZ = dz * cosYaw - dx * sinYaw >> 15;
		int tiltedY = dy * cosPitch - turnedZ * sinPitch >> 15;
		int depth = dy * sinPitch + turnedZ * cosPitch >> 15;
		if (depth < 50) {
			SceneRenderer.screenPos[0] = -1;
			SceneRenderer.screenPos[1] = -1;
			return;
		}
		SceneRenderer.screenPos[0] = halfWidth + (turnedX << 9) / depth;
		SceneRenderer.screenPos[1] = halfHeight + (tiltedY << 9) / depth;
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
