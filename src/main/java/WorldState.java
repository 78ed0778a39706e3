/**
 * Holder of a value ObjectDefinition2.resetState (which no file calls) set to 0; no file reads it.
 */
final class WorldState {
	static int index;
}
