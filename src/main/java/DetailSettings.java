/**
 * The detail level PanelWindow.createDisplay gives a new toolkit (SceneContext.setDetail): 1, or
 * what a toolkit that supports levels keeps.
 */
final class DetailSettings {
	static int level = 1;
}
