/*
 * Wraps one OpenGL texture object through the jaggl binding. Constructors allocate its storage
 * from int, float or byte pixels, from nothing, or from a region of the current framebuffer; later
 * calls replace sub-rectangles, set wrapping, or attach it to a framebuffer object. Each method
 * that calls a glTex function first calls context.bindTexture, since those functions act on the
 * bound texture. The optional flip reverses row order to convert between top-first rows and GL's
 * bottom-first rows, and framebuffer copies convert y the same way. attachment holds the point
 * given to attach, or -1 after detach.
 */
import jaggl.opengl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

class Texture2D extends RenderLayer {
   int height;
   int width;
   private int attachment = -1;

   final void setWrap(boolean repeatS, boolean repeatT) {
      opengl gl = context.gl;
      // Only target 3553 gets wrap modes; other targets are left untouched. Each axis chooses
      // repeat (10497) or clamp-to-edge (33071).
      if(this.target == 3553) {
         context.bindTexture(this);
         gl.glTexParameteri(this.target, 10242, repeatS ? 10497 : 33071);
         gl.glTexParameteri(this.target, 10243, repeatT ? 10497 : 33071);
      }

   }

   final void uploadBytes(int x, int y, int w, int h, byte[] data, int format, int offset, int rowLength, boolean flip) {
      opengl gl = context.gl;
      // A rowLength of 0 means rows are packed at width w.
      rowLength = rowLength != 0 ? rowLength : w;
      if(flip) {
         // copy the rows in reverse order
         int pixelSize = bytesPerPixel(format);
         int rowBytes = pixelSize * w;
         // The source stride uses rowLength but only w pixels are kept, so the flipped buffer is
         // tightly packed: with 4-byte pixels, w = 4, rowLength = 6, h = 2 and offset 0,
         // destination bytes 0 to 15 come from source bytes 24 to 39.
         int strideBytes = pixelSize * rowLength;
         byte[] flipped = new byte[rowBytes * h];

         for(int row = 0; row < h; ++row) {
            int dst = row * rowBytes;
            int src = (h - row - 1) * strideBytes + offset;

            for(int i = 0; i < rowBytes; ++i) {
               flipped[dst++] = data[src++];
            }
         }

         data = flipped;
         offset = 0;
         rowLength = w;
      }

      context.bindTexture(this);
      // Unpack alignment 1 lets byte rows whose length is not a multiple of four be read without
      // padding; it is put back to GL's default of 4 at the end.
      gl.glPixelStorei(3317, 1);
      if(rowLength != w) {
         // Row length is set only for strided rows and reset to 0 afterwards, so later uploads see
         // packed rows again.
         gl.glPixelStorei(3314, rowLength);
      }

      gl.glTexSubImage2D(this.target, 0, x, y, w, h, format, 5121, ByteBuffer.wrap(data, offset, data.length - offset));
      if(rowLength != w) {
         gl.glPixelStorei(3314, 0);
      }

      gl.glPixelStorei(3317, 4);
   }

   final void uploadInts(int x, int y, int w, int h, int[] data, int offset, int rowLength, boolean flip) {
      opengl gl = context.gl;
      rowLength = rowLength != 0 ? rowLength : w;
      if(flip) {
         // copy the rows in reverse order
         int[] flipped = new int[w * h];

         for(int row = 0; row < h; ++row) {
            int dst = row * w;
            int src = (h - row - 1) * rowLength + offset;

            for(int i = 0; i < w; ++i) {
               flipped[dst++] = data[src++];
            }
         }

         data = flipped;
         offset = 0;
         rowLength = w;
      }

      context.bindTexture(this);
      if(w != rowLength) {
         gl.glPixelStorei(3314, rowLength);
      }

      // Int pixels are four bytes each, so unlike uploadBytes no alignment change is made.
      gl.glTexSubImage2D(this.target, 0, x, y, w, h, 32993, context.pixelType, IntBuffer.wrap(data, offset, data.length - offset));
      if(w != rowLength) {
         gl.glPixelStorei(3314, 0);
      }

   }

   public final void detach() {
      // Binds texture 0 at the stored point; attach must have run first, or -1 is passed as the
      // attachment.
      context.gl.glFramebufferTexture2DEXT(36160, this.attachment, this.target, 0, 0);
      this.attachment = -1;
   }

   final void copyFromFramebuffer(int x, int y, int w, int h, int srcX, int srcY) {
      // GL counts rows from the bottom: with a 600-row framebuffer, srcY 0 and h 100 the read
      // starts at row 500, and the destination y is converted against this texture's height the
      // same way.
      int flippedY = context.getCurrentFramebuffer().getHeight() - (srcY + h);
      context.bindTexture(this);
      context.gl.glCopyTexSubImage2D(this.target, 0, x, this.height - (y + h), srcX, flippedY, w, h);
      context.gl.glFlush();
   }

   final void attach(int attachmentPoint, int level) {
      context.gl.glFramebufferTexture2DEXT(36160, attachmentPoint, this.target, this.textureId, level);
      this.attachment = attachmentPoint;
   }

   Texture2D(RenderContext renderContext, int target, int internalFormat, int width, int height, boolean mipmap, int[] data, boolean flip) {
      super(renderContext, target, internalFormat, width * height, mipmap);
      this.width = width;
      this.height = height;
      opengl gl = renderContext.gl;
      if(flip) {
         int[] flipped = new int[data.length];

         // Rows are read with stride width, so data must hold at least width*height ints.
         for(int row = 0; row < height; ++row) {
            int dst = row * width;
            int src = (height - row - 1) * width;

            for(int i = 0; i < width; ++i) {
               flipped[dst++] = data[src++];
            }
         }

         data = flipped;
      }

      context.bindTexture(this);
      // Target 34037 never gets mipmaps; it takes a single level-0 image instead.
      if(mipmap && this.target != 34037) {
         buildMipmaps(gl, this.target, this.internalFormat, this.width, this.height, 32993, context.pixelType, data);
         this.setMipmapped(true);
      } else {
         gl.glTexImage2D(this.target, 0, this.internalFormat, this.width, this.height, 0, 32993, context.pixelType, IntBuffer.wrap(data));
         this.setMipmapped(false);
      }

      this.setFiltering(true);
   }

   Texture2D(RenderContext renderContext, int target, int internalFormat, int width, int height, boolean mipmap, float[] data, int format) {
      super(renderContext, target, internalFormat, width * height, mipmap);
      this.width = width;
      this.height = height;
      opengl gl = renderContext.gl;
      context.bindTexture(this);
      if(mipmap && this.target != 34037) {
         buildMipmaps(gl, target, internalFormat, width, height, format, data);
         this.setMipmapped(true);
      } else {
         gl.glTexImage2D(this.target, 0, this.internalFormat, this.width, this.height, 0, format, 5126, FloatBuffer.wrap(data));
         this.setMipmapped(false);
      }

      this.setFiltering(true);
   }

   Texture2D(RenderContext renderContext, int target, int internalFormat, int width, int height, boolean mipmap, byte[] data, int format, boolean flip) {
      super(renderContext, target, internalFormat, width * height, mipmap);
      this.width = width;
      this.height = height;
      opengl gl = renderContext.gl;
      if(flip) {
         byte[] flipped = new byte[data.length];

         for(int row = 0; row < height; ++row) {
            // Each row is width pixels of the format's byte size.
            int rowBytes = bytesPerPixel(format) * width;
            int dst = row * rowBytes;
            int src = (height - row - 1) * rowBytes;

            for(int i = 0; i < rowBytes; ++i) {
               flipped[dst++] = data[src++];
            }
         }

         data = flipped;
      }

      context.bindTexture(this);
      gl.glPixelStorei(3317, 1);
      if(mipmap && this.target != 34037) {
         buildMipmaps(gl, target, internalFormat, width, height, format, data);
         this.setMipmapped(true);
      } else {
         gl.glTexImage2D(this.target, 0, this.internalFormat, this.width, this.height, 0, format, 5121, ByteBuffer.wrap(data));
         this.setMipmapped(false);
      }

      gl.glPixelStorei(3317, 4);
      this.setFiltering(true);
   }

   Texture2D(RenderContext renderContext, int target, int internalFormat, int width, int height) {
      super(renderContext, target, internalFormat, width * height, false);
      this.width = width;
      this.height = height;
      opengl gl = renderContext.gl;
      context.bindTexture(this);
      // Null data allocates width by height storage with unspecified contents, in the base format
      // derived from internalFormat.
      gl.glTexImage2D(this.target, 0, this.internalFormat, width, height, 0, baseFormat(this.internalFormat), 5121, null);
      this.setFiltering(true);
   }

   Texture2D(RenderContext renderContext, int target, int srcX, int srcY, int width, int height) {
      super(renderContext, target, 6407, width * height, false);
      this.width = width;
      this.height = height;
      opengl gl = renderContext.gl;
      // Converts the top-based srcY to GL's bottom-based row before copying a width by height
      // region into new storage with internal format 6407.
      srcY = context.getCurrentFramebuffer().getHeight() - (srcY + height);
      context.bindTexture(this);
      gl.glCopyTexImage2D(this.target, 0, this.internalFormat, srcX, srcY, width, height, 0);
      this.setFiltering(true);
   }
}
