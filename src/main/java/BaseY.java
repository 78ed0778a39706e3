/**
 * Holder of the scene's base tile y (the south edge of the loaded area; SpriteRenderer2.stateCount
 * is its x). MapBuilder.build sets both.
 */
final class BaseY {
	static int y;
}
