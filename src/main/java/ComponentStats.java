/**
 * Holder of the option 4 packet counter that ResourceCache.dispatchAction keeps here.
 */
final class ComponentStats {
	static int option4Count;
}
