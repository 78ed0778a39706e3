/**
 * A particle texture made into a sprite by PixelRenderer.drawObject and kept in its textureCache
 * by texture id: textures built at 64 pixels (halfSize) are drawn at twice the size. id is the
 * texture id the last-used sprite is checked against; drawObject never sets it, so each draw
 * looks the sprite up in textureCache again.
 */
final class CachedSprite {
	int id;
	boolean halfSize;
	Bitmap bitmap;
}
