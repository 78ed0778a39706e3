/**
 * Holds a random drift and call counters that EntityDecoder2.resetState zeroes, of a part of the
 * program that is not in these files (no other file uses the name).
 */
final class TaskSource {
	// A random drift, -40..39 when EntityDecoder2.resetState draws it: GameTick steps it by
	// ResampleRenderer.mode every 500 ticks and turns the step back beyond -40 and 40. No file
	// shows its reader.
	static int offset;

	// call counters, zeroed by EntityDecoder2.resetState
	static int bindCounter;
	static int encodeCounter;
	static int extractCounter;
	static int growCounter;
	static int openCounter;
	static int parseCounter;
	static int queryCounter;
	static int readCounter;
	static int sendCounter;
	static int tickCounter;
	static int updateCounter;
	static int yieldCounter;
	static int zoomCounter;
}
