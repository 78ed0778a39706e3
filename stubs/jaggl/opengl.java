/*
 * A stand-in for jaggl.opengl, the maker's native OpenGL binding, which is not part of this
 * project. It draws nothing and talks to no GL: the calls that change GL state do nothing, and the
 * few that must hand back a value give the plain one described at each. It holds only the calls
 * that the GL files make. The program uses its software renderer by default.
 */
package jaggl;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class opengl {
	/**
	 * The last buffer and program names handed out. Names start at 1, since 0 means none.
	 */
	private int lastBufferName;
	private int lastProgramName;
	private int lastTextureName;
	private int lastFramebufferName;
	private int lastRenderbufferName;
	private int lastListName;

	/**
	 * Stores n new buffer names, one more than the last each time, at buffers[offset] onward.
	 */
	public void glGenBuffersARB(int n, int[] buffers, int offset) {
		for(int i = 0; i < n; i++) {
			buffers[offset + i] = ++lastBufferName;
		}
	}

	/**
	 * Stores n new texture names, one more than the last each time, at textures[offset] onward.
	 */
	public void glGenTextures(int n, int[] textures, int offset) {
		for(int i = 0; i < n; i++) {
			textures[offset + i] = ++lastTextureName;
		}
	}

	/**
	 * Stores n new framebuffer names, one more than the last each time, at framebuffers[offset]
	 * onward.
	 */
	public void glGenFramebuffersEXT(int n, int[] framebuffers, int offset) {
		for(int i = 0; i < n; i++) {
			framebuffers[offset + i] = ++lastFramebufferName;
		}
	}

	/**
	 * Returns the first of range new consecutive display-list names.
	 */
	public int glGenLists(int range) {
		int first = lastListName + 1;
		lastListName += range;
		return first;
	}

	/**
	 * Stores n new program names, one more than the last each time, at programs[offset] onward.
	 */
	public void glGenProgramsARB(int n, int[] programs, int offset) {
		for(int i = 0; i < n; i++) {
			programs[offset + i] = ++lastProgramName;
		}
	}

	/**
	 * Stores the value of pname at params[offset]. No program text is ever checked here, so
	 * GL_PROGRAM_ERROR_POSITION_ARB (34379) keeps its initial value, -1 (no error); anything else
	 * reads 0.
	 */
	public void glGetIntegerv(int pname, int[] params, int offset) {
		params[offset] = pname == 34379 ? -1 : 0;
	}

	/**
	 * No matrix or other state is kept, so this stores zeros: 16 for a matrix (GL_MODELVIEW_MATRIX
	 * 2982, GL_PROJECTION_MATRIX 2983, GL_TEXTURE_MATRIX 2984), else one.
	 */
	public void glGetFloatv(int pname, float[] params, int offset) {
		int count = pname >= 2982 && pname <= 2984 ? 16 : 1;
		for(int i = 0; i < count; i++) {
			params[offset + i] = 0.0F;
		}
	}

	public void glBindProgramARB(int target, int program) {
	}

	public void glProgramStringARB(int target, int format, int length, String string) {
	}

	public void glBufferDataARB(int target, int size, ByteBuffer data, int usage) {
	}

	public void glBufferSubDataARB(int target, int offset, int size, ByteBuffer data) {
	}

	public void glDrawElements(int mode, int count, int type, int offset) {
	}

	public void glEnable(int cap) {
	}

	public void glDisable(int cap) {
	}

	public void glFlush() {
	}

	public void glViewport(int x, int y, int width, int height) {
	}

	public void glPushAttrib(int mask) {
	}

	public void glPopAttrib() {
	}

	public void glMatrixMode(int mode) {
	}

	public void glLoadIdentity() {
	}

	public void glLoadMatrixf(float[] m, int offset) {
	}

	public void glMultMatrixf(float[] m, int offset) {
	}

	public void glPushMatrix() {
	}

	public void glPopMatrix() {
	}

	public void glOrtho(double left, double right, double bottom, double top, double near, double far) {
	}

	public void glRotatef(float angle, float x, float y, float z) {
	}

	public void glScalef(float x, float y, float z) {
	}

	public void glTranslatef(float x, float y, float z) {
	}

	public void glBegin(int mode) {
	}

	public void glEnd() {
	}

	public void glVertex2f(float x, float y) {
	}

	public void glVertex2i(int x, int y) {
	}

	public void glTexCoord2f(float s, float t) {
	}

	public void glMultiTexCoord2f(int texture, float s, float t) {
	}

	public void glNormal3f(float x, float y, float z) {
	}

	public void glColor3f(float red, float green, float blue) {
	}

	public void glColor4ub(byte red, byte green, byte blue, byte alpha) {
	}

	public void glTexEnvf(int target, int pname, float param) {
	}

	public void glTexGeni(int coord, int pname, int param) {
	}

	public void glTexGenfv(int coord, int pname, float[] params, int offset) {
	}

	public void glTexParameteri(int target, int pname, int param) {
	}

	public void glPixelStorei(int pname, int param) {
	}

	public void glPixelTransferf(int pname, float param) {
	}

	public void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
	}

	public void glTexSubImage2D(int target, int level, int x, int y, int width, int height, int format, int type, Buffer pixels) {
	}

	public void glTexImage3D(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, ByteBuffer pixels) {
	}

	public void glCopyTexImage2D(int target, int level, int internalFormat, int x, int y, int width, int height, int border) {
	}

	public void glCopyTexSubImage2D(int target, int level, int xOffset, int yOffset, int x, int y, int width, int height) {
	}

	public void glFramebufferTexture2DEXT(int target, int attachment, int texTarget, int texture, int level) {
	}

	public void glFramebufferTexture3DEXT(int target, int attachment, int texTarget, int texture, int level, int zOffset) {
	}

	public void glActiveTexture(int texture) {
	}

	public void glBindTexture(int target, int texture) {
	}

	public void glDeleteTextures(int n, int[] textures, int offset) {
	}

	public void glBindBufferARB(int target, int buffer) {
	}

	public void glDeleteBuffersARB(int n, int[] buffers, int offset) {
	}

	public void glDeleteProgramsARB(int n, int[] programs, int offset) {
	}

	public void glBindFramebufferEXT(int target, int framebuffer) {
	}

	/**
	 * Stores n new renderbuffer names, one more than the last each time, at renderbuffers[offset]
	 * onward.
	 */
	public void glGenRenderbuffersEXT(int n, int[] renderbuffers, int offset) {
		for(int i = 0; i < n; i++) {
			renderbuffers[offset + i] = ++lastRenderbufferName;
		}
	}

	public void glBindRenderbufferEXT(int target, int renderbuffer) {
	}

	public void glRenderbufferStorageEXT(int target, int internalFormat, int width, int height) {
	}

	public void glDeleteRenderbuffersEXT(int n, int[] renderbuffers, int offset) {
	}

	public void glFramebufferRenderbufferEXT(int target, int attachment, int renderbufferTarget, int renderbuffer) {
	}

	public void glDrawBuffer(int buffer) {
	}

	/**
	 * Nothing is drawn, so every framebuffer counts as complete: GL_FRAMEBUFFER_COMPLETE_EXT
	 * (36053).
	 */
	public int glCheckFramebufferStatusEXT(int target) {
		return 36053;
	}

	/**
	 * No GL stands behind this binding, so it names no extensions: GL_EXTENSIONS (7939) gives an
	 * empty list, and the other strings are empty too.
	 */
	public String glGetString(int name) {
		return "";
	}

	public void glEnableClientState(int array) {
	}

	public void glDisableClientState(int array) {
	}

	public void glVertexPointer(int size, int type, int stride, long offset) {
	}

	public void glNormalPointer(int type, int stride, long offset) {
	}

	public void glColorPointer(int size, int type, int stride, long offset) {
	}

	public void glTexCoordPointer(int size, int type, int stride, long offset) {
	}

	public void glDrawArrays(int mode, int first, int count) {
	}

	public void glTexEnvi(int target, int pname, int param) {
	}

	public void glTexEnvfv(int target, int pname, float[] params, int offset) {
	}

	public void glBlendFunc(int sfactor, int dfactor) {
	}

	public void glDepthMask(boolean flag) {
	}

	public void glClearColor(float red, float green, float blue, float alpha) {
	}

	public void glClear(int mask) {
	}

	public void glScissor(int x, int y, int width, int height) {
	}

	public void glFogf(int pname, float param) {
	}

	public void glFogfv(int pname, float[] params, int offset) {
	}

	public void glLightfv(int light, int pname, float[] params, int offset) {
	}

	public void glLightModelfv(int pname, float[] params, int offset) {
	}

	/**
	 * Nothing is drawn, so the pixels read are left as they are (zeros in a new array).
	 */
	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
	}

	public void glTexImage1D(int target, int level, int internalFormat, int width, int border, int format, int type, Buffer pixels) {
	}

	public void glNewList(int list, int mode) {
	}

	public void glEndList() {
	}

	public void glCallList(int list) {
	}
}
