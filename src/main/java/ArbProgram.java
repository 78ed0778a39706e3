/*
 * Compiles ARB assembly program text into a GL program object on the context's GL binding. If the
 * driver reports an error position, the handle is released at once and null is returned. Both
 * outcomes unbind the target first. A successful program keeps its context so that finalization
 * can return the handle to it.
 */
import jaggl.opengl;

final class ArbProgram {

	static final ArbProgram loadProgram(RenderContext g, int type, String program) {
		opengl gl = g.gl;
		gl.glGenProgramsARB(1, scratchInts, 0);
		int handle = scratchInts[0];
		gl.glBindProgramARB(type, handle);
		// 34933: GL_PROGRAM_FORMAT_ASCII_ARB
		gl.glProgramStringARB(type, 34933, program.length(), program);
		// 34379: GL_PROGRAM_ERROR_POSITION_ARB, -1 when the program compiled
		gl.glGetIntegerv(34379, scratchInts, 0);
		// Any value other than -1 is the character offset of the first error, so the handle is
		// given back before null is returned.
		if(scratchInts[0] != -1) {
			gl.glBindProgramARB(type, 0);
			g.releaseProgram(handle);
			return null;
		} else {
			gl.glBindProgramARB(type, 0);
			return new ArbProgram(g, type, handle);
		}
	}

	private static int[] scratchInts = new int[1];
	private RenderContext context;
	int handle;

	protected final void finalize()
		throws Throwable {
		context.releaseProgram(handle);
		super.finalize();
	}

	private ArbProgram(RenderContext g, int type, int handle) {
		context = g;
		this.handle = handle;
	}
}
