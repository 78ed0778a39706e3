/**
 * A class of the program that is not in these files (client.java's qn): the group ids of the
 * fonts and title sprites, and the font of the loading message box (messageFont, which
 * SoundRequest.render draws with).
 */
final class FontGroups {
	static TextRenderer messageFont;

	/**
	 * Loading stage 30: sets the group ids that stages 60 to 100 load from the sprite archive (and
	 * the font archive, under the same ids). This project's own layout numbers them in the order
	 * their loaders check them: the three fonts (Tile.countMatches) 0 to 2, then the title
	 * background and logo (SceneUtil.adjustFlag) 3 and 4. The builder of the small world writes
	 * them through the same fields. The dummy is not used.
	 */
	static final void setGroupIds(int dummy, Archive sprites) {
		MapBounds.archiveKey = 0;
		GameThread.groupId = 1;
		EntityMover.archiveKey = 2;
		TitleSprites.backgroundId = 3;
		WidgetLayer.lastIndex = 4;
	}

	/** The statics reset of client.resetStatics: drops the font. The code is not used. */
	static final void reset(byte code) {
		messageFont = null;
	}
}
