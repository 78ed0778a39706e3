/**
 * Holder of the flag SpriteSequence.shadeTiles tests after a full scene build before it applies
 * the scene lighting (SceneLighting.apply), under the name its caller uses.
 */
final class SceneFlags {
	/** No file sets it, so it stays false until something does. */
	static boolean ready;
}
