/**
 * The overlay toolkit that RenderHelper.setViewport keeps (ViewState.view the other). Nothing reads
 * it yet.
 */
final class OverlayState {
	static SceneContext overlay;
}
