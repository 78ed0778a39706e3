/**
 * The font and title loader (loading stage 100 in client.java, and MonoRowCache.reloadState after a
 * toolkit change): makes the three fonts of the font archive for the toolkit in use, each font
 * being a metrics file (FontMetricsLoader) and the sprite group of the same id, and the title
 * background and logo (BaseScene.loadSprites, once), whose groups loading stage 70 waited for.
 */
final class LayoutManager {

	/** Slots of TextRenderer.images after the icons of SpriteUploader.upload, for buildImageTags' icons. */
	static final int IMAGE_SLOTS = 64;

	/**
	 * Font MapBounds.archiveKey is the menu, console and debug text font (Mixer), GameThread.groupId
	 * the loading message font (FontGroups.messageFont; its metrics size the console's input row), and
	 * EntityMover.archiveKey the title screen's font (TitleFont.font). The byte is a dummy.
	 */
	static final void apply(Archive fontArchive, byte dummy, Archive spriteArchive, SceneContext toolkit) {
		Mixer.font = FontMetricsLoader.load(dummy, MapBounds.archiveKey, fontArchive);
		Mixer.fontRenderer = toolkit.createMesh(Mixer.font, Sprite.loadFrames(spriteArchive, MapBounds.archiveKey, 0), true);
		GameCamera.pendingFrame = Mixer.fontRenderer;
		GameThread.loader = FontMetricsLoader.load(dummy, GameThread.groupId, fontArchive);
		FontGroups.messageFont = toolkit.createMesh(GameThread.loader, Sprite.loadFrames(spriteArchive, GameThread.groupId, 0), true);
		TitleFont.font = toolkit.createMesh(FontMetricsLoader.load(dummy, EntityMover.archiveKey, fontArchive),
				Sprite.loadFrames(spriteArchive, EntityMover.archiveKey, 0), true);
		BaseScene.loadSprites((byte) -101, spriteArchive, toolkit);
	}
}
