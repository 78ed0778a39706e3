/**
 * Animation frame base: the list of transform slots a frame can set. Each slot has a type (0
 * origin, 1 translation, 2 rotation, 3 scale, 5 alpha, 7 colour), the vertex labels it moves
 * (faceTextures), a part mask and a visibility flag.
 */
final class CacheHolder {
	int faceCount;
	int[] faceTypes;
	boolean[] visible;
	int[] faceFlags;
	int[][] faceTextures;

	// This project's own frame base layout (file 0 of a group of the base archive, 1): faceCount
	// (unsigned short), then faceCount each of faceTypes (unsigned bytes), visible (bytes, 1 for
	// true), faceFlags (ints) and faceTextures (a label count byte, then the labels as unsigned
	// shorts).
	CacheHolder(ByteStream stream) {
		faceCount = stream.readUnsignedShort(-1);
		faceTypes = new int[faceCount];
		visible = new boolean[faceCount];
		faceFlags = new int[faceCount];
		faceTextures = new int[faceCount][];
		for (int i = 0; i < faceCount; i++)
			faceTypes[i] = stream.readUnsignedByte(255);
		for (int i = 0; i < faceCount; i++)
			visible[i] = stream.readUnsignedByte(255) == 1;
		for (int i = 0; i < faceCount; i++)
			faceFlags[i] = stream.readInt(255);
		for (int i = 0; i < faceCount; i++) {
			faceTextures[i] = new int[stream.readUnsignedByte(255)];
			for (int j = 0; j < faceTextures[i].length; j++)
				faceTextures[i][j] = stream.readUnsignedShort(-1);
		}
	}

	// The tile texts shown over the scene (SpriteNode): FormattedText.queueMessage adds them,
	// TerrainDecorator.drawTextEffects draws them and drops each at its end cycle.
	static TileNode textQueue = new TileNode();
	// call counters, zeroed by ParamTable.resetState
	static int parseCounter;
	static int readCounter;
	static int notifyCounter;
	static int sendCounter;
	static int queryCounter;
	static int bindCounter;
	static int updateCounter;

	/**
	 * The reset ParamTable.resetState runs for a part of the program that is not in these files;
	 * no file gives that part a static, so it has nothing to clear. The argument is not used.
	 */
	static final void clearCaches(int dummy) {
	}
}
