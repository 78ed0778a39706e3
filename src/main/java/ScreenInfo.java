/** The capability of the toolkit in use (SceneContext.getCapability), set by PanelWindow.createDisplay; no file reads it. */
final class ScreenInfo {
	static int capability;
}
