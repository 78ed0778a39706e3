/**
 * The view toolkit that RenderHelper.setViewport keeps (OverlayState.overlay the other). Nothing
 * reads it yet.
 */
final class ViewState {
	static SceneContext view;
}
