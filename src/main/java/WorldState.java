/**
 * Holder of a value ItemDefinition.resetState (which no file calls) set to 0; no file reads it.
 */
final class WorldState {
	static int index;
}
