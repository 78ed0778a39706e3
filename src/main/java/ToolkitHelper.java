/**
 * The helper a toolkit may need (SceneContext.needsHelper): PanelWindow.createDisplay applies it
 * with a mode and HelperConfig.value, which it keeps. No toolkit here needs it.
 */
final class ToolkitHelper {
	static int mode;
	static int value;

	static final void apply(int mode, int value) {
		ToolkitHelper.mode = mode;
		ToolkitHelper.value = value;
	}
}
