/**
 * Holder of the scene size index (SizeTable.sizes) that WorldLoader.enterWorld builds the scene
 * arrays for (SceneUtil.initMapArrays): 0, the size the scene starts with. No file writes it.
 */
final class MapData {
	static int region;
}
