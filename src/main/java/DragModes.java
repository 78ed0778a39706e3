/**
 * The drag render mode of a component drawn after the rest while it is dragged, on top
 * (WidgetRenderer.drawWidgets; see DragDefaults).
 */
final class DragModes {
	static int deferredState = 1;
}
