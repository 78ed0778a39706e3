import jaggl.opengl;

/**
 * A set of GL display lists recorded once and replayed: texture-environment and texgen switches
 * that a render pass turns on (list 0) and off (list 1).
 */
final class TexEnvStage {
	private RenderContext context;
	private int base;

	// Records the calls that follow into list index (GL_COMPILE 4864) until endList.
	final void beginList(int index) {
		context.gl.glNewList(base + index, 4864);
	}

	final void endList() {
		context.gl.glEndList();
	}

	final void callList(char index) {
		context.gl.glCallList(base + index);
	}

	TexEnvStage(RenderContext context, int count) {
		this.context = context;
		this.base = context.gl.glGenLists(count);
	}
}
