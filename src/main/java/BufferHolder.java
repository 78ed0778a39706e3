/**
 * Colour (low 24 bits) of the right-click menu's title and of each option's text when the mouse is
 * not over it (InputHandler.drawOverlay). Nothing writes it yet.
 */
final class BufferHolder {
	static int defaultColor;
}
