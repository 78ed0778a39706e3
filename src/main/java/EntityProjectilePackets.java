/**
 * Holder of the region-update packet type that callers name under EntityProjectilePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class EntityProjectilePackets {
	/** A projectile from a mob (RenderHelper.dispatchEvent). */
	static StoredMessage packet = new StoredMessage(5, 17);
}
