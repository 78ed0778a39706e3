/**
 * Holder of the outgoing packet type that callers name under Iterator. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Iterator {
	/** The walk packet (MapRegionLoader2.resetRenderState, mode 0; mode 1 sends Tile.minimapWalkPacket). */
	static LayoutHelper walkPacket = new LayoutHelper(56, 5);

	/** A reference PlayerAppearance.clearAll drops; no file shows its type or sets it. */
	static Object current;

	// call counters, zeroed by ParamTable.resetState
	static int applyCounter;
	static int clearCounter;
	static int emitCounter;
	static int fetchCounter;
}
