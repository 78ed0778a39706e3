/**
 * Holds call counters that EntityDecoder2.resetState zeroes, of a part of the program that is not
 * in these files. GameThread and ImageCache use the name for a worker and a scene renderer, which
 * no file holds either; whether those are this class is not shown.
 */
class TaskSource {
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
