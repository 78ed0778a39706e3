import jaggl.opengl;

/**
 * A GL renderbuffer (GL_RENDERBUFFER_EXT 36161) of one internal format and size, such as the
 * depth buffer (GL_DEPTH_COMPONENT 6402) that PageRenderer attaches to its framebuffer when no
 * page reads depth as a texture. Framebuffer.attachRenderbuffer attaches it.
 */
final class Renderbuffer {
	private RenderContext context;
	int id;
	int width;
	int height;
	private static int[] idBuffer = new int[1];

	// Frees the GL name; the buffer is not used again.
	final void delete() {
		if (id > 0) {
			idBuffer[0] = id;
			context.gl.glDeleteRenderbuffersEXT(1, idBuffer, 0);
			id = 0;
		}
	}

	Renderbuffer(RenderContext context, int internalFormat, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
		opengl gl = context.gl;
		gl.glGenRenderbuffersEXT(1, idBuffer, 0);
		this.id = idBuffer[0];
		gl.glBindRenderbufferEXT(36161, id);
		gl.glRenderbufferStorageEXT(36161, internalFormat, width, height);
		gl.glBindRenderbufferEXT(36161, 0);
	}
}
