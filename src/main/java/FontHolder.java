/**
 * The heights of the text icons in TextRenderer.images (index for index), passed with them where
 * the right-click menu's options are drawn (InputHandler.drawOverlay) and where
 * TextureGenerator.drawNameTag draws the mouse-over text. Null draws
 * each icon at its own height; nothing allocates it yet. Other files use this name for statics of
 * their own that are not joined here.
 */
final class FontHolder {
	static int[] font;
}
