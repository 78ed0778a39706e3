/**
 * Holder of the level SpriteSequence.shadeTiles tests after a full scene build before it loads
 * the default environment (Environment.loadDefaults), under the name its caller uses.
 */
final class GraphicsOptions {
	/** No file sets it, so it stays 0 until something does. */
	static int level;
}
