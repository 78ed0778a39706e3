/**
 * The text of a right-click menu row: its option, followed after a space by its target where it
 * has one (the walk entry has none; an item's entries have its name coloured <col=ff9040>, as
 * ClientHelper.buildMenu adds them). The menu drawing
 * (InputHandler), its sizing (SceneSettings.measureTextWidth) and the tooltip (TextureGenerator)
 * show it.
 */
final class MenuText {
	/**
	 * The second argument is a dummy that callers pass as they like.
	 */
	static final String getText(MenuEntry entry, int dummy) {
		if (entry.target.length() > 0) {
			return entry.option + " " + entry.target;
		}
		return entry.option;
	}
}
