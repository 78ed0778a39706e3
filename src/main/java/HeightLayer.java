/**
 * One ground layer of sizeX by sizeY tiles, made by SceneContext.createTileSet from an elevation
 * grid of sizeX + 1 by sizeY + 1 vertices. Landscape is the software kind.
 */
abstract class HeightLayer {
	// Where ImageCache.sendMessage writes its updates.
	static UpdateSink sink = new UpdateSink();
	// The plane the local player stands on: the level the scene is drawn from and the one route
	// searches, camera and minimap use.
	static int plane;
	// The local player's rights level from the login reply (LoginController); above 0 it unlocks the
	// staff key combination in GameTick.
	static int rank;
	// Screen x of the viewport component ByteGrid.cachedTile (Actor.setRenderContext).
	static int color;
	// A cache SharedStateBase.notifyListener empties (the last clear of StateManager.update); no file
	// puts into it yet. 64 entries, the size most caches in the files have.
	static ObjectCache layer = new ObjectCache(64);

	int sizeX;
	int sizeY;

	// Raw elevation of a vertex.
	abstract int getElevation(int tileX, int tileZ);

	// Elevation at a world position inside the layer, interpolated between the four corners.
	abstract int interpolateHeight(int x, int z);

	// Adds one tile's geometry; vertices are given in tile-local coordinates.
	abstract void buildTileMesh(int tileX, int tileZ, int[] localX, int[] heightOffsets, int[] localZ, int[] vertexColors, int[] vertexFlags, int[] vertexTextures, int[] faceColors, int brightness, int maxLight, boolean unused);

	// Frees the build-time shading once every tile is built.
	abstract void releaseShading();

	abstract void raiseMinHeight(int tileX, int tileZ, int value);

	// Takes the toolkit's current camera for the following renderTile calls.
	abstract void setupCamera(int x, int y, int z, boolean[][] visible, boolean flag);

	abstract void renderTile(int tileX, int tileZ);

	// Draws the tiles of the range marked in visible as flat cells of scale pixels.
	abstract void drawOverview(int screenX0, int screenY0, int scale, int tileXStart, int tileZStart, int tileXEnd, int tileZEnd, boolean[][] visible);

	// A loc's shadow (Matrix) under the ground: taken off, laid on, whether it can be laid, and the
	// one found at a position (LayerRenderer.renderLayers, ObjectDefinition.applyToSprites).
	abstract void updateSprite(Matrix matrix, int x, int y, int width, int height, boolean flag);

	abstract void renderSprite(Matrix matrix, int x, int y, int width, int height, boolean flag);

	abstract boolean occludesSprite(Matrix matrix, int x, int y, int width, int height, boolean flag);

	abstract Matrix pickSprite(int x, int y, Matrix matrix);

	HeightLayer(int sizeX, int sizeY) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
	}
}
