/**
 * Holds call counters that ParamTable.resetState zeroes, of a part of the program that is not in
 * these files. Other files use this name for statics of their own that are not joined here.
 * flagUnused is set when an interface packet passes its sequence check (AnimatedWall.markReady)
 * and taken by GameTick, which then refreshes the interfaces (SceneObjectLoader.refresh).
 */
final class ToneCurve {
	static int assignCount;
	static int resetCount;
	static int offsetCounter;
	static int yankCounter;
	static int growCounter;
	static int wrapCounter;
	static int expandCounter;
	static int mergeCounter;
	static boolean flagUnused;

	// movement type of each player (by index), from the update masks; EntityDecoder.decodeUpdate
	// writes it and moves with it, HuffmanCodec copies it into a new player's first step
	static byte[] slotModes = new byte[2048];
}
