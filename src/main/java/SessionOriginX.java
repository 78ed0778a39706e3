/*
 * Mouse x inside the dragged interface component when the drag began; written by
 * UpdateReader.setActiveTarget, read by StaticObject.updateHover.
 */
final class SessionOriginX {
	static int x;
}
