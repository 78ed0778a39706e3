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

	/**
	 * Stores n new buffer names, one more than the last each time, at buffers[offset] onward.
	 */
	public void glGenBuffersARB(int n, int[] buffers, int offset) {
		for(int i = 0; i < n; i++) {
			buffers[offset + i] = ++lastBufferName;
		}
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
}
