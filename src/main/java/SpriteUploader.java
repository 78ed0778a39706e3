/**
 * Gives the text renderer its icons (loading stage 120 and MonoRowCache.reloadState, right after
 * NodeCache.loadArrays): the icon sprites of RenderUtil.spriteArray become TextRenderer.images 0
 * on, which <img=N> tags draw, and the slots after them (LayoutManager.IMAGE_SLOTS) are left for
 * the icons RenderStateHolder.buildImageTags adds from TextRenderer.nextImage on.
 */
final class SpriteUploader {
	static final void upload(byte dummy, Bitmap[] icons) {
		TextRenderer.images = new Bitmap[icons.length + LayoutManager.IMAGE_SLOTS];
		System.arraycopy(icons, 0, TextRenderer.images, 0, icons.length);
		TextRenderer.nextImage = icons.length;
	}
}
