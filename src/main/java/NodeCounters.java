/**
 * Holder of a count that the scene set-up (InputHandler.initWorld) zeroes together with the scene
 * event queue; no file counts with it yet.
 */
final class NodeCounters {
	static int created;
}
