/**
 * The loc animation packets (CommandNode's absolute one and RenderHelper's region-update one):
 * the animated loc of layer (ShapeTables.layerForShape of its shape) on a tile runs animation
 * animId from its start, or, for -1, goes back to its definition's own animation
 * (PathWalker.requestRoute). Only the animated loc kinds hold a PathWalker: AnimatedWall (wall),
 * AnimatedWallDecoration, SceneView (interactive) and AnimatedGroundDecoration; a static loc on
 * the tile, or one of another shape or rotation, is left as it is.
 *
 * Both callers pass the tile's y before the plane and its x after it (CommandNode's names
 * localX/localY are the other way round: its tileX is the low 14 bits of the packed position,
 * which PlayerList.positions and TerrainRenderer take as y), and 8 as the dummy.
 */
final class LocSpawner {

	static final void spawn(int rotation, int animId, int layer, int y, int plane, int x, int dummy, int shape) {
		if (x < 0 || y < 0 || x >= MapBuilder.mapWidth || y >= MapBuilder.mapHeight)
			return;
		Renderable loc = null;
		PathWalker walker = null;
		if (layer == 0) {
			BaseNode wall = TileUtil.getWall(plane, x, y);
			if (wall instanceof AnimatedWall) {
				loc = (AnimatedWall) wall;
				walker = ((AnimatedWall) wall).operations;
			}
		} else if (layer == 1) {
			SceneObject decoration = TerrainRenderer.getSceneObject(plane, x, y);
			if (decoration instanceof AnimatedWallDecoration) {
				loc = (AnimatedWallDecoration) decoration;
				walker = ((AnimatedWallDecoration) decoration).operations;
			}
		} else if (layer == 2) {
			GroundItem object = TileUtil.getObjectAt(plane, x, y, SceneView.class);
			if (object != null) {
				loc = (SceneView) object;
				walker = ((SceneView) object).view;
			}
		} else if (layer == 3) {
			Dialog decoration = TileUtil.getGroundDecoration(plane, x, y);
			if (decoration instanceof AnimatedGroundDecoration) {
				loc = (AnimatedGroundDecoration) decoration;
				walker = ((AnimatedGroundDecoration) decoration).operations;
			}
		}
		if (walker == null)
			return;
		if (loc.getType(85) != shape || loc.getRotation((byte) -106) != rotation)
			return;
		walker.requestRoute(animId, (byte) -100);
	}
}
