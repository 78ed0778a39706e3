import jaggl.opengl;

import java.nio.ByteBuffer;

/**
 * A one-dimensional texture (GL_TEXTURE_1D 3552) of width texels of byte data, such as the
 * two-texel alpha ramp of EnvironmentMapPass.
 */
final class TextureObject extends RenderLayer {
	int width;

	// check is 109.
	final void setFilter(boolean linear, int check) {
		setFiltering(linear);
	}

	TextureObject(RenderContext context, int internalFormat, int width, byte[] data, int format) {
		super(context, 3552, internalFormat, width, false);
		this.width = width;
		opengl gl = context.gl;
		context.bindTexture(this);
		gl.glPixelStorei(3317, 1);
		gl.glTexImage1D(this.target, 0, this.internalFormat, width, 0, format, 5121, ByteBuffer.wrap(data));
		gl.glPixelStorei(3317, 4);
		setAllocated(true);
		setFiltering(true);
	}
}
