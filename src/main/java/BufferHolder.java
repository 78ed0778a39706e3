/**
 * Holder of the right-click menu's text colour (InputHandler.drawOverlay: the header and each row
 * not under the mouse). No file sets it; white, chosen so the text shows on the menu's fill.
 */
final class BufferHolder {
	static int defaultColor = 0xffffff;
}
