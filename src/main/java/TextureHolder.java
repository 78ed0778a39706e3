/**
 * A clip mask of the OpenGL toolkit (RenderContext.createMask): a texture whose alpha is 255
 * where the mask lets drawing through. ScalableSprite.drawMasked and drawQuadMasked sample it on
 * the second texture unit.
 */
final class TextureHolder extends LoginConnector {
	Texture texture;

	TextureHolder(Texture texture) {
		this.texture = texture;
	}
}
