/** The setting PanelWindow.createDisplay hands ToolkitHelper for a toolkit that needs it; no file sets it. */
final class HelperConfig {
	static int value;
}
