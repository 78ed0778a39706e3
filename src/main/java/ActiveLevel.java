/**
 * How far below the lowest ground ImageCache.renderScene's visibility lines reach. Nothing sets
 * it, so the lines end at the ground.
 */
final class ActiveLevel {
	static int baseHeight;
}
