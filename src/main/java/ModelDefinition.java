/**
 * Holds call counters. Other files also use statics of this class that are not written yet.
 */
final class ModelDefinition {
	// mouse movement packets opened (GameTick.updateGameTick)
	static int sentCount;
}
