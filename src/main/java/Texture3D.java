/*
 * Creates an OpenGL 3D texture (GL_TEXTURE_3D, 32879) and uploads the whole byte volume in one
 * glTexImage3D call; detach clears its framebuffer attachment and resets attachment to -1.
 */
import jaggl.opengl;

import java.nio.ByteBuffer;

final class Texture3D extends RenderLayer {
   private int width;
   private int height;
   private int depth;
   private int attachment = -1;

   Texture3D(RenderContext context, int internalFormat, int width, int height, int depth, byte[] data, int dataFormat) {
      // The size passed is the texel count, so 16 by 16 by 16 gives 4096.
      super(context, 32879, internalFormat, width * height * depth, false);
      this.width = width;
      this.height = height;
      this.depth = depth;
      opengl gl = context.gl;
      super.context.bindTexture(this);
      gl.glTexImage3D(super.target, 0, super.internalFormat, this.width, this.height, this.depth, 0, dataFormat, 5121, ByteBuffer.wrap(data));
      super.setAllocated(true);
   }

   public final void detach() {
      super.context.gl.glFramebufferTexture3DEXT(36160, this.attachment, super.target, 0, 0, 0);
      this.attachment = -1;
   }
}
