/**
 * The scene sizes in tiles that the region packets choose by index (SceneUtil.initMapArrays):
 * index 0 is the size the scene starts with, 104 tiles (13 chunks); each next one adds two
 * chunks. No file gives the values; the region packets of the stand-in send 0.
 */
final class SizeTable {
	static int[] sizes = {104, 120, 136, 152};
}
