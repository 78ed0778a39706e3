/**
 * An int value in a definition's param table (opcode 249), stored under its param id.
 */
final class ModelDef extends Node {
	int value;

	// call counter, zeroed by ParamTable.resetState
	static int parseCounter;
	// A view anchor WidgetDefinition.updateCoordinates sets; nothing reads it.
	static int anchorY;
	// A count ItemDefinition.resetState (which no file calls) zeroes; no file reads it.
	static int count;

	ModelDef(int value) {
		this.value = value;
	}
}
