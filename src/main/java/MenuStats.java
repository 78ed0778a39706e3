/**
 * Holder of the option 1 packet counter that ResourceCache.dispatchAction keeps here.
 */
final class MenuStats {
	static int option1Count;
}
