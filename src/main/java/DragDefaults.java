/**
 * The drag render mode a component has until its decode reads its own (CachedTile's constructor):
 * 0, drawn where it is dragged to within the draw loop's order. The drag render modes are this
 * project's own: 0 that, DragModes.deferredState (1) drawn after the rest, on top, and
 * ClientState.dragState (2) drawn after the rest and half transparent.
 */
final class DragDefaults {
	static int mode = 0;
}
