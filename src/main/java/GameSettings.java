/**
 * Holder of the NPC shadow option that PlayerEntity.buildFrame tests before it builds an NPC's
 * shadow (GameCamera.buildSprite), under the name its caller uses.
 */
final class GameSettings {
	/**
	 * Whether NPCs cast shadows. No file sets it (none of the settings block's fields is tied to
	 * it), so it keeps its starting value: on, as the NPC definition's own shadow flag is.
	 */
	static boolean shadows = true;
}
