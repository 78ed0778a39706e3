/**
 * Per plane and tile, the mark that Pathfinder.floodFill writes on each tile it reaches, so a
 * fill run with the same mark value does not visit a tile twice (planes by width by height, like
 * TileSettings.flags). No file read so far allocates it; see the issue note.
 */
final class TileMarks {
	static byte[][][] marks;
}
