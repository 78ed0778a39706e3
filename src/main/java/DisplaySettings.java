/**
 * The display mode of the toolkit in use (SceneContext.createToolkit: 0 software, 1 OpenGL):
 * PanelWindow.createDisplay stores the mode it ended with, 0 when the requested one failed.
 * SpriteSequence builds the item icons through an off-screen software toolkit unless it is 0;
 * EntityUpdater.setViewport mirrors the view origin into its mode-2 holders only when it is 2.
 */
final class DisplaySettings {
	static int mode;

	/**
	 * After a new toolkit (PanelWindow.createDisplay): drops the interface images and models the
	 * old one made (LoadingScreen.clearCaches). The int is a dummy (-109).
	 */
	static final void apply(int dummy) {
		LoadingScreen.clearCaches(30541);
	}
}
