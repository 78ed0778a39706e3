/** The capability of the toolkit in use (SceneContext.getCapability), set by PanelWindow.createDisplay; no file reads it. */
final class ViewInfo {
	static int capability;
}
