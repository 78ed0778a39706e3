/**
 * Sprite group of the right-click menu's header tile, repeated between the two corners
 * (InputHandler.drawOverlay). Nothing writes it yet.
 */
final class SpriteIds {
	static int groupId;
}
