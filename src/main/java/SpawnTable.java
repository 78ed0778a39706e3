/**
 * The map elements of the world (MapRegion.spawnData, GameWorld.spawnData in Panel): size
 * entries of an element id and a packed position, the plane in bits 28-29, x in bits 14-27 and y
 * in bits 0-13. MapRegion.addSpawns marks them on the world map, WidgetLayer.renderRegion lists
 * those in the minimap window, CachedTile.drawMinimap draws them. The files that fill it are not
 * in the tree.
 */
final class SpawnTable {
	int size;
	int[] positions;
	int[] ids;
}
