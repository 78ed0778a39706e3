/** When set, PanelWindow.createDisplay makes the new toolkit draw nothing (SceneContext.setEnabled); no file sets it. */
final class RenderFlags {
	static boolean disabled;
}
