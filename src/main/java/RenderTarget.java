/**
 * Where a model was last drawn on the screen, filled by the toolkit while drawing it: visible once
 * it passed every cull test, and the screen points of its lowest (start) and highest (end) point on
 * its y axis, with width the screen width of its bounding sphere. The right-click menu tests the
 * cursor against it (PendingValue holds one per model an entity drew). inUse marks a target that
 * holds a model's place; Widget.clearEntries clears it when the record is given back.
 */
final class RenderTarget {
	boolean inUse;
	boolean visible;
	int startX;
	int startY;
	int endX;
	int endY;
	int width;
}
