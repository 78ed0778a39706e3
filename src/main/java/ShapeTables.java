/**
 * The scene layer each loc shape is placed in (SceneLocLoader.placeLocation): shapes 0-3 are walls
 * (layer 0, TileUtil.getWall), 4-8 wall decorations (layer 1, TerrainRenderer.getSceneObject),
 * 9-21 the interactive locs of SceneGraph (layer 2) and 22 the ground decoration (layer 3,
 * TileUtil.getGroundDecoration). Read by the temporary loc changes (TerrainDecorator.processChanges,
 * SceneBuilder.resolveComponent).
 */
final class ShapeTables {
	static final int[] layerForShape = new int[] { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };
}
