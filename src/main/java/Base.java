/**
 * Holds call counters that ParamTable.resetState zeroes, of a part of the program that is not in
 * these files. Other files use this name for statics of their own that are not joined here.
 */
class Base {
	// The step of the random drift of Node.offset: GameTick adds it every 500 ticks and turns it to 2
	// below -55 and to -2 above 55. It starts moving up, as ResampleRenderer.mode does.
	static int step = 2;

	static int queryCounter;
	static int readCounter;
	static int updateCounter;
	static int sendCounter;
	static int openCounter;
}
