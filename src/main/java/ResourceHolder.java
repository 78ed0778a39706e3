/**
 * Holder of a static that ModelLoader2.clearAll drops, under the name its caller uses.
 */
final class ResourceHolder {
	/** A reference ModelLoader2.clearAll drops; no file shows its type or sets it. */
	static Object instance;
}
