/**
 * Holds a call counter that ResourceCache.dispatchAction keeps here for the packet of component
 * option 2.
 */
final class ScriptNode {
	static int option2Count;
}
