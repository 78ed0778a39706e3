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

	// The frame base file layout is in no file, so nothing here decodes one.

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
