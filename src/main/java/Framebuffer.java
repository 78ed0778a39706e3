import jaggl.opengl;

/**
 * A GL framebuffer object (GL_FRAMEBUFFER_EXT 36160), or with id 0 the window's own one, as
 * RenderContext keeps it for the canvas. Attachment point n is GL_COLOR_ATTACHMENT0_EXT (36064)
 * plus n, but 8 is the depth attachment. RenderContext.pushFramebuffer makes one the target and
 * popFramebuffer goes back.
 */
final class Framebuffer {
	private RenderContext context;
	int id;
	int width;
	int height;
	private static int[] idBuffer = new int[1];

	final int getHeight() {
		return height;
	}

	/**
	 * Attaches one face (target 34069 to 34074) of a cube texture; the size becomes the face size.
	 */
	final void attach(int point, TextureCube texture, int faceTarget) {
		context.gl.glFramebufferTexture2DEXT(36160, attachmentOf(point), faceTarget, texture.textureId, 0);
		width = texture.size;
		height = texture.size;
	}

	/**
	 * Clears whatever is attached at the point.
	 */
	final void unbind(int point) {
		context.gl.glFramebufferTexture2DEXT(36160, attachmentOf(point), 3553, 0, 0);
	}

	// Attachment point 8 is the depth attachment (GL_DEPTH_ATTACHMENT_EXT 36096), the others colour.
	private static int attachmentOf(int point) {
		return point == 8 ? 36096 : 36064 + point;
	}

	/**
	 * Attaches a 2D or rectangle texture; the size becomes the texture's.
	 */
	final void attachTexture(int point, Texture2D texture) {
		texture.attach(attachmentOf(point), 0);
		width = texture.width;
		height = texture.height;
	}

	final void attachRenderbuffer(int point, Renderbuffer buffer) {
		context.gl.glFramebufferRenderbufferEXT(36160, attachmentOf(point), 36161, buffer.id);
		width = buffer.width;
		height = buffer.height;
	}

	// Draws go to colour attachment point.
	final void setDrawBuffer(int point) {
		context.gl.glDrawBuffer(attachmentOf(point));
	}

	// GL_FRAMEBUFFER_COMPLETE_EXT 36053; the framebuffer must be the bound one.
	final boolean isComplete() {
		return context.gl.glCheckFramebufferStatusEXT(36160) == 36053;
	}

	// The window framebuffer of a canvas of the given size.
	Framebuffer(RenderContext context, int width, int height) {
		this.context = context;
		this.id = 0;
		this.width = width;
		this.height = height;
	}

	Framebuffer(RenderContext context) {
		this.context = context;
		opengl gl = context.gl;
		gl.glGenFramebuffersEXT(1, idBuffer, 0);
		this.id = idBuffer[0];
	}
}
