/**
 * Holder of a static that PlayerAppearance.clearAll drops, under the name its caller uses.
 */
final class ResourceHolder {
	/** A reference PlayerAppearance.clearAll drops; no file shows its type or sets it. */
	static Object instance;
}
