/**
 * A holder name. SpriteFrames keeps a static of this type (activeBuffer) that it only clears.
 * mode: TextureGenerator draws the mouse-over text over the game view only while it equals
 * Handler.activeMode; no file sets either, so both stay 0 and the text is drawn.
 */
final class Buffer {
	static int mode;
}
