import jaggl.opengl;

import java.nio.IntBuffer;

/**
 * A cube-map texture (GL_TEXTURE_CUBE_MAP 34067) of six square faces, size texels a side. Face i
 * is target 34069 + i (+X, -X, +Y, -Y, +Z, -Z). Skyboxes (ClanMessages: TextureBuilder, TextureBlurPass) hand these out.
 */
final class TextureCube extends RenderLayer {
	int size;

	/**
	 * Uploads six faces of packed ARGB ints; with alpha the texture keeps an alpha channel.
	 */
	TextureCube(RenderContext context, int internalFormat, int size, boolean alpha, int[][] faces) {
		super(context, 34067, alpha ? 6408 : internalFormat, size * size * 6, false);
		this.size = size;
		opengl gl = context.gl;
		context.bindTexture(this);
		for (int face = 0; face < 6; face++) {
			gl.glTexImage2D(34069 + face, 0, this.internalFormat, size, size, 0, 32993, context.pixelType, IntBuffer.wrap(faces[face]));
		}
		setAllocated(true);
		setFiltering(true);
	}

	/**
	 * Six faces with storage and no contents, to be drawn into through a framebuffer.
	 */
	TextureCube(RenderContext context, int internalFormat, int size) {
		super(context, 34067, internalFormat, size * size * 6, false);
		this.size = size;
		opengl gl = context.gl;
		context.bindTexture(this);
		for (int face = 0; face < 6; face++) {
			gl.glTexImage2D(34069 + face, 0, this.internalFormat, size, size, 0, baseFormat(this.internalFormat), 5121, null);
		}
		setAllocated(true);
		setFiltering(true);
	}
}
