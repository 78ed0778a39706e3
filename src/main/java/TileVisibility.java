/**
 * Which planes of the scene are built and drawn for the plane the local player stands on
 * (HeightLayer.plane): TerrainTileBuilder builds, SceneLocLoader places and SceneHelper marks only
 * the tiles this passes, and Pathfinder.updateState rebuilds the scene when the plane changes.
 */
final class TileVisibility {
	/** Whether every plane is built whatever the player's plane; nothing sets it yet. */
	static boolean allPlanes;

	/** Whether every tile is built (the dummy is not used). */
	static final boolean drawAllTiles(int dummy) {
		return allPlanes;
	}

	/**
	 * Whether tile (x, y) of plane is seen from the player's plane: planes up to the player's,
	 * a tile under a bridge (settings bit 2 on plane 1) one plane lower, and a tile whose
	 * settings carry bit 8 (never hidden, as Pathfinder.floodFill leaves it) from any plane.
	 * The dummy is not used.
	 */
	static final boolean isVisible(int x, int y, byte[][][] settings, byte dummy, int plane) {
		return isSeen(x, y, settings, plane, HeightLayer.plane);
	}

	static final boolean isSeen(int x, int y, byte[][][] settings, int plane, int viewerPlane) {
		if (allPlanes)
			return true;
		int shown = plane;
		if (shown > 0 && (settings[1][x][y] & 2) != 0)
			shown--;
		return shown <= viewerPlane || (settings[plane][x][y] & 8) != 0;
	}
}
