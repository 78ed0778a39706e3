/**
 * Holder of the orbit camera's nearest zoom (the original build kept it here; Network.maxZoom is
 * the farthest): ColorPalette.setCameraPosition scales the camera distance between the two, in
 * 1/256ths, as the view's zoom goes from 334 to 434. No file writes them; this project's own
 * values keep the distance as it is at 334 and grow it in proportion up to 434 (256 * 434 / 334).
 */
final class Scale {
	static int minZoom = 256;
}
