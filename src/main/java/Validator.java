/** The map-element test of PixelRenderer2.updateWidgets. */
final class Validator {
	/**
	 * Whether the element has something to draw: an icon or a label. The second argument is a
	 * dummy (84 at the one call).
	 */
	static final boolean isValid(FrameInfo frame, byte dummy) {
		return frame != null && (frame.spriteId != -1 || frame.text != null);
	}
}
