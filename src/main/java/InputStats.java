/**
 * Holder of the option 8 packet counter that ResourceCache.dispatchAction keeps here.
 */
final class InputStats {
	static int option8Count;
}
