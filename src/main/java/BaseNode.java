/**
 * Base of the wall entities. orientation is the wall's orientation mask on its tile (see
 * SceneUtil.getTableEntry).
 */
abstract class BaseNode extends InputHandler {
	// Ticks counted by GameTick while ResourceStore.trackedWidget is set; at 15 the widget is marked
	// dirty and released.
	static int ticks;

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

	// call counters, zeroed by ParamTable.resetState
	static int keepCounter;
	static int openCounter;
	static int initCounter;
}
