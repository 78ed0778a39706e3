/**
 * The view toolkit that RenderHelper.setViewport keeps (OverlayState.overlay the other). Nothing
 * reads it yet.
 */
final class ViewState {
	static SceneContext view;
	// A view target WidgetDefinition.updateCoordinates sets; nothing reads it.
	static int targetZ;
	// The mode AssetCache.resetState tests (3 keeps HoverState.index); no file sets it.
	static int mode;
}
