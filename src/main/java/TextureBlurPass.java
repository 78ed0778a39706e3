/*
 * Owns a cube texture of a given size and fills it with renderCubeFaces. For each face, that
 * method copies the same face of two source cubes into the renderer's scratch 2D textures colorA
 * and colorB, then draws one quad that samples both into the owned cube's face. getTexture and
 * getSize expose the result, and the renderer passed to the constructor supplies the GL handle,
 * framebuffer and state calls.
 */
import jaggl.opengl;

final class TextureBlurPass extends ClanMessages {
	/**
	 * Clip rectangle saved before drawing and restored afterwards. It is static, so every instance
	 * shares it.
	 */
	private static int[] savedBounds;
	private RenderContext renderer;
	private TextureCube texture;
	/**
	 * Only tag -2 or below draws. The scratch textures are replaced whenever their size differs
	 * from src or dst, because each face is copied at full size. alpha goes into texture unit 1's
	 * environment color.
	 */
	final void renderCubeFaces(TextureCube src, TextureCube dst, byte tag, float alpha) {
		try {
			opengl gl = renderer.gl;
			Framebuffer framebuffer = renderer.framebuffer;
			if (renderer.colorA.height != src.size || ~renderer.colorA.width != ~src.size) {
				renderer.colorA = new Texture2D(renderer, 3553, 6408, src.size, src.size);
			}
			if (dst.size != renderer.colorB.height || ~dst.size != ~renderer.colorB.width) {
				renderer.colorB = new Texture2D(renderer, 3553, 6408, dst.size, dst.size);
			}
			if (tag <= -2) {
				renderer.getClipBounds(savedBounds);
				renderer.pushState();
				renderer.pushFramebuffer(framebuffer);
				renderer.resetStates();
				gl.glMatrixMode(5889);
				gl.glLoadIdentity();
				// Orthographic 0 to 1 on both axes, so the quad's 0..1 vertices fill the viewport,
				// which is set to the owned cube's size.
				gl.glOrtho(0.0, 1.0, 0.0, 1.0, -1.0, 1.0);
				gl.glMatrixMode(5888);
				gl.glLoadIdentity();
				gl.glPushAttrib(2048);
				gl.glViewport(0, 0, texture.size, texture.size);
				renderer.setDepthTest(false);
				renderer.setBlend(false);
				renderer.setFog(false);
				renderer.setAlphaTest(false);
				renderer.setBlendMode(-2);
				renderer.setActiveTexture(1);
				renderer.setTexEnvColor(0.0F, 0.0F, 0.0F, alpha);
				renderer.setTexEnvCombine(34165, 34165);
				renderer.setActiveTexture(0);
				renderer.setTexEnvBlend(0);
				// one pass per cube map face
				for (int i = 0; i < 6; i++) {
					// Consecutive values from 34069 select the six faces in turn. The framebuffer
					// is attached to src's face and then dst's face to copy each one out, and
					// finally to the owned cube's face as the draw target.
					int target = 34069 + i;
					framebuffer.attach(0, src, target);
					renderer.colorA.copyFromFramebuffer(0, 0, src.size, src.size, 0, 0);
					framebuffer.attach(0, dst, target);
					renderer.colorB.copyFromFramebuffer(0, 0, dst.size, dst.size, 0, 0);
					framebuffer.attach(0, texture, target);
					renderer.setActiveTexture(1);
					renderer.bindTexture(renderer.colorB);
					renderer.setActiveTexture(0);
					renderer.bindTexture(renderer.colorA);
					gl.glBegin(7);
					gl.glTexCoord2f(0.0F, 0.0F);
					gl.glMultiTexCoord2f('\u84c1', 0.0F, 0.0F);
					gl.glVertex2f(0.0F, 0.0F);
					gl.glTexCoord2f(1.0F, 0.0F);
					gl.glMultiTexCoord2f('\u84c1', 1.0F, 0.0F);
					gl.glVertex2f(1.0F, 0.0F);
					gl.glTexCoord2f(1.0F, 1.0F);
					gl.glMultiTexCoord2f('\u84c1', 1.0F, 1.0F);
					gl.glVertex2f(1.0F, 1.0F);
					gl.glTexCoord2f(0.0F, 1.0F);
					gl.glMultiTexCoord2f('\u84c1', 0.0F, 1.0F);
					gl.glVertex2f(0.0F, 1.0F);
					gl.glEnd();
					// Both units are unbound after each face, leaving them empty when the next
					// pass starts.
					renderer.setActiveTexture(1);
					renderer.bindTexture((RenderLayer) null);
					renderer.setActiveTexture(0);
					renderer.bindTexture((RenderLayer) null);
				}
				// Undoes the setup in reverse order: unit 1's combine mode is reset, the
				// framebuffer is detached and popped, and the saved attributes and clip are
				// restored.
				renderer.setActiveTexture(1);
				renderer.setTexEnvCombine(8448, 8448);
				renderer.setActiveTexture(0);
				framebuffer.unbind(0);
				gl.glPopAttrib();
				renderer.popFramebuffer(framebuffer);
				renderer.setClipRect(savedBounds[0], savedBounds[1], savedBounds[2], savedBounds[3]);
				texture.release();
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
	/**
	 * Returns the cube that renderCubeFaces draws into. Tag -18478 returns it directly.
	 */
	final TextureCube getTexture(int tag) {
		try {
			if (tag != -18478) {
				getTexture(84);
			}
			return texture;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
	/**
	 * The guard needs (1 - tag) / 54 to be nonzero, so tag must be -53 or below, or 55 or above;
	 * any other tag divides by zero and throws ArithmeticException.
	 */
	final int getSize(int tag) {
		try {
			int guard = 54 / ((1 - tag) / 54);
			return texture.size;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
	static {
		savedBounds = new int[4];
	}
	/**
	 * Creates the owned cube at the given size through the renderer.
	 */
	TextureBlurPass(RenderContext renderer, int size) {
		try {
			this.renderer = renderer;
			texture = new TextureCube(renderer, 6408, size);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
}
