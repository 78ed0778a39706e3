/*
 * Draws in software into an int pixel array taken from a frame buffer tied to an AWT Canvas, and
 * copies that buffer to the canvas in flipScreen and flipRegions. Most 2D primitives cut their
 * work to the clip rectangle and write at x + y * stride in one of three modes: 0 overwrites, 1
 * blends by the colour's alpha, and 2 adds channels with saturation. 3D calls project points
 * through the camera matrix, scaling by scaleX and scaleY over depth and culling against nearPlane
 * and farPlane, while triangles and models go to the TriangleRasterizer of the ThreadSlot bound to
 * the calling thread. Each setter of the clip rectangle, origin or scale ends in
 * recomputeViewport, because the view edges and every rasterizer's origin, size and row offsets
 * are derived there. Particle textures pass through two caches: PixelBlur sprites in spriteQueue,
 * advanced by updateSprites, and bitmaps built from them in textureCache.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Rectangle;

final class PixelRenderer extends SceneContext {
  /**
   * Frame buffer's pixel array, one int per pixel in rows of stride entries; the 2D primitives
   * write here at x + y * stride, and initSurface replaces it whenever the surface is rebuilt.
   */
  int[] pixels;
  private float fogDensity;
  private boolean lowQuality;
  /**
   * Kept at farPlane - 255 by the constructor and setDepthRange.
   */
  int fadeStart;
  private boolean disposed;
  /**
   * Set by pushState and setState alongside tint; popState does not restore it.
   */
  int tintMode;
  int tint;
  /**
   * viewLeft..viewBottom are the clip edges measured from originX and originY, filled by
   * recomputeViewport; isOnScreen and projectPoint compare origin-relative projected coordinates
   * against them.
   */
  int viewBottom;
  DrawTarget resources;
  int brightness;
  /**
   * Equals farPlane while fog density is zero; otherwise updateDepthLimit derives it from the near
   * and far planes and the fog values.
   */
  int depthLimit;
  /**
   * clipLeft, clipTop, clipRight and clipBottom bound drawing; the pixel loops stop before
   * clipRight and clipBottom, and resetViewport sets them to the whole surface.
   */
  int clipBottom = 0;
  /**
   * Tick passed to the previous updateSprites call, used to measure the ticks elapsed since then.
   */
  private int lastTick;
  /**
   * Set by setFillColor with each channel raised to at least 2, or directly by pushState and
   * setState.
   */
  int fillColor;
  int nearPlane;
  /**
   * Holds CachedSprite bitmaps keyed by texture id for drawObject; updateSprites flushes it after
   * each pass.
   */
  private ObjectCache textureCache;
  private FrameBuffer frameBuffer;
  private int farPlane;
  int originX;
  /**
   * Holds PixelBlur texture sprites keyed by texture id; loadSprite and loadSpriteBits synchronize
   * on it, and updateSprites walks it to advance the dirty ones.
   */
  private ObjectCache spriteQueue;
  SoftwareTransform camera;
  private boolean sceneActive;
  /**
   * One ThreadSlot per layer, each owning a TriangleRasterizer and a transform; findSlotFor picks
   * the one bound to the calling thread.
   */
  private ThreadSlot[] layers;
  int scaleY;
  int viewRight;
  int clipLeft;
  int scaleX;
  private int screenHeight;
  /**
   * lightAmbient, lightDiffuse and brightness hold factors scaled so that 1.0 is 65535.
   */
  int lightAmbient;
  boolean alphaEnabled;
  /**
   * True between pushState and popState.
   */
  boolean stateSaved;
  int lightDiffuse;
  private Canvas canvas;
  private float fogDistance;
  int clipRight;
  int viewLeft;
  int layerCount;
  int lightDirY;
  int lightDirX;
  int viewTop;
  int clipTop;
  /**
   * Frame-buffer width in pixels, used both as the row length of pixels and as the right limit of
   * the clip rectangle.
   */
  int stride;
  /**
   * The single fillColor saved by pushState; a second push before popState overwrites it.
   */
  private int savedColor;
  /**
   * vertexCount and polygonCount are returned and zeroed by takeVertexCount and takePolygonCount.
   */
  private int vertexCount;
  private int polygonCount;
  int lightDirZ;
  int originY;
  /**
   * Last sprite drawObject used, so consecutive particles with the same texture id skip the cache
   * lookup.
   */
  private CachedSprite cachedSprite;

  final int getBaseLevel() {
    return 0;
  }

  /**
   * Casts each non-null model to SoftwareModel, leaving null slots null, merges them into one
   * model and renders it once; only targets[0] is used, and a null targets array renders with no
   * target.
   */
  final void renderBatch(ToolkitModel[] models, Tally tally, Transform transform, RenderTarget[] targets, int flags) {
    SoftwareModel[] softwareModels = new SoftwareModel[models.length];
    for (int index = 0; index < models.length; index++) {
      if (models[index] != null) {
        softwareModels[index] = (SoftwareModel) models[index];
      }
    }
    SoftwareModel.merge(this, softwareModels).render(transform, targets != null ? targets[0] : null, tally, flags);
  }

  /**
   * Keeps only the RGB bytes, then raises each channel below 2 to 2; for example 0x010203 becomes
   * 0x020203. A negative alphaFlag turns alphaEnabled off, zero or positive turns it on.
   */
  final void setFillColor(int color, int alphaFlag) {
    this.fillColor = (color & 0xFFFFFF);
    int red = this.fillColor >>> 16 & 0xFF;
    if (red < 2) {
      red = 2;
    }
    int green = this.fillColor >> 8 & 0xFF;
    if (green < 2) {
      green = 2;
    }
    int blue = this.fillColor & 0xFF;
    if (blue < 2) {
      blue = 2;
    }
    this.fillColor = (red << 16 | green << 8 | blue);

    if (alphaFlag < 0)
      this.alphaEnabled = false;
    else
      this.alphaEnabled = true;
  }

  final boolean isDepthSorted()
  {
    return false;
  }

  final boolean supportsClipping() {
    return true;
  }

  /**
   * Swaps in the new canvas and rebuilds the frame buffer through initSurface, which also resets
   * the clip rectangle to the full new surface.
   */
  final void attachCanvas(Canvas canvas) {
    this.canvas = canvas;
    initSurface();
  }

  /**
   * Linear scan over the first layerCount slots comparing owners by identity; returns null when
   * the thread has no slot, and drawWideLine, drawTriangles and getCurrentCamera dereference the
   * result directly, so the calling thread must have been bound with clearLayer first.
   */
  final ThreadSlot findSlotFor(Runnable owner) {
    for (int index = 0; index < this.layerCount; index++)
      if (this.layers[index].owner == owner)
        return this.layers[index];
    return null;
  }

  /**
   * Walks the tally's circular billboard list from head.next until it comes back to head, treating
   * every node as a Particle; each one that passes the depth and clip tests is drawn through
   * drawObject at its projected position and size.
   */
  final void renderScene(Tally tally)
  {
    Billboard head = tally.items.head;
    Billboard node = head.next;
    while (node != head) {
      Particle particle = (Particle) node;

      // Positions are shifted right by 12 before the camera transform, and each matrix row product
      // is then shifted right by 15.
      int x = particle.posX >> 12;
      int y = particle.posY >> 12;
      int z = particle.posZ >> 12;

      // Depth is found first so points outside nearPlane..farPlane are skipped before the x and y
      // rows are computed.
      int rotatedZ = this.camera.m20 * x + this.camera.m21 * y + this.camera.m22 * z >> 15;
      int depth = this.camera.m23 + rotatedZ;
      if ((depth < this.nearPlane) || (depth > this.farPlane)) {
        node = node.next;
      }
      else
      {
        int rotatedX = this.camera.m00 * x + this.camera.m01 * y + this.camera.m02 * z >> 15;
        int viewX = this.camera.m03 + rotatedX;
        int rotatedY = this.camera.m10 * x + this.camera.m11 * y + this.camera.m12 * z >> 15;
        int viewY = this.camera.m13 + rotatedY;
        // Perspective divide: with originX 400, scaleX 512, viewX 100 and depth 512 the particle
        // lands at x 400 + 51200 / 512 = 500.
        int screenX = this.originX + this.scaleX * viewX / depth;
        int screenY = this.originY + this.scaleY * viewY / depth;
        if ((screenX < this.clipLeft) || (screenX > this.clipRight) || (screenY < this.clipTop) || (screenY > this.clipBottom)) {
          node = node.next;
        }
        else
        {
          // Guards the divide below; depth can only be 0 here when nearPlane is 0 or less.
          if (depth == 0) {
            depth = 1;
          }
          // Size shrinks with distance: a particle size of 4096 at depth 512 gives 1024 / 512 = 2
          // pixels.
          int size = (particle.size >> 2) / depth;

          drawObject(particle, screenX, screenY, size);

          node = node.next;
        }
      }
    }
  }

  /**
   * fadeStart and depthLimit both derive from the planes, so they are recomputed here.
   */
  final void setDepthRange(int near, int far)
  {
    this.nearPlane = near;
    this.farPlane = far;
    this.fadeStart = (this.farPlane - 255);
    updateDepthLimit();
  }

  /**
   * Fills a circle row by row: the upper loop widens span until the error terms pass radius
   * squared, the lower loop narrows lowerSpan the same way, and each row's span is cut to
   * clipLeft..clipRight before being written in the chosen mode. A negative radius is used as its
   * absolute value; any mode other than 0, 1 or 2 throws IllegalArgumentException.
   */
  final void fillDisc(int centerX, int centerY, int radius, int color, int mode)
  {
    if (radius < 0) {
      radius = -radius;
    }
    int top = centerY - radius;
    if (top < this.clipTop) {
      top = this.clipTop;
    }
    // Bottom is exclusive, so a disc of radius r covers rows centerY - r through centerY + r
    // before clipping.
    int bottom = centerY + radius + 1;
    if (bottom > this.clipBottom) {
      bottom = this.clipBottom;
    }
    int y = top;
    int radiusSq = radius * radius;
    int span = 0;
    // errorA and errorB track dy² and dy² - dy for the current row; span grows one pixel at a time
    // while either is still within radiusSq.
    int dy = centerY - y;
    int errorA = dy * dy;
    int errorB = errorA - dy;
    // Stops the upper loop at the clipped bottom when the centre row lies below the clip
    // rectangle.
    if (centerY > bottom) {
      centerY = bottom;
    }
    int alpha = color >>> 24;
    // Mode 1 with alpha 255 writes the colour unblended, exactly like mode 0.
    if ((mode == 0) || ((mode == 1) && (alpha == 255))) {
      // upper half: the span grows until it reaches the circle's edge
      while (y < centerY) {
        // Empty-bodied loop: all work is in the update clause, which adds the next increments to
        // both error terms while growing span.
        for (; errorB <= radiusSq || errorA <= radiusSq; errorA += span + span, errorB += span++ + span) {
        }
        int left = centerX - span + 1;
        if (left < this.clipLeft) {
          left = this.clipLeft;
        }
        int right = centerX + span;
        if (right > this.clipRight) {
          right = this.clipRight;
        }
        int offset = left + y * this.stride;
        for (int x = left; x < right; x++) {
          this.pixels[(offset++)] = color;
        }
        y++;
        // Moving down a row lowers dy by one, so dy² shrinks by 2 * dy - 1, and both error terms
        // are reduced by that amount.
        errorA -= dy-- + dy;
        errorB -= dy + dy;
      }
      // lower half: the span shrinks back
      int lowerSpan = radius;
      int lowerDy = y - centerY;
      int base = lowerDy * lowerDy + radiusSq;
      int errorC = base - lowerSpan;
      int errorD = base - lowerDy;
      // Lower half: lowerSpan shrinks while both error terms exceed radiusSq; here right is
      // inclusive, hence the clamp to clipRight - 1.
      while (y < bottom) {
        for (; errorD > radiusSq && errorC > radiusSq; errorD -= lowerSpan-- + lowerSpan, errorC -= lowerSpan + lowerSpan) {
        }
        int left = centerX - lowerSpan;
        if (left < this.clipLeft) {
          left = this.clipLeft;
        }
        int right = centerX + lowerSpan;
        if (right > this.clipRight - 1) {
          right = this.clipRight - 1;
        }
        int offset = left + y * this.stride;
        for (int x = left; x <= right; x++) {
          this.pixels[(offset++)] = color;
        }
        y++;
        errorD += lowerDy + lowerDy;
        errorC += lowerDy++ + lowerDy;
      }
    } else if (mode == 1) {
      // Colour channels are premultiplied by alpha once; red and blue share one multiply through
      // the 0xFF00FF mask, green gets its own, and the colour's alpha stays in the top byte.
      int premultiplied = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
      // Destination weight: with alpha 0x80 a red of 0xFF becomes 0x7F, a destination red of 0x80
      // becomes 0x40, and the written red is 0xBF.
      int inverse = 256 - alpha;
      while (y < centerY) {
        for (; errorB <= radiusSq || errorA <= radiusSq; errorA += span + span, errorB += span++ + span) {
        }
        int left = centerX - span + 1;
        if (left < this.clipLeft) {
          left = this.clipLeft;
        }
        int right = centerX + span;
        if (right > this.clipRight) {
          right = this.clipRight;
        }
        int offset = left + y * this.stride;
        for (int x = left; x < right; x++) {
          int pixel = this.pixels[offset];
          // The written alpha byte comes only from the premultiplied colour; the masks drop the
          // destination alpha.
          this.pixels[(offset++)] = premultiplied + (((pixel & 0xFF00FF) * inverse >> 8 & 0xFF00FF) + ((pixel & 0xFF00) * inverse >> 8 & 0xFF00));
        }
        y++;
        errorA -= dy-- + dy;
        errorB -= dy + dy;
      }
      int lowerSpan = radius;
      int lowerDy = -dy;
      int base = lowerDy * lowerDy + radiusSq;
      int errorC = base - lowerSpan;
      int errorD = base - lowerDy;
      while (y < bottom) {
        for (; errorD > radiusSq && errorC > radiusSq; errorD -= lowerSpan-- + lowerSpan, errorC -= lowerSpan + lowerSpan) {
        }
        int left = centerX - lowerSpan;
        if (left < this.clipLeft) {
          left = this.clipLeft;
        }
        int right = centerX + lowerSpan;
        if (right > this.clipRight - 1) {
          right = this.clipRight - 1;
        }
        int offset = left + y * this.stride;
        for (int x = left; x <= right; x++) {
          int pixel = this.pixels[offset];
          this.pixels[(offset++)] = premultiplied + (((pixel & 0xFF00FF) * inverse >> 8 & 0xFF00FF) + ((pixel & 0xFF00) * inverse >> 8 & 0xFF00));
        }
        y++;
        errorD += lowerDy + lowerDy;
        errorC += lowerDy++ + lowerDy;
      }
    } else if (mode == 2) {
      while (y < centerY) {
        for (; errorB <= radiusSq || errorA <= radiusSq; errorA += span + span, errorB += span++ + span) {
        }
        int left = centerX - span + 1;
        if (left < this.clipLeft) {
          left = this.clipLeft;
        }
        int right = centerX + span;
        if (right > this.clipRight) {
          right = this.clipRight;
        }
        int offset = left + y * this.stride;
        for (int x = left; x < right; x++) {
          int pixel = this.pixels[offset];
          // Saturating add: sum adds all channels at once, redBlue isolates red and blue so their
          // carries land at bits 24 and 8, and sum - redBlue exposes the green carry at bit 16.
          int sum = color + pixel;
          int redBlue = (color & 0xFF00FF) + (pixel & 0xFF00FF);
          int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
          // overflow - (overflow >>> 8) turns each carry bit into 0xFF across its channel, and sum
          // - overflow removes the carries; red 0xF0 plus 0x20 carries, so the OR clamps the red
          // byte to 0xFF.
          this.pixels[(offset++)] = (sum - overflow | overflow - (overflow >>> 8));
        }
        y++;
        errorA -= dy-- + dy;
        errorB -= dy + dy;
      }
      int lowerSpan = radius;
      int lowerDy = -dy;
      int base = lowerDy * lowerDy + radiusSq;
      int errorC = base - lowerSpan;
      int errorD = base - lowerDy;
      while (y < bottom) {
        for (; errorD > radiusSq && errorC > radiusSq; errorD -= lowerSpan-- + lowerSpan, errorC -= lowerSpan + lowerSpan) {
        }
        int left = centerX - lowerSpan;
        if (left < this.clipLeft) {
          left = this.clipLeft;
        }
        int right = centerX + lowerSpan;
        if (right > this.clipRight - 1) {
          right = this.clipRight - 1;
        }
        int offset = left + y * this.stride;
        for (int x = left; x <= right; x++) {
          int pixel = this.pixels[offset];
          int sum = color + pixel;
          int redBlue = (color & 0xFF00FF) + (pixel & 0xFF00FF);
          int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
          this.pixels[(offset++)] = (sum - overflow | overflow - (overflow >>> 8));
        }
        y++;
        errorD += lowerDy + lowerDy;
        errorC += lowerDy++ + lowerDy;
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  // Draws a 1-bit mask scaled to the given size, using one colour for clear and one for set bits.
  final void drawBitmap(int x, int y, int width, int height, int backgroundColor, int foregroundColor, byte[] mask, int maskWidth, int mode) {
    // Zero or negative sizes draw nothing, which also keeps the divisions below from dividing by
    // zero.
    if ((width <= 0) || (height <= 0)) {
      return;
    }
    int u = 0;
    int v = 0;
    // u and v step through the mask in 16.16 fixed point: a mask 8 columns wide drawn 16 pixels
    // wide gives stepU 0x8000, so each mask column covers two pixels.
    int stepU = (maskWidth << 16) / width;
    // Mask height is mask.length / maskWidth, so the mask is read as rows of maskWidth bytes.
    int stepV = (mask.length / maskWidth << 16) / height;

    int offset = x + y * this.stride;
    // skip is the jump from the end of one drawn row to the start of the next.
    int skip = this.stride - width;
    if (y + height > this.clipBottom) {
      height -= y + height - this.clipBottom;
    }
    // Top clipping moves the start down whole rows and advances v by as many mask steps.
    if (y < this.clipTop) {
      int clipped = this.clipTop - y;
      height -= clipped;
      offset += clipped * this.stride;
      v += stepV * clipped;
    }
    // Right clipping only shortens rows and adds the cut pixels to skip, so the next row still
    // begins stride pixels below.
    if (x + width > this.clipRight) {
      int clipped = x + width - this.clipRight;
      width -= clipped;
      skip += clipped;
    }
    // Left clipping shifts the start and u together and grows skip by the same amount.
    if (x < this.clipLeft) {
      int clipped = this.clipLeft - x;
      width -= clipped;
      offset += clipped;
      u += stepU * clipped;
      skip += clipped;
    }
    // A non-zero mask byte selects foregroundColor and zero selects backgroundColor; mode 1 also
    // takes this unblended path when both colours have alpha 255.
    if ((mode == 0) || ((mode == 1) && (backgroundColor >>> 24 == 255) && (foregroundColor >>> 24 == 255))) {
      int rowStartU = u;
      // Rows count from -height up to 0; u returns to rowStartU at each row end so the left-clip
      // offset applies to every row.
      for (int row = -height; row < 0; row++) {
        int maskRow = (v >> 16) * maskWidth;
        for (int column = -width; column < 0; column++) {
          if (mask[((u >> 16) + maskRow)] != 0)
            this.pixels[(offset++)] = foregroundColor;
          else {
            this.pixels[(offset++)] = backgroundColor;
          }
          u += stepU;
        }
        u = rowStartU;
        v += stepV;
        offset += skip;
      }
    } else if (mode == 1) {
      int rowStartU = u;
      for (int row = -height; row < 0; row++) {
        int maskRow = (v >> 16) * maskWidth;
        for (int column = -width; column < 0; column++) {
          int pixelColor = backgroundColor;
          if (mask[((u >> 16) + maskRow)] != 0) {
            pixelColor = foregroundColor;
          }

          int alpha = pixelColor >>> 24;
          int inverse = 255 - alpha;

          int pixel = this.pixels[offset];
          // Blends with weights alpha and 255 - alpha; the masks keep the upper byte of each
          // channel product and the final shift by 8 returns it to the channel's place.
          this.pixels[(offset++)] = ((pixelColor & 0xFF00FF) * alpha + (pixel & 0xFF00FF) * inverse & ~0xFF00FF) + ((pixelColor & 0xFF00) * alpha + (pixel & 0xFF00) * inverse & 0xFF0000) >> 8;
          u += stepU;
        }
        u = rowStartU;
        v += stepV;
        offset += skip;
      }
    } else if (mode == 2) {
      int rowStartU = u;
      for (int row = -height; row < 0; row++) {
        int maskRow = (v >> 16) * maskWidth;
        for (int column = -width; column < 0; column++) {
          int pixelColor = backgroundColor;
          if (mask[((u >> 16) + maskRow)] != 0) {
            pixelColor = foregroundColor;
          }
          // A zero colour adds nothing, so its pixel is skipped.
          if (pixelColor != 0) {
            int pixel = this.pixels[offset];
            int sum = pixelColor + pixel;
            int redBlue = (pixelColor & 0xFF00FF) + (pixel & 0xFF00FF);
            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
            this.pixels[(offset++)] = (sum - overflow | overflow - (overflow >>> 8));
          } else {
            offset++;
          }
          u += stepU;
        }
        u = rowStartU;
        v += stepV;

        offset += skip;
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  final void clearCache() {
  }

  /**
   * Only narrows the clip, each edge moving inward and never outward: a clip of 0..800 intersected
   * with 100..900 becomes 100..800. recomputeViewport then refreshes the view edges and
   * rasterizers.
   */
  final void intersectClip(int left, int top, int right, int bottom) {
    if (this.clipLeft < left) {
      this.clipLeft = left;
    }
    if (this.clipTop < top) {
      this.clipTop = top;
    }
    if (this.clipRight > right) {
      this.clipRight = right;
    }
    if (this.clipBottom > bottom) {
      this.clipBottom = bottom;
    }
    recomputeViewport();
  }

  /**
   * Wraps the per-row span tables in a Crc32Table; drawClippedLine and drawTexturedRow read its
   * valueTable as row starts and keyTable as row lengths.
   */
  final LoginConnector createMask(int width, int height, int[] rowStarts, int[] rowLengths) {
    return new Crc32Table(width, height, rowStarts, rowLengths);
  }

  /**
   * Resets the render pass only when init has run; clearing canvas and frameBuffer makes
   * flipScreen and flipRegions throw IllegalStateException afterwards, and isDisposed reports
   * true.
   */
  final void dispose() {
    if (this.sceneActive) {
      RenderPass.reset(true, -1, false);
      this.sceneActive = false;
    }
    this.canvas = null;
    this.resources = null;
    this.frameBuffer = null;
    this.disposed = true;
  }

  /**
   * Ambient and diffuse become fixed point with 1.0 as 65535, and the direction is normalised to
   * length 65535: (0, 3, 4) has length 5 and gives lightDirY 39321 and lightDirZ 52428. A zero
   * direction divides 0 by 0 in float, and the resulting NaN casts to 0.
   */
  final void setLight(int color, float ambient, float diffuse, float directionX, float directionY, float directionZ) {
    this.lightAmbient = (int) (ambient * 65535.0F);
    this.lightDiffuse = (int) (diffuse * 65535.0F);
    float length = (float) Math.sqrt(directionX * directionX + directionY * directionY + directionZ * directionZ);
    this.lightDirX = (int) (directionX * 65535.0F / length);
    this.lightDirY = (int) (directionY * 65535.0F / length);
    this.lightDirZ = (int) (directionZ * 65535.0F / length);
  }

  /**
   * Returns the count since the previous call and restarts it at zero.
   */
  final int takePolygonCount() {
    int count = this.polygonCount;
    this.polygonCount = 0;
    return count;
  }

  /**
   * Derives the clip edges relative to the projection origin, then gives every slot's rasterizer
   * the origin relative to the clip corner, the clip width and height, and one pixel index per
   * clip row. With stride 800, clipLeft 5 and clipTop 10, rowOffsets[0] is 10 * 800 + 5 = 8005.
   * Each rasterizer's rowOffsets must hold at least clipBottom - clipTop entries.
   */
  private void recomputeViewport() {
    this.viewLeft = this.clipLeft - this.originX;
    this.viewRight = this.clipRight - this.originX;
    this.viewTop = this.clipTop - this.originY;
    this.viewBottom = this.clipBottom - this.originY;
    for (int index = 0; index < this.layerCount; index++) {
      TriangleRasterizer rasterizer = this.layers[index].rasterizer;
      rasterizer.originX = this.originX - this.clipLeft;
      rasterizer.originY = this.originY - this.clipTop;
      rasterizer.clipRight = this.clipRight - this.clipLeft;
      rasterizer.height = this.clipBottom - this.clipTop;
    }
    int rowOffset = this.clipTop * this.stride + this.clipLeft;
    for (int row = this.clipTop; row < this.clipBottom; row++) {
      for (int index = 0; index < this.layerCount; index++) {
        this.layers[index].rasterizer.rowOffsets[row - this.clipTop] = rowOffset;
      }
      rowOffset += this.stride;
    }
  }

  final boolean isTextureAvailable(int textureId) {
    return this.resources.isLoaded(false, textureId);
  }

  /**
   * Only fillColor is saved for popState; tint and tintMode are simply overwritten.
   */
  final void pushState(int tint, int color, int mode) {
    this.savedColor = this.fillColor;
    this.tint = tint;
    this.fillColor = color;
    this.tintMode = mode;
    this.stateSaved = true;
  }

  /**
   * Fixed point with 1.0 as 65535, so 1.5 gives 98302.
   */
  final void setBrightness(float brightness) {
    this.brightness = (int) (brightness * 65535.0F);
  }

  final float getFogDensity() {
    return this.fogDensity;
  }

  final void setAmbient(float red, float green, float blue) {
  }

  // Draws a line of the given width as two triangles.
  final void drawWideLine(int x1, int y1, int x2, int y2, int color, int width, int mode) {
    // Uses the calling thread's rasterizer, so the start point is converted to that rasterizer's
    // origin before the two triangles are built.
    TriangleRasterizer rasterizer = findSlotFor(Thread.currentThread()).rasterizer;
    int dx = x2 - x1;
    int dy = y2 - y1;
    int absDx = dx >= 0 ? dx : -dx;
    int absDy = dy >= 0 ? dy : -dy;
    // length is the longer axis, which makes stepX and stepY the per-pixel advance in 16.16 fixed
    // point with one of them at ±65536.
    int length = absDx;
    if (length < absDy) {
      length = absDy;
    }
    // A zero-length line draws nothing, which also keeps the divisions from dividing by zero.
    if (length == 0) {
      return;
    }
    int stepX = (dx << 16) / length;
    int stepY = (dy << 16) / length;
    // Negating one component turns the direction into a perpendicular, which is used to push the
    // corners sideways.
    if (stepY <= stepX) {
      stepX = -stepX;
    } else {
      stepY = -stepY;
    }
    // width * step >> 17 is half the width in pixels, 16 fixed-point bits plus one halving. A
    // horizontal line of width 4 gives stepX -65536 and stepY 0, so offsetX is 0 and offsetY and
    // offsetY2 are both -2, putting corner A 2 rows above the start and B 2 rows below.
    int offsetX = width * stepY >> 17;
    int offsetX2 = width * stepY + 1 >> 17;
    int offsetY = width * stepX >> 17;
    int offsetY2 = width * stepX + 1 >> 17;
    int startX = x1 - rasterizer.getOriginX();
    int startY = y1 - rasterizer.getOriginY();
    // A and B straddle the start point, C and D the end point; triangles ABC and ACD together
    // cover the quad.
    int cornerAX = startX + offsetX;
    int cornerBX = startX - offsetX2;
    int cornerCX = startX + dx - offsetX2;
    int cornerDX = startX + dx + offsetX;
    int cornerAY = startY + offsetY;
    int cornerBY = startY - offsetY2;
    int cornerCY = startY + dy - offsetY2;
    int cornerDY = startY + dy + offsetY;
    // The rasterizer's alpha works as a transparency: 0 for mode 0 and 255 minus the colour's
    // alpha for mode 1; any other mode throws IllegalArgumentException.
    if (mode == 0) {
      rasterizer.alpha = 0;
    } else {
      if (mode != 1) {
        throw new IllegalArgumentException();
      }
      rasterizer.alpha = 255 - (color >>> 24);
    }
    // Edge clipping is turned on per triangle only when one of its x corners lies outside
    // 0..clipRight.
    rasterizer.clipEdges = cornerAX < 0 || cornerAX > rasterizer.clipRight || cornerBX < 0 || cornerBX > rasterizer.clipRight || cornerCX < 0 || cornerCX > rasterizer.clipRight;
    rasterizer.drawFlatTriangle(cornerAY, cornerBY, cornerCY, cornerAX, cornerBX, cornerCX, color);
    rasterizer.clipEdges = cornerAX < 0 || cornerAX > rasterizer.clipRight || cornerCX < 0 || cornerCX > rasterizer.clipRight || cornerDX < 0 || cornerDX > rasterizer.clipRight;
    rasterizer.drawFlatTriangle(cornerAY, cornerCY, cornerDY, cornerAX, cornerCX, cornerDX, color);
  }

  /**
   * Renders the single model directly, with no merging step.
   */
  final void renderModel(ToolkitModel model, Tally tally, Transform transform, RenderTarget target, int flags) {
    ((SoftwareModel) model).render(transform, target, tally, flags);
  }

  final boolean isDisposed() {
    return this.disposed;
  }

  /**
   * Copies a width by height block row by row with no clipping, so the block must lie inside the
   * surface.
   */
  final int[] copyPixels(int x, int y, int width, int height) {
    int[] region = new int[width * height];
    int index = 0;
    for (int row = 0; row < height; row++) {
      int offset = (y + row) * this.stride + x;
      for (int column = 0; column < width; column++) {
        region[index++] = this.pixels[offset + column];
      }
    }
    return region;
  }

  /**
   * & binds tighter than ^, so the result is the bits of mask left clear once 0x10400 is ORed into
   * flags: flags 0 with mask 0x3 gives 0x3, and mask 0x400 always gives 0.
   */
  final int filterFlags(int flags, int mask) {
    return (flags | 0x10400) & mask ^ mask;
  }

  /**
   * Copies the block into a new array without clipping and wraps it as an AlphaBitmap when
   * translucent, otherwise as an OpaqueBitmap.
   */
  final Bitmap grabImage(int x, int y, int width, int height, boolean translucent) {
    int[] region = new int[width * height];
    int offset = y * this.stride + x;
    int skip = this.stride - width;
    for (int row = 0; row < height; row++) {
      int rowStart = row * width;
      for (int column = 0; column < width; column++) {
        region[rowStart + column] = this.pixels[offset++];
      }
      offset += skip;
    }
    if (translucent) {
      return new AlphaBitmap(this, region, width, height);
    }
    return new OpaqueBitmap(this, region, width, height);
  }

  final void beginFrame() {
  }

  /**
   * Draws one triangle with a colour per corner through the calling thread's rasterizer, handing
   * the coordinates over y first. Only color1's alpha decides blending; mode 2 throws
   * IllegalStateException and unknown modes IllegalArgumentException.
   */
  final void drawTriangles(int x1, int y1, int x2, int y2, int x3, int y3, int color1, int color2, int color3, int mode) {
    Thread currentThread = Thread.currentThread();
    ThreadSlot slot = findSlotFor(currentThread);
    TriangleRasterizer rasterizer = slot.rasterizer;
    rasterizer.depthTest = false;
    int alpha = color1 >>> 24;
    if ((mode == 0) || ((mode == 1) && (alpha == 255))) {
      rasterizer.depthTest = false;
      rasterizer.alpha = 0;
      rasterizer.clipEdges = true;
      rasterizer.drawBlendedTriangle(y1, y2, y3, x1, x2, x3, color1, color2, color3);
    } else if (mode == 1) {
      rasterizer.depthTest = false;
      rasterizer.alpha = (255 - alpha);
      rasterizer.clipEdges = true;
      rasterizer.drawBlendedTriangle(y1, y2, y3, x1, x2, x3, color1, color2, color3);
    } else if (mode == 2) {
      throw new IllegalStateException();
    } else {
      throw new IllegalArgumentException();
    }
    rasterizer.depthTest = true;
  }

  final boolean isBlocked() {
    return false;
  }

  /**
   * Draws a particle as a blended disc when it has no texture (id -1), otherwise as its texture
   * bitmap centred on the point and drawn with the particle colour.
   */
  final void drawObject(Particle particle, int screenX, int screenY, int size)
  {
    int radius = size >> 1;

    int textureId = particle.textureId;
    if (textureId == -1) {
      fillDisc(screenX, screenY, radius, particle.color, 1);
      return;
    }
    // Reuses the last sprite when the id matches, otherwise looks it up in textureCache.
    if ((this.cachedSprite == null) || (this.cachedSprite.id != textureId)) {
      this.cachedSprite = ((CachedSprite)this.textureCache.getObject(textureId, 0));
    }

    // On a cache miss the texture pixels come from loadSprite; while the texture is not loaded it
    // returns null and the particle is skipped this frame.
    if (this.cachedSprite == null) {
      int[] texturePixels = loadSprite(textureId);
      if (texturePixels == null) {
        return;
      }
      this.cachedSprite = new CachedSprite();
      this.cachedSprite.halfSize = needsAlpha(textureId);
      // needsAlpha textures are 64 pixels square and the rest 128, matching the sizes loadSprite
      // builds.
      int textureSize = this.cachedSprite.halfSize ? 64 : 128;

      this.cachedSprite.bitmap = createIndexedImage(texturePixels, 0, textureSize, textureSize, textureSize);
      this.textureCache.insertAt(128, textureId, this.cachedSprite);
    }

    // Sprites flagged halfSize are drawn at twice the radius and size.
    if (this.cachedSprite.halfSize) {
      radius <<= 1;
      size <<= 1;
    }
    // Offsetting by radius centres the bitmap on the projected point.
    this.cachedSprite.bitmap.drawScaled(screenX - radius, screenY - radius, size, size, 1, particle.color, 1);
  }

  /**
   * Builds a bitmap from a palette sprite: with an alpha plane, or when indexed is false, pixels
   * are expanded to ARGB; otherwise indices and palette are copied into an IndexedBitmap, so later
   * changes to the sprite leave it alone. Every result gets the sprite's offsets and padding.
   */
  final Bitmap createImage(Sprite sprite, boolean indexed) {
    int[] palette = sprite.palette;
    byte[] indices = sprite.pixels;
    int width = sprite.width;
    int height = sprite.height;
    Bitmap bitmap;
    if ((!indexed) || (sprite.alpha != null)) {
      int[] argb = new int[width * height];
      byte[] alpha = sprite.alpha;
      if (alpha != null) {
        for (int row = 0; row < height; row++) {
          int rowStart = row * width;
          for (int column = 0; column < width; column++) {
            // & 0xFF reads the index byte as 0..255, and the alpha byte shifted by 24 fills the
            // top byte whatever its sign.
            argb[(rowStart + column)] = (palette[(indices[(rowStart + column)] & 0xFF)] | alpha[(rowStart + column)] << 24);
          }
        }
        bitmap = new AlphaBitmap(this, argb, width, height);
      } else {
        for (int row = 0; row < height; row++) {
          int rowStart = row * width;
          for (int column = 0; column < width; column++) {
            argb[(rowStart + column)] = palette[(indices[(rowStart + column)] & 0xFF)];
          }
        }
        bitmap = new AlphaBitmap(this, argb, width, height);

        bitmap = new OpaqueBitmap(this, argb, width, height);
      }
    } else {
      byte[] copiedIndices = new byte[width * height];
      for (int row = 0; row < height; row++) {
        int rowStart = row * width;
        for (int column = 0; column < width; column++) {
          copiedIndices[(rowStart + column)] = indices[(rowStart + column)];
        }
      }
      int[] copiedPalette = new int[palette.length];
      for (int index = 0; index < palette.length; index++) {
        copiedPalette[index] = palette[index];
      }
      bitmap = new IndexedBitmap(this, copiedIndices, copiedPalette, width, height);
    }
    bitmap.setPadding(sprite.offsetX, sprite.offsetY, sprite.padRight, sprite.padBottom);
    return bitmap;
  }

  /**
   * Returns early for an unchanged count; otherwise every slot is replaced by a new ThreadSlot, so
   * earlier thread bindings are lost and clearLayer has to bind threads again. Rasterizer extents
   * are set only by the next recomputeViewport, which init and initSurface reach through
   * resetViewport.
   */
  final void setLayerCount(int count) {
    if (this.layerCount == count) {
      return;
    }
    this.layerCount = count;
    this.layers = new ThreadSlot[this.layerCount];
    for (int index = 0; index < this.layerCount; index++)
      this.layers[index] = new ThreadSlot(this);
  }

  final void attachEffect(ClanMessages effect) {
  }

  final int getFarPlane() {
    return this.farPlane;
  }

  /**
   * Draws length pixels downward from (x, y); a column outside the clip draws nothing, and rows
   * above clipTop or from clipBottom on are cut off, so a length that drops to zero or below draws
   * nothing.
   */
  final void drawVLine(int x, int y, int length, int color, int mode) {
    if ((x < this.clipLeft) || (x >= this.clipRight)) {
      return;
    }
    if (y < this.clipTop) {
      length -= this.clipTop - y;
      y = this.clipTop;
    }
    if (y + length > this.clipBottom) {
      length = this.clipBottom - y;
    }

    int offset = x + y * this.stride;
    int alpha = color >>> 24;
    if ((mode == 0) || ((mode == 1) && (alpha == 255))) {
      int row = 0;
      while (row < length) {
        this.pixels[(offset + row * this.stride)] = color;
        row++;
      }
    } else if (mode == 1) {
      int premultiplied = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
      int inverse = 256 - alpha;
      int row = 0;
      while (row < length) {
        int index = offset + row * this.stride;
        int pixel = this.pixels[index];
        this.pixels[index] = premultiplied + (((pixel & 0xFF00FF) * inverse >> 8 & 0xFF00FF) + ((pixel & 0xFF00) * inverse >> 8 & 0xFF00));
        row++;
      }
    }
    else if (mode == 2) {
      int row = 0;
      while (row < length) {
        int index = offset + row * this.stride;
        int pixel = this.pixels[index];
        int sum = color + pixel;
        int redBlue = (color & 0xFF00FF) + (pixel & 0xFF00FF);
        int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
        this.pixels[index] = (sum - overflow | overflow - (overflow >>> 8));
        row++;
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Horizontal and vertical lines go to drawHLine and drawVLine with both endpoints included: (5,
   * 5) to (2, 5) becomes drawHLine(2, 5, 4).
   */
  final void drawLine(int x1, int y1, int x2, int y2, int color, int mode) {
    int dx = x2 - x1;
    int dy = y2 - y1;
    if (dy == 0) {
      if (dx >= 0)
        drawHLine(x1, y1, dx + 1, color, mode);
      else
        drawHLine(x1 + dx, y1, -dx + 1, color, mode);
      return;
    }
    if (dx == 0) {
      if (dy >= 0)
        drawVLine(x1, y1, dy + 1, color, mode);
      else
        drawVLine(x1, y1 + dy, -dy + 1, color, mode);
      return;
    }
    // Swapping the endpoints when dx + dy < 0 makes the chosen major axis both the longer and the
    // positive one: dx -5, dy 2 becomes dx 5, dy -2 and is stepped along x.
    if (dx + dy < 0) {
      x1 += dx;
      dx = -dx;
      y1 += dy;
      dy = -dy;
    }
    if (dx > dy) {
      // The minor coordinate runs in 16.16 fixed point starting half a pixel in, so >> 16 rounds,
      // and slope is the rounded minor step per major pixel. With dx 4 and dy 1 the slope is 16384
      // and the five pixels fall on rows y1, y1, y1+1, y1+1, y1+1.
      int fixedY = (y1 << 16) + 32768;
      int slope = (int)Math.floor((double) (dy << 16) / dx + 0.5D);

      int endX = x1 + dx;

      // Clipping on the major axis advances the minor coordinate by the skipped pixels; the minor
      // axis is tested pixel by pixel inside the loops.
      if (x1 < this.clipLeft) {
        fixedY += slope * (this.clipLeft - x1);
        x1 = this.clipLeft;
      }
      if (endX >= this.clipRight) {
        endX = this.clipRight - 1;
      }
      int alpha = color >>> 24;
      if ((mode == 0) || ((mode == 1) && (alpha == 255))) {
        for (int x = x1; x <= endX; x++) {
          int y = fixedY >> 16;
          if ((y >= this.clipTop) && (y < this.clipBottom)) {
            this.pixels[(x + y * this.stride)] = color;
          }
          fixedY += slope;
        }
      } else if (mode == 1) {
        int premultiplied = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
        int inverse = 256 - alpha;
        for (int x = x1; x <= endX; x++) {
          int y = fixedY >> 16;
          if ((y >= this.clipTop) && (y < this.clipBottom)) {
            int index = x + y * this.stride;
            int pixel = this.pixels[index];
            this.pixels[index] = premultiplied + (((pixel & 0xFF00FF) * inverse >> 8 & 0xFF00FF) + ((pixel & 0xFF00) * inverse >> 8 & 0xFF00));
          }
          fixedY += slope;
        }
      } else if (mode == 2) {
        for (int x = x1; x <= endX; x++) {
          int y = fixedY >> 16;
          if ((y >= this.clipTop) && (y < this.clipBottom)) {
            int index = x + y * this.stride;
            int pixel = this.pixels[index];
            int sum = color + pixel;
            int redBlue = (color & 0xFF00FF) + (pixel & 0xFF00FF);
            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
            this.pixels[index] = (sum - overflow | overflow - (overflow >>> 8));
          }
          fixedY += slope;
        }
      } else {
        throw new IllegalArgumentException();
      }
    } else {
      // Same stepping with y as the major axis.
      int fixedX = (x1 << 16) + 32768;
      int slope = (int)Math.floor((double) (dx << 16) / dy + 0.5D);
      int endY = y1 + dy;
      if (y1 < this.clipTop) {
        fixedX += slope * (this.clipTop - y1);
        y1 = this.clipTop;
      }
      if (endY >= this.clipBottom) {
        endY = this.clipBottom - 1;
      }
      int alpha = color >>> 24;
      if ((mode == 0) || ((mode == 1) && (alpha == 255))) {
        for (int y = y1; y <= endY; y++) {
          int x = fixedX >> 16;
          if ((x >= this.clipLeft) && (x < this.clipRight)) {
            this.pixels[(x + y * this.stride)] = color;
          }
          fixedX += slope;
        }
      } else if (mode == 1) {
        int premultiplied = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
        int inverse = 256 - alpha;
        for (int y = y1; y <= endY; y++) {
          int x = fixedX >> 16;
          if ((x >= this.clipLeft) && (x < this.clipRight)) {
            int index = x + y * this.stride;
            int pixel = this.pixels[index];
            this.pixels[(x + y * this.stride)] = premultiplied + (((pixel & 0xFF00FF) * inverse >> 8 & 0xFF00FF) + ((pixel & 0xFF00) * inverse >> 8 & 0xFF00));
          }
          fixedX += slope;
        }
      } else if (mode == 2) {
        for (int y = y1; y <= endY; y++) {
          int x = fixedX >> 16;
          if ((x >= this.clipLeft) && (x < this.clipRight)) {
            int index = x + y * this.stride;
            int pixel = this.pixels[index];
            int sum = color + pixel;
            int redBlue = (color & 0xFF00FF) + (pixel & 0xFF00FF);
            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
            this.pixels[index] = (sum - overflow | overflow - (overflow >>> 8));
          }
          fixedX += slope;
        }
      } else {
        throw new IllegalArgumentException();
      }
    }
  }

  // Sets depth testing in every slot's rasterizer; drawTriangles clears it for its own
  // triangles and sets it again after them.
  final void setDepthTest(boolean enabled) {
    for (int index = 0; index < this.layerCount; index++) {
      this.layers[index].rasterizer.depthTest = enabled;
    }
  }

  /**
   * Binds the given slot to the calling thread so findSlotFor returns it for that thread.
   */
  final void clearLayer(int index) {
    this.layers[index].bind(Thread.currentThread(), (byte)73);
  }

  final boolean isPrecise()
  {
    return false;
  }

  // Draws a line restricted to the rows and spans of the given shape mask.
  final void drawClippedLine(int x1, int y1, int x2, int y2, int color, int mode, LoginConnector shape, int shapeX, int shapeY) {
    // Drawable rows are those inside both the clip rectangle and the mask, top inclusive and
    // bottom exclusive; each pixel must also fall inside its mask row's span, from shapeX +
    // rowStarts[row] for rowLengths[row] pixels.
    Crc32Table mask = (Crc32Table)shape;
    int[] rowStarts = mask.valueTable;
    int[] rowLengths = mask.keyTable;
    int top = this.clipTop > shapeY ? this.clipTop : shapeY;
    int bottom = this.clipBottom < shapeY + rowStarts.length ? this.clipBottom : shapeY + rowStarts.length;

    int dx = x2 - x1;
    int dy = y2 - y1;
    // Same endpoint swap and fixed-point stepping as drawLine, but with no special case for
    // horizontal or vertical lines.
    if (dx + dy < 0) {
      x1 += dx;
      dx = -dx;
      y1 += dy;
      dy = -dy;
    }
    if (dx > dy) {
      int fixedY = (y1 << 16) + 32768;
      int slope = (int)Math.floor((double) (dy << 16) / dx + 0.5D);

      int endX = x1 + dx;

      if (x1 < this.clipLeft) {
        fixedY += slope * (this.clipLeft - x1);
        x1 = this.clipLeft;
      }
      if (endX >= this.clipRight) {
        endX = this.clipRight - 1;
      }
      int alpha = color >>> 24;
      if ((mode == 0) || ((mode == 1) && (alpha == 255))) {
        for (int x = x1; x <= endX; x++) {
          int y = fixedY >> 16;
          int maskRow = y - shapeY;
          // The row range is tested first, so && keeps rows outside top..bottom from ever being
          // used as mask indices.
          if ((y >= top) && (y < bottom) && (x >= shapeX + rowStarts[maskRow]) && (x < shapeX + rowStarts[maskRow] + rowLengths[maskRow]))
          {
            this.pixels[(x + y * this.stride)] = color;
          }
          fixedY += slope;
        }
      } else if (mode == 1) {
        int premultiplied = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
        int inverse = 256 - alpha;
        for (int x = x1; x <= endX; x++) {
          int y = fixedY >> 16;
          int maskRow = y - shapeY;
          if ((y >= top) && (y < bottom) && (x >= shapeX + rowStarts[maskRow]) && (x < shapeX + rowStarts[maskRow] + rowLengths[maskRow]))
          {
            int index = x + y * this.stride;
            int pixel = this.pixels[index];
            this.pixels[index] = premultiplied + (((pixel & 0xFF00FF) * inverse >> 8 & 0xFF00FF) + ((pixel & 0xFF00) * inverse >> 8 & 0xFF00));
          }
          fixedY += slope;
        }
      } else if (mode == 2) {
        for (int x = x1; x <= endX; x++) {
          int y = fixedY >> 16;
          int maskRow = y - shapeY;
          if ((y >= top) && (y < bottom) && (x >= shapeX + rowStarts[maskRow]) && (x < shapeX + rowStarts[maskRow] + rowLengths[maskRow]))
          {
            int index = x + y * this.stride;
            int pixel = this.pixels[index];
            int sum = color + pixel;
            int redBlue = (color & 0xFF00FF) + (pixel & 0xFF00FF);
            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
            this.pixels[index] = (sum - overflow | overflow - (overflow >>> 8));
          }
          fixedY += slope;
        }
      } else
        throw new IllegalArgumentException();
    } else {
      int fixedX = (x1 << 16) + 32768;
      int slope = (int)Math.floor((double) (dx << 16) / dy + 0.5D);
      int endY = y1 + dy;
      // Here the major axis is cut to top..bottom, so every maskRow read in this branch lies
      // inside the mask.
      if (y1 < top) {
        fixedX += slope * (top - y1);
        y1 = top;
      }
      if (endY >= bottom) {
        endY = bottom - 1;
      }
      int alpha = color >>> 24;
      if ((mode == 0) || ((mode == 1) && (alpha == 255))) {
        for (int y = y1; y <= endY; y++) {
          int x = fixedX >> 16;
          int maskRow = y - shapeY;
          int spanStart = shapeX + rowStarts[maskRow];
          if ((x >= this.clipLeft) && (x < this.clipRight) && (x >= spanStart) && (x < spanStart + rowLengths[maskRow]))
          {
            this.pixels[(x + y * this.stride)] = color;
          }
          fixedX += slope;
        }
      } else if (mode == 1) {
        int premultiplied = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
        int inverse = 256 - alpha;
        for (int y = y1; y <= endY; y++) {
          int x = fixedX >> 16;
          int maskRow = y - shapeY;
          int spanStart = shapeX + rowStarts[maskRow];
          if ((x >= this.clipLeft) && (x < this.clipRight) && (x >= spanStart) && (x < spanStart + rowLengths[maskRow]))
          {
            int index = x + y * this.stride;
            int pixel = this.pixels[index];
            this.pixels[(x + y * this.stride)] = premultiplied + (((pixel & 0xFF00FF) * inverse >> 8 & 0xFF00FF) + ((pixel & 0xFF00) * inverse >> 8 & 0xFF00));
          }
          fixedX += slope;
        }
      } else if (mode == 2) {
        for (int y = y1; y <= endY; y++) {
          int x = fixedX >> 16;
          int maskRow = y - shapeY;
          int spanStart = shapeX + rowStarts[maskRow];
          if ((x >= this.clipLeft) && (x < this.clipRight) && (x >= spanStart) && (x < spanStart + rowLengths[maskRow]))
          {
            int index = x + y * this.stride;
            int pixel = this.pixels[index];
            int sum = color + pixel;
            int redBlue = (color & 0xFF00FF) + (pixel & 0xFF00FF);
            int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
            this.pixels[index] = (sum - overflow | overflow - (overflow >>> 8));
          }
          fixedX += slope;
        }
      } else {
        throw new IllegalArgumentException();
      }
    }
  }

  final boolean isReady() {
    return true;
  }

  final boolean isLoading() {
    return false;
  }

  /**
   * A fresh transform; setCamera installs one as the projection camera.
   */
  final Transform createCamera() {
    return new SoftwareTransform();
  }

  /**
   * Reports the texture definition's hasUnderlay flag.
   */
  final boolean isVisible(int textureId) {
    TextureInfo definition = this.resources.getTexture(textureId, 38);
    return definition.hasUnderlay;
  }

  /**
   * Arguments reach SoftwareModel in a different order: flags, ambient, contrast, then quality.
   */
  final ToolkitModel createRenderer(RawModel palette, int flags, int quality, int ambient, int contrast) {
    return new SoftwareModel(this, palette, flags, ambient, contrast, quality);
  }

  /**
   * Rebuilds the frame buffer for the current canvas, adopts its pixels and size, refreshes each
   * slot, and resets the clip to the whole new surface, discarding any earlier clip.
   */
  final void initSurface() {
    this.frameBuffer = CameraController.createRenderer((byte)102, this.canvas);
    this.pixels = this.frameBuffer.pixels;
    this.stride = this.frameBuffer.width;
    this.screenHeight = this.frameBuffer.height;
    for (int index = 0; index < this.layerCount; index++) {
      this.layers[index].refresh((byte)112);
    }
    resetViewport();
  }

  /**
   * Copies the first count regions to the canvas, skipping any that lie wholly outside the
   * surface. Any exception while drawing ends the pass and asks the canvas to repaint; with no
   * canvas or frame buffer it throws IllegalStateException.
   */
  final void flipRegions(Rectangle[] regions, int count) {
    if ((this.canvas != null) && (this.frameBuffer != null)) {
      try {
        Graphics graphics = this.canvas.getGraphics();
        for (int index = 0; index < count; index++) {
          Rectangle region = regions[index];
          if ((region.x <= this.stride) && (region.y <= this.screenHeight) && (region.x + region.width > 0) && (region.y + region.height > 0))
          {
            this.frameBuffer.drawRegion(region.width, 0, graphics, region.y, region.x, region.height);
          }
        }
        graphics.dispose();
      } catch (Exception exception) {
        this.canvas.repaint();
        return;
      }
    } else {
      throw new IllegalStateException("Can't flip an offscreen toolkit");
    }
  }

  /** The software toolkit draws no point lights. */
  final int getCount() {
    return 0;
  }

  final boolean isAccelerated() {
    return true;
  }

  /**
   * Run from the constructor: creates the sprite queue and default camera, marks the scene active
   * so dispose resets the render pass, binds layer 0 to the constructing thread and sets the clip
   * to the full surface. setLayerCount has to come before clearLayer and resetViewport, since both
   * use the slots.
   */
  private void init() {
    this.spriteQueue = new ObjectCache(20);
    this.camera = new SoftwareTransform();
    RenderSettings.apply(false, true, 121);
    this.sceneActive = true;
    setLayerCount(1);
    clearLayer(0);
    resetViewport();
  }

  /**
   * Tests whether the segment between two points might be visible; it returns false only when both
   * ends lie beyond the same depth plane or the same view edge, so a segment passing outside a
   * corner can still return true.
   */
  final boolean isOnScreen(int x1, int y1, int z1, int x2, int y2, int z2) {
    int rotatedZ1 = this.camera.m20 * x1 + this.camera.m21 * y1 + this.camera.m22 * z1 >> 15;
    int depth1 = this.camera.m23 + rotatedZ1;
    // Depths below 1 are raised to 1, keeping the divisions below positive and nonzero.
    if (depth1 < 1) {
      depth1 = 1;
    }
    int rotatedZ2 = this.camera.m20 * x2 + this.camera.m21 * y2 + this.camera.m22 * z2 >> 15;
    int depth2 = this.camera.m23 + rotatedZ2;
    if (depth2 < 1) {
      depth2 = 1;
    }
    if (((depth1 < this.nearPlane) && (depth2 < this.nearPlane)) || ((depth1 > this.farPlane) && (depth2 > this.farPlane)))
    {
      return false;
    }
    int rotatedX1 = this.camera.m00 * x1 + this.camera.m01 * y1 + this.camera.m02 * z1 >> 15;
    int viewX1 = this.camera.m03 + rotatedX1;

    int rotatedX2 = this.camera.m00 * x2 + this.camera.m01 * y2 + this.camera.m02 * z2 >> 15;
    int viewX2 = this.camera.m03 + rotatedX2;

    // Screen coordinates here stay relative to the origin, matching viewLeft..viewBottom.
    int screenX1 = this.scaleX * viewX1 / depth1;
    int screenX2 = this.scaleX * viewX2 / depth2;
    if (((screenX1 < this.viewLeft) && (screenX2 < this.viewLeft)) || ((screenX1 > this.viewRight) && (screenX2 > this.viewRight)))
    {
      return false;
    }
    int rotatedY1 = this.camera.m10 * x1 + this.camera.m11 * y1 + this.camera.m12 * z1 >> 15;
    int viewY1 = this.camera.m13 + rotatedY1;

    int rotatedY2 = this.camera.m10 * x2 + this.camera.m11 * y2 + this.camera.m12 * z2 >> 15;
    int viewY2 = this.camera.m13 + rotatedY2;

    int screenY1 = this.scaleY * viewY1 / depth1;
    int screenY2 = this.scaleY * viewY2 / depth2;
    if (((screenY1 < this.viewTop) && (screenY2 < this.viewTop)) || ((screenY1 > this.viewBottom) && (screenY2 > this.viewBottom)))
    {
      return false;
    }
    return true;
  }

  final void setTileMode(int x, int y, int width, int height)
  {
  }

  /**
   * The transform must be a SoftwareTransform or the cast fails.
   */
  final void setCamera(Transform transform) {
    this.camera = ((SoftwareTransform)transform);
  }

  final boolean isSwapped() {
    return false;
  }

  /**
   * Changing origin or scale moves the view edges, so recomputeViewport runs.
   */
  final void setViewport(int originX, int originY, int scaleX, int scaleY) {
    this.originX = originX;
    this.originY = originY;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    recomputeViewport();
  }

  final boolean isTiled() {
    return false;
  }

  /**
   * Scans the pixels for any alpha other than 0 or 255 and stops at the first one; only such
   * partial alpha leads to an AlphaBitmap, while fully clear or fully opaque pixels give an
   * OpaqueBitmap.
   */
  final Bitmap createIndexedImage(int[] argb, int offset, int scanWidth, int width, int height) {
    boolean translucent = false;
    int index = offset;
    scan:
    for (int row = 0; row < height; row++) {
      for (int column = 0; column < width; column++) {
        int alpha = argb[(index++)] >>> 24;
        if ((alpha != 0) && (alpha != 255)) {
          translucent = true;
          break scan;
        }
      }
    }
    if (translucent) {
      return new AlphaBitmap(this, argb, offset, scanWidth, width, height);
    }
    return new OpaqueBitmap(this, argb, offset, scanWidth, width, height);
  }

  /**
   * Writes the point's position relative to the clip corner into result[0] and result[1] and its
   * depth into result[2], or -1 in all three when it is outside the depth range or the view;
   * result needs at least three entries.
   */
  final void projectPoint(int x, int y, int z, int[] result) {
    int rotatedZ = this.camera.m20 * x + this.camera.m21 * y + this.camera.m22 * z >> 15;
    int depth = this.camera.m23 + rotatedZ;
    if ((depth < this.nearPlane) || (depth > this.farPlane)) {
      result[2] = -1;
      result[1] = -1;
      result[0] = -1;
      return;
    }
    int rotatedX = this.camera.m00 * x + this.camera.m01 * y + this.camera.m02 * z >> 15;
    int viewX = this.camera.m03 + rotatedX;

    int screenX = this.scaleX * viewX / depth;

    int rotatedY = this.camera.m10 * x + this.camera.m11 * y + this.camera.m12 * z >> 15;
    int viewY = this.camera.m13 + rotatedY;
    int screenY = this.scaleY * viewY / depth;
    if ((screenX < this.viewLeft) || (screenX > this.viewRight) || (screenY < this.viewTop) || (screenY > this.viewBottom))
    {
      result[2] = -1;
      result[1] = -1;
      result[0] = -1;
      return;
    }
    // Since viewLeft is clipLeft - originX, result[0] equals originX + scaleX * viewX / depth -
    // clipLeft.
    result[0] = (screenX - this.viewLeft);
    result[1] = (screenY - this.viewTop);
    result[2] = depth;
  }

  /**
   * Advances every sprite marked dirty, meaning used since the last call, by the ticks elapsed;
   * sprites left unused gain no time.
   */
  final void updateSprites(int tick) {
    int elapsed = tick - this.lastTick;
    Object entry = this.spriteQueue.pollObject((byte)117);
    for (; entry != null; entry = this.spriteQueue.takeEntry((byte)78)) {
      PixelBlur sprite = (PixelBlur)entry;
      if (sprite.dirty) {
        sprite.offset += elapsed;
        // Time is spent in whole steps of 20 ticks and the remainder carried: an offset of 45
        // gives 2 steps and leaves 5.
        int steps = sprite.offset / 20;
        if (steps > 0) {
          TextureInfo definition = this.resources.getTexture(sprite.sourceWidth, 25);
          // The scroll amount is rate * (steps * 20) * 50 / 1000. Example: rate 4 and 2 steps give
          // 8.
          sprite.scroll(definition.tileFlagsE * steps * 20 * 50 / 1000, definition.tileFlagsV * steps * 20 * 50 / 1000);

          sprite.offset -= steps * 20;
        }

        // Cleared so the sprite advances again only after loadSprite or loadSpriteBits marks it
        // used.
        sprite.dirty = false;
      }
    }

    this.lastTick = tick;
    this.textureCache.flushEntries(3, 5);
  }

  final boolean isInverted()
  {
    return false;
  }

  /**
   * Same as pushState without saving the previous fill colour.
   */
  final void setState(int tint, int color, int mode) {
    this.tint = tint;
    this.fillColor = color;
    this.tintMode = mode;
  }

  /**
   * Returns the pixels of a texture's PixelBlur, creating and caching it on first use, or null
   * while the texture is not loaded. Lookup and insert happen under the queue's lock, so two
   * threads cannot both create the same entry.
   */
  final int[] loadSpriteBits(int textureId) {
    PixelBlur sprite = null;
    synchronized (this.spriteQueue) {
      sprite = (PixelBlur)this.spriteQueue.getObject(textureId, 0);
      if (sprite == null) {
        if (!this.resources.isLoaded(false, textureId)) {
          return null;
        }
        TextureInfo definition = this.resources.getTexture(textureId, -115);
        // Blended textures, and all textures in low-quality mode, are built at 64 pixels square;
        // the rest at 128.
        int size = !definition.isBlended && !this.lowQuality ? 128 : 64;
        int[] texturePixels = this.resources.getTexturePixels(size, true, size, 0.7F, 17486, textureId);

        sprite = new PixelBlur(textureId, size, texturePixels, definition.isWalkable);
        this.spriteQueue.insertAt(128, textureId, sprite);
      }
    }
    // Marking it dirty makes the next updateSprites advance it.
    sprite.dirty = true;
    return sprite.getPixels();
  }

  final int combineFlags(int first, int second)
  {
    return first | second;
  }

  final void setPasses(int count, RenderPass[] passes)
  {
  }

  /**
   * True in low-quality mode or for blended textures; drawObject uses it to pick the 64-pixel
   * sprite size.
   */
  final boolean needsAlpha(int textureId)
  {
    return (this.lowQuality) || (this.resources.getTexture(textureId, 19).isBlended);
  }

  /**
   * Collects each glyph sprite's width and height, then picks BitmapFont when asked, else
   * AlphaFont if any sprite has an alpha plane, else OpaqueFont.
   */
  final TextRenderer createMesh(FontMetrics area, Sprite[] sprites, boolean bitmapFont) {
    int[] widths = new int[sprites.length];
    int[] heights = new int[sprites.length];
    boolean hasAlpha = false;
    for (int index = 0; index < sprites.length; index++) {
      widths[index] = sprites[index].width;
      heights[index] = sprites[index].height;
      if (sprites[index].alpha != null) {
        hasAlpha = true;
      }
    }
    if (bitmapFont) {
      return new BitmapFont(this, area, sprites, widths, heights);
    }
    if (hasAlpha) {
      return new AlphaFont(this, area, sprites, widths, heights);
    }
    return new OpaqueFont(this, area, sprites, widths, heights);
  }

  final ClanMessages createEffect(int x, int y, int z, int radius, int color, int intensity) {
    return null;
  }

  /**
   * Clears the sprite queue so textures are rebuilt at the size the new setting selects.
   */
  final void setLowQuality(boolean lowQuality) {
    this.lowQuality = lowQuality;
    this.spriteQueue.clearAll(-22032);
  }

  final float getFogDistance()
  {
    return this.fogDistance;
  }

  /**
   * Same as loadSpriteBits but builds the pixels through getTexturePixelsArgb; drawObject uses it
   * for particle textures.
   */
  private int[] loadSprite(int textureId) {
    PixelBlur sprite = null;
    synchronized (this.spriteQueue) {
      sprite = (PixelBlur)this.spriteQueue.getObject(textureId, 0);
      if (sprite == null) {
        if (!this.resources.isLoaded(false, textureId)) {
          return null;
        }
        TextureInfo definition = this.resources.getTexture(textureId, 19);
        int size = !definition.isBlended && !this.lowQuality ? 128 : 64;

        int[] texturePixels = this.resources.getTexturePixelsArgb(30111, 0.7F, size, textureId, true, size);

        sprite = new PixelBlur(textureId, size, texturePixels, definition.isWalkable);
        this.spriteQueue.insertAt(128, textureId, sprite);
      }
    }
    sprite.dirty = true;
    return sprite.getPixels();
  }

  /**
   * Writes left, top, right, bottom into bounds, which needs at least four entries.
   */
  final void getClipBounds(int[] bounds) {
    bounds[0] = this.clipLeft;
    bounds[1] = this.clipTop;
    bounds[2] = this.clipRight;
    bounds[3] = this.clipBottom;
  }

  final void setFilter(SharedStateBase filter)
  {
  }

  final SharedStateBase getFilter(int index)
  {
    return null;
  }

  /**
   * Draws length pixels rightward from (x, y) in the same three modes as fillDisc; a row outside
   * the clip draws nothing, and the run is cut at both clip edges, so a length that ends up zero
   * or below draws nothing.
   */
  final void drawHLine(int x, int y, int length, int color, int mode)
  {
    if ((y < this.clipTop) || (y >= this.clipBottom)) {
      return;
    }
    if (x < this.clipLeft) {
      length -= this.clipLeft - x;
      x = this.clipLeft;
    }
    if (x + length > this.clipRight) {
      length = this.clipRight - x;
    }

    int offset = x + y * this.stride;
    int alpha = color >>> 24;
    if ((mode == 0) || ((mode == 1) && (alpha == 255)))
    {
      for (int column = 0; column < length; column++) {
        this.pixels[(offset + column)] = color;
      }
    } else if (mode == 1) {
      int premultiplied = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
      int inverse = 256 - alpha;
      for (int column = 0; column < length; column++) {
        int pixel = this.pixels[(offset + column)];
        this.pixels[(offset + column)] = premultiplied + (((pixel & 0xFF00FF) * inverse >> 8 & 0xFF00FF) + ((pixel & 0xFF00) * inverse >> 8 & 0xFF00));
      }
    }
    else if (mode == 2) {
      for (int column = 0; column < length; column++) {
        int pixel = this.pixels[(offset + column)];
        int sum = color + pixel;
        int redBlue = (color & 0xFF00FF) + (pixel & 0xFF00FF);
        int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
        this.pixels[(offset + column)] = (sum - overflow | overflow - (overflow >>> 8));
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Fills every row span of the mask with one solid colour, placed at shapeX and shapeY; there is
   * no blend mode.
   */
  final void drawTexturedRow(int color, LoginConnector shape, int shapeX, int shapeY) {
    Crc32Table mask = (Crc32Table)shape;
    int[] rowStarts = mask.valueTable;
    int[] rowLengths = mask.keyTable;

    int lastRow;
    if (this.clipBottom < shapeY + rowStarts.length) {
      lastRow = this.clipBottom - shapeY;
    } else {
      lastRow = rowStarts.length;
    }
    int firstRow;
    // When the mask starts above the clip, its first rows are skipped and shapeY moves to clipTop:
    // shapeY 5 with clipTop 10 gives firstRow 5 and row offsets starting at row 10.
    if (this.clipTop > shapeY) {
      firstRow = this.clipTop - shapeY;
      shapeY = this.clipTop;
    } else {
      firstRow = 0;
    }
    if (lastRow - firstRow <= 0) {
      return;
    }

    int rowOffset = shapeY * this.stride;
    for (int row = firstRow; row < lastRow; row++) {
      int start = shapeX + rowStarts[row];
      int length = rowLengths[row];
      // Each span is cut to the clip edges; a span left with no length writes nothing because the
      // loop runs from -length up to 0.
      if (this.clipLeft > start) {
        length -= this.clipLeft - start;
        start = this.clipLeft;
      }
      if (this.clipRight < start + length) {
        length = this.clipRight - start;
      }

      int offset = start + rowOffset;
      for (int column = -length; column < 0; column++) {
        this.pixels[(offset++)] = color;
      }
      rowOffset += this.stride;
    }
  }

  final boolean isRotated()
  {
    return false;
  }

  final boolean isHeadless()
  {
    return false;
  }

  /**
   * Outline only: the top and bottom rows are full width and the sides skip the corner pixels;
   * with height 1 both horizontal runs hit the same row and the sides get length -1.
   */
  final void drawRect(int x, int y, int width, int height, int color, int mode) {
    drawHLine(x, y, width, color, mode);
    drawHLine(x, y + height - 1, width, color, mode);

    drawVLine(x, y + 1, height - 2, color, mode);

    drawVLine(x + width - 1, y + 1, height - 2, color, mode);
  }

  /**
   * depthLimit depends on fog distance and density, so it is refreshed here.
   */
  final void setFog(float distance, float density) {
    this.fogDistance = distance;
    this.fogDensity = density;
    updateDepthLimit();
  }

  final void clearQueue() {
    this.spriteQueue.clearAll(-22032);
  }

  final boolean isEnabled() {
    return true;
  }

  // Adjusts the far plane for the fog settings.
  private void updateDepthLimit() {
    // With density 0 the far plane is used as it is; otherwise projection and (far + near) / (far
    // - near) are the depth terms of a perspective projection between the two planes, and the
    // result is rounded to the nearest int.
    if (this.fogDensity != 0.0F) {
      float far = this.farPlane;
      float near = this.nearPlane;
      float projection = -(2.0F * near * far) / (far - near);
      float ratio = this.fogDistance / (this.fogDensity + this.fogDistance);
      float ratioSq = ratio * ratio;
      float adjustment = -projection * (1.0F - ratio) * (1.0F - ratio) / this.fogDensity;
      float numerator = this.farPlane - projection * ratioSq;
      this.depthLimit = ((int)(0.5F + numerator / ((far + near) / (far - near) - adjustment)));
    } else {
      this.depthLimit = this.farPlane;
    }
  }

  final boolean isPrecise2()
  {
    return false;
  }

  /**
   * Unbinds the slot so findSlotFor no longer returns it for any thread.
   */
  final void resetSlot(int index) {
    this.layers[index].bind((Runnable)null, (byte)73);
  }

  /**
   * Restores only the fill colour saved by pushState.
   */
  final void popState() {
    this.fillColor = this.savedColor;
    this.stateSaved = false;
  }

  final int getLayerIndex()
  {
    return 0;
  }

  /**
   * Same merge and render as renderBatch but with no tally.
   */
  final void renderBatchUnlit(ToolkitModel[] models, Transform transform, RenderTarget[] targets, int flags) {
    SoftwareModel[] softwareModels = new SoftwareModel[models.length];
    for (int index = 0; index < models.length; index++) {
      if (models[index] != null) {
        softwareModels[index] = (SoftwareModel)models[index];
      }
    }
    SoftwareModel.merge(this, softwareModels).render(transform, targets != null ? targets[0] : null, null, flags);
  }

  final ClanMessages blendEffects(ClanMessages from, ClanMessages to, float progress, ClanMessages target) {
    return null;
  }

  /**
   * Sets the clip to the whole surface, from (0, 0) to (stride, screenHeight).
   */
  final void resetViewport() {
    this.clipLeft = 0;
    this.clipTop = 0;
    this.clipRight = this.stride;
    this.clipBottom = this.screenHeight;
    recomputeViewport();
  }

  /**
   * Returns the calling thread's slot transform, not the camera field set by setCamera.
   */
  final Transform getCurrentCamera() {
    return findSlotFor(Thread.currentThread()).transform;
  }

  /**
   * Sets defaults, builds the frame buffer as initSurface does, and then calls init; the frame
   * buffer has to exist first because init's resetViewport reads stride and screenHeight.
   */
  PixelRenderer(Canvas canvas, DrawTarget resources, int options)
  {
    this.disposed = false;
    this.tintMode = 0;
    this.scaleX = 512;
    this.clipLeft = 0;
    this.lowQuality = false;
    this.lightAmbient = 45823;
    this.lightDiffuse = 78642;
    this.brightness = 75518;
    this.clipRight = 0;
    this.scaleY = 512;
    this.farPlane = 3500;
    this.sceneActive = false;
    this.nearPlane = 50;
    this.fillColor = 0;
    this.clipTop = 0;
    this.stateSaved = false;
    this.depthLimit = 3500;
    this.tint = 0;
    this.savedColor = 0;
    this.polygonCount = 0;
    this.vertexCount = 0;
    this.fadeStart = this.farPlane - 255;
    this.textureCache = new ObjectCache(16);
    this.canvas = canvas;
    this.resources = resources;
    // options is inherited from SceneContext.
    this.options = options;
    this.frameBuffer = CameraController.createRenderer((byte)102, this.canvas);
    this.pixels = this.frameBuffer.pixels;
    this.stride = this.frameBuffer.width;
    this.screenHeight = this.frameBuffer.height;
    init();
  }
  /**
   * Draws the whole frame buffer to the canvas and disposes the Graphics even when drawing fails;
   * any exception becomes a repaint request, and with no canvas or frame buffer it throws
   * IllegalStateException.
   */
  final void flipScreen() {
    if ((this.canvas != null) && (this.frameBuffer != null)) {
      try {
        Graphics graphics = this.canvas.getGraphics();
        try {
          this.frameBuffer.draw(graphics, 0, (byte)-10, 0);
        } finally {
          graphics.dispose();
        }
      } catch (Exception exception) {
        this.canvas.repaint();
        return;
      }
    } else {
      throw new IllegalStateException("Can't flip an offscreen toolkit");
    }
  }

  /**
   * Replaces the clip after clamping it to the surface, so unlike intersectClip it can widen the
   * clip.
   */
  final void setClipRect(int left, int top, int right, int bottom) {
    if (left < 0) {
      left = 0;
    }
    if (top < 0) {
      top = 0;
    }
    if (right > this.stride) {
      right = this.stride;
    }
    if (bottom > this.screenHeight) {
      bottom = this.screenHeight;
    }
    this.clipLeft = left;
    this.clipRight = right;
    this.clipTop = top;
    this.clipBottom = bottom;
    recomputeViewport();
  }

  /**
   * Goes through fillRect in mode 0, so only the part inside the current clip is cleared.
   */
  final void clearTo(int color) {
    fillRect(0, 0, this.stride, this.screenHeight, color, 0);
  }

  // The triangle rasterizers keep no depth buffer (models are drawn back to front), so there is
  // nothing to clear.
  final void clearDepth() {
  }

  /**
   * Arguments reach Landscape in a different order.
   */
  final HeightLayer createTileSet(int columns, int rows, int[][] heightMap, int[][] lightMap, int tileSize, int flags, int mode) {
    return new Landscape(this, flags, mode, columns, rows, heightMap, lightMap, tileSize);
  }

  final void endFrame()
  {
  }

  /**
   * Returns the low 16 bits of the texture definition's regionSeed.
   */
  final int getTextureColor(int textureId) {
    return this.resources.getTexture(textureId, 81).regionSeed & 0xFFFF;
  }

  /**
   * Returns the count since the previous call and restarts it at zero.
   */
  final int takeVertexCount() {
    int count = this.vertexCount;
    this.vertexCount = 0;
    return count;
  }

  // The software toolkit has no post effects: the captured area is drawn as it is.
  final boolean canCapture() {
    return false;
  }

  final void beginCapture(int x, int y, int width, int height) {
  }

  final void endCapture() {
  }

  // Every buffer of the software toolkit (pixels, textures, sprites) is a Java array, so it
  // holds nothing outside the heap.
  final int offheapMemory() {
    return 0;
  }

  final void setFilteringEnabled(boolean enabled)
  {
  }

  final int getNearPlane() {
    return this.nearPlane;
  }

  final void flush()
  {
  }

  final void setAntialias(boolean enabled)
  {
  }

  /**
   * Fills a rectangle in the same three modes as fillDisc after cutting it to the clip; nothing is
   * drawn when no width or height remains.
   */
  final void fillRect(int x, int y, int width, int height, int color, int mode)
  {
    if (x < this.clipLeft) {
      width -= this.clipLeft - x;
      x = this.clipLeft;
    }
    if (y < this.clipTop) {
      height -= this.clipTop - y;
      y = this.clipTop;
    }
    if (x + width > this.clipRight) {
      width = this.clipRight - x;
    }
    if (y + height > this.clipBottom) {
      height = this.clipBottom - y;
    }
    if ((width <= 0) || (height <= 0) || (x > this.clipRight) || (y > this.clipBottom)) {
      return;
    }
    int skip = this.stride - width;
    int offset = x + y * this.stride;
    int alpha = color >>> 24;
    if ((mode == 0) || ((mode == 1) && (alpha == 255))) {
      // opaque fill, unrolled eight pixels at a time
      int blocks = width >> 3;
      int remainder = width & 0x7;
      // index starts one before the first pixel because every write pre-increments; each row
      // writes width >> 3 blocks of eight and then width & 7 more, so width 21 gives 2 blocks and
      // 5 pixels. The guards are needed because do-while runs at least once, and adding skip moves
      // index from a row's last pixel to just before the next row.
      int index = offset - 1;
      for (int row = -height; row < 0; row++) {
        if (blocks > 0) {
          int count = blocks;
          do {
            this.pixels[(++index)] = color;
            this.pixels[(++index)] = color;
            this.pixels[(++index)] = color;
            this.pixels[(++index)] = color;
            this.pixels[(++index)] = color;
            this.pixels[(++index)] = color;
            this.pixels[(++index)] = color;
            this.pixels[(++index)] = color;
          }

          while (--count > 0);
        }

        if (remainder > 0) {
          int count = remainder;
          do {
            this.pixels[(++index)] = color;
          }
          while (--count > 0);
        }
        index += skip;
      }
    } else if (mode == 1) {
      int premultiplied = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
      int inverse = 256 - alpha;
      for (int row = 0; row < height; row++) {
        for (int column = -width; column < 0; column++) {
          int pixel = this.pixels[offset];
          this.pixels[(offset++)] = premultiplied + (((pixel & 0xFF00FF) * inverse >> 8 & 0xFF00FF) + ((pixel & 0xFF00) * inverse >> 8 & 0xFF00));
        }
        offset += skip;
      }
    } else if (mode == 2) {
      for (int row = 0; row < height; row++) {
        for (int column = -width; column < 0; column++) {
          int pixel = this.pixels[offset];
          int sum = color + pixel;
          int redBlue = (color & 0xFF00FF) + (pixel & 0xFF00FF);
          int overflow = (redBlue & 0x1000100) + (sum - redBlue & 0x10000);
          this.pixels[(offset++)] = (sum - overflow | overflow - (overflow >>> 8));
        }
        offset += skip;
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  final boolean isMultisampled() { return false; }

  /**
   * True when a canvas is attached and its size differs from the frame buffer's width and height;
   * false without a canvas.
   */
  final boolean g() {
    return this.canvas != null && (this.canvas.getWidth() != this.stride || this.canvas.getHeight() != this.screenHeight);
  }
}
