/**
 * The working state of one bzip2 decode: input and output positions, the bit reader, the
 * Huffman tables of the current block and the move-to-front list.
 */
final class Bzip2State {
	byte[] inBuf;
	int inPos;
	int inCount;
	byte[] outBuf;
	int outPos;
	int outRemaining;
	int totalOut;
	int bitBuf;
	int bitCount;
	int blockSizeFactor;
	int origPtr;
	int tPos;
	int blockLen;
	int decodedCount;
	int lastSym;
	int pendingRun;
	byte runByte;
	int symbolCount;
	boolean[] inUse = new boolean[256];
	boolean[] inUseGroups = new boolean[16];
	byte[] usedSymbols = new byte[256];
	byte[] selectorMtf = new byte[18002];
	byte[] selectors = new byte[18002];
	byte[][] codeLengths = new byte[6][258];
	int[][] limits = new int[6][258];
	int[][] bases = new int[6][258];
	int[][] perms = new int[6][258];
	int[] minLens = new int[6];
	int[] unzftab = new int[256];
	int[] cftab = new int[257];
	byte[] mtf = new byte[4096];
	int[] mtfBase = new int[16];
}
