/**
 * Holder of the option 10 packet counter that ResourceCache.dispatchAction keeps here.
 */
final class ButtonStats {
	static int option10Count;
}
