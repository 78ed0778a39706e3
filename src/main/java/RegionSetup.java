/**
 * Sets up the scene for a toolkit and a map size in chunks (PanelWindow after the toolkit is
 * made, SceneUtil.initMapArrays after the map size changes): the scene's tile grids
 * (InputHandler.initWorld) at 128 units a tile, four planes, and a view radius of VIEW_RADIUS
 * tiles, the tile visibility cache (client.tileVisibility) and the scene settings of each chunk
 * (SceneSettings.grid, all at the defaults: Pathfinder.fillGrid); the point-light tables
 * (withObjects) only for the OpenGL toolkit (RenderContext), the one that draws point lights.
 */
final class RegionSetup {
	/** How far from the camera tiles are drawn; no file gives it. */
	static final int VIEW_RADIUS = 25;

	static final void setup(int chunksY, SceneContext toolkit, int dummy, int chunksX) {
		InputHandler.initWorld(7, 4, chunksX << 3, chunksY << 3, VIEW_RADIUS, false, toolkit instanceof RenderContext);
		client.tileVisibility = new int[4][(chunksX << 3) + 1][(chunksY << 3) + 1];
		SceneSettings.grid = new SceneSettings[chunksX][chunksY];
		Pathfinder.fillGrid(false);
	}
}
