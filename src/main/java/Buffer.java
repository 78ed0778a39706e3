/**
 * A holder name. SpriteFrames keeps a static of this type (activeBuffer) that it only clears.
 * mode: TextureGenerator draws the mouse-over text over the game view only while it equals
 * Handler.activeMode; no file sets either, so both stay 0 and the text is drawn.
 */
final class Buffer {
	static int mode;
	// The colour table GameCamera.setColorEntry writes into (the low 24 bits a texture id, the top
	// byte bits 3 to 10 of an effect); no file makes it, so setColorEntry does nothing.
	static int[][] colorTable;
}
