/**
 * The display mode of the toolkit in use (SceneContext.createToolkit: 0 software, 1 OpenGL):
 * PanelWindow.createDisplay stores the mode it ended with, 0 when the requested one failed.
 * SpriteSequence draws the overlay texts through an off-screen software toolkit unless it is 0;
 * EntityUpdater.setViewport mirrors the view origin into its mode-2 holders only when it is 2.
 */
final class DisplaySettings {
	static int mode;
}
