/**
 * After a toolkit change on the title screen (MonoRowCache.reloadState): makes the title background
 * and logo again for the new toolkit (BaseScene.loadSprites). The arguments are dummies.
 */
final class TitleScreen {
	static final void refresh(boolean dummy, int dummy2) {
		BaseScene.loadSprites((byte) -101, ClientSettings.archive, StateManager.cachedModel);
	}
}
