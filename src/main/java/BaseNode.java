/**
 * Base of the wall entities. orientation is the wall's orientation mask on its tile (see
 * SceneUtil.getTableEntry).
 */
abstract class BaseNode extends InputHandler {
	int x;
	int y;
	int z;
	int orientation;

	BaseNode(int x, int y, int z, int orientation) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.orientation = orientation;
	}

	// call counters, zeroed by EntityDecoder2.resetState
	static int keepCounter;
	static int openCounter;
	static int initCounter;
}
