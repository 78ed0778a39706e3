/**
 * Draws a map element's icon on the minimap (CachedTile.drawMinimap: the map icons of the
 * region's spawn data, of map-function locs and of NPCs).
 */
final class MinimapIcon {
	static int drawCount;

	/**
	 * Draws the icon of map element elementId (SceneObjectLoader.loadFrame, FrameInfo.getIcon)
	 * offsetX, offsetY minimap pixels from the map centre through the component's clip mask, as
	 * Rasterizer.drawSprite places the minimap dots; nothing for -1, an element without an icon or
	 * one whose sprite is not loaded yet. The first argument is a dummy.
	 */
	static final void draw(int dummy, int offsetY, int elementId, CachedTile component, int y, LoginConnector mask, int x, int offsetX, SceneContext renderer) {
		drawCount++;
		if (elementId < 0) {
			return;
		}
		FrameInfo element = SceneObjectLoader.loadFrame(elementId, 36);
		Bitmap icon = element.getIcon(renderer, 0);
		if (icon != null) {
			Rasterizer.drawSprite(icon, 0, mask, component, y, x, offsetX, offsetY);
		}
	}
}
