/**
 * Holder of the option 7 packet counter that ResourceCache.dispatchAction keeps here.
 */
final class ClickStats {
	static int option7Count;
}
