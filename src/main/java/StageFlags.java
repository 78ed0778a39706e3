/**
 * Holder of a value ItemDefinition.resetState (which no file calls) set to -3; no file reads it.
 */
final class StageFlags {
	static int stage;
}
