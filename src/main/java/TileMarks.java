/**
 * Per plane and tile, the mark that Pathfinder.floodFill writes on each tile it reaches, so a
 * fill run with the same mark value does not visit a tile twice (planes by width by height, like
 * TileSettings.flags). No file read so far allocates it.
 *
 * The area arrays hold, per fill index (LandscapeCache.processAll numbers the successful fills,
 * at most 512), what Pathfinder.floodFill found on the raised levels: the highest tile elevation
 * (areaTop, -1000000 while none) and the bounds of the raised tiles in fine units (tile * 128),
 * padded at the end of the fill by 10 on areaTop and 50 on each bound. floodFill is their only
 * user in the files; no file allocates or resets them.
 */
final class TileMarks {
	static byte[][][] marks;
	static int[] areaTop;
	static int[] areaMinX;
	static int[] areaMaxX;
	static int[] areaMinY;
	static int[] areaMaxY;
}
