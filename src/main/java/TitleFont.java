/**
 * A class of the program that is not in these files (client.java's bf): the font of the
 * loading box that the toolkit draws (GameCamera.drawDialog) and of the title screen (MinimapArea.drawTitleScreen).
 */
final class TitleFont {
	static TextRenderer font;

	/** The statics reset of client.resetStatics: drops the font. The code is not used. */
	static final void clearStatics(int code) {
		font = null;
	}
}
