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

	CacheHolder(ByteStream stream) {
		faceCount = stream.readUnsignedByte(255);
		faceTypes = new int[faceCount];
		visible = new boolean[faceCount];
		faceFlags = new int[faceCount];
		faceTextures = new int[faceCount][];
		for (int i = 0; i < faceCount; i++) {
			faceTypes[i] = stream.readUnsignedByte(255);
			// Type 6 is a second rotation kind, drawn as type 2.
			if (faceTypes[i] == 6) {
				faceTypes[i] = 2;
			}
		}
		for (int i = 0; i < faceCount; i++) {
			visible[i] = stream.readUnsignedByte(255) == 1;
		}
		for (int i = 0; i < faceCount; i++) {
			faceFlags[i] = stream.readUnsignedShort(-117);
		}
		for (int i = 0; i < faceCount; i++) {
			faceTextures[i] = new int[stream.readUnsignedByte(255)];
		}
		for (int i = 0; i < faceCount; i++) {
			for (int j = 0; j < faceTextures[i].length; j++) {
				faceTextures[i][j] = stream.readUnsignedByte(255);
			}
		}
	}

	// The tile texts shown over the scene (SpriteNode): FormattedText.queueMessage adds them,
	// TerrainDecorator.drawTextEffects draws them and drops each at its end cycle.
	static TileNode textQueue = new TileNode();
	// call counters, zeroed by EntityDecoder2.resetState
	static int parseCounter;
	static int readCounter;
	static int notifyCounter;
	static int sendCounter;
	static int queryCounter;
	static int bindCounter;
	static int updateCounter;
}
