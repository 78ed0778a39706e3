/**
 * Draws a software sprite, whose texels subclasses supply through texel, into the pixel array of a
 * PixelRenderer target, with optional padding on each side that is never drawn but counts toward
 * the drawn size. drawArea, and the draw, scale, tile and mask calls built on it, stretch the
 * padded sprite over an axis-aligned rectangle with nearest-texel sampling, while drawQuad and
 * drawQuadMasked map it onto a parallelogram given by three corners. On that path setupQuad clips
 * the bounding box and leaves texture steps, in fixed point with 12 fraction bits, in static
 * fields that fillQuad then walks, so the two must run back to back, since all instances share
 * those statics. Both paths finish each pixel in plot.
 */
abstract class QuadRenderer extends Bitmap {

    /**
     * Copies a width by height area of the target's pixels from (srcX, srcY) into pixels, a sprite
     * of this width, at (x, y), without clipping: the copyArea of the ARGB and RGB sprites.
     */
    final void copyFromTarget(int[] pixels, int x, int y, int width, int height, int srcX, int srcY) {
        // offset walks the target from (srcX, srcY); skip jumps from the end of a copied row to
        // srcX on the next, e.g. stride 640 and width 32 give skip 608.
        int offset = srcY * this.target.stride + srcX;
        int skip = this.target.stride - width;
        for (int row = 0; row < height; row++) {
            int rowStart = (y + row) * this.width + x;
            for (int column = 0; column < width; column++) {
                pixels[rowStart + column] = this.target.pixels[offset++];
            }
            offset += skip;
        }
    }

    /**
     * Reused by drawTiled to save and restore the target's clip rectangle.
     */
    private int[] savedClip;
    int width;
    static int colour;
    /**
     * Padding in pixels around the core; drawArea scales it with the area and setupQuad moves the
     * quad corners inward by it.
     */
    int rightSpan;
    int bottomSpan;
    int topSpan;
    int leftSpan;
    private static int invAltAlpha;
    static int colourR;
    static int delta;
    static int vStepY;
    static int uStepY;
    static int alpha;
    static int blendedColour;
    static int clipHeight;
    static int uOffset;
    static int uStepX;
    static int pixelIndex;
    PixelRenderer target;
    static int vStepX;
    static int clipWidth;
    static int invAlpha;
    int height;
    static int originX;
    private static int altAlpha;
    static int originY;
    static int colourG;
    static int colourB;
    private static int offsetY;
    private static int offsetX;
    static int stride;
    private static int clipLeft;
    private static int clipTop;

    /**
     * Uses the mask's valueTable as per-row span starts and keyTable as span lengths, with blend
     * mode 0 and span mode 1. The tableY passed makes fillQuad's mask row, tableY + clipHeight +
     * row, equal clipTop + row - maskY, the screen row less maskY.
     */
    final void drawQuadMasked(float x0, float y0, float x1, float y1, float x2, float y2, LoginConnector mask, int maskX, int maskY) {
        if (this.target.isBlocked()) {
            throw new IllegalStateException();
        } else {
            this.setupQuad(x0, y0, x1, y1, x2, y2);
            Crc32Table table = (Crc32Table)mask;
            this.fillSpanWithTables(table.valueTable, table.keyTable, clipLeft - maskX, -maskY - (clipHeight - clipTop));
        }
    }

    // Clips the parallelogram spanned by the three corners to the target and sets up the texture stepping.
    private void setupQuad(float x0, float y0, float x1, float y1, float x2, float y2) {
        // The corners describe the padded area, so each moves inward by its share of padding: x0 =
        // 0, x1 = 40 with leftSpan 2, width 16, rightSpan 2 gives colDx 2, taking x0 to 4 and x1
        // to 36, the core's edges.
        int totalWidth = this.leftSpan + this.width + this.rightSpan;
        int totalHeight = this.topSpan + this.height + this.bottomSpan;
        if (totalWidth != this.width || totalHeight != this.height) {
            float colDx = (x1 - x0) / (float)totalWidth;
            float colDy = (y1 - y0) / (float)totalWidth;
            float rowDx = (x2 - x0) / (float)totalHeight;
            float rowDy = (y2 - y0) / (float)totalHeight;
            float topDx = rowDx * (float)this.topSpan;
            float topDy = rowDy * (float)this.topSpan;
            float leftDx = colDx * (float)this.leftSpan;
            float leftDy = colDy * (float)this.leftSpan;
            float rightDx = -colDx * (float)this.rightSpan;
            float rightDy = -colDy * (float)this.rightSpan;
            float bottomDx = -rowDx * (float)this.bottomSpan;
            float bottomDy = -rowDy * (float)this.bottomSpan;
            x0 += leftDx + topDx;
            y0 += leftDy + topDy;
            x1 += rightDx + topDx;
            y1 += rightDy + topDy;
            x2 += leftDx + bottomDx;
            y2 += leftDy + bottomDy;
        }

        float x3 = x2 + (x1 - x0);
        float y3 = y1 + (y2 - y0);
        float minX;
        float maxX;
        if (x0 < x1) {
            minX = x0;
            maxX = x1;
        } else {
            minX = x1;
            maxX = x0;
        }

        if (x2 < minX) {
            minX = x2;
        }

        if (x3 < minX) {
            minX = x3;
        }

        if (x2 > maxX) {
            maxX = x2;
        }

        if (x3 > maxX) {
            maxX = x3;
        }

        float minY;
        float maxY;
        if (y0 < y1) {
            minY = y0;
            maxY = y1;
        } else {
            minY = y1;
            maxY = y0;
        }

        if (y2 < minY) {
            minY = y2;
        }

        if (y3 < minY) {
            minY = y3;
        }

        if (y2 > maxY) {
            maxY = y2;
        }

        if (y3 > maxY) {
            maxY = y3;
        }

        if ((float)this.target.clipLeft > minX) {
            minX = (float)this.target.clipLeft;
        }

        if ((float)this.target.clipRight < maxX) {
            maxX = (float)this.target.clipRight;
        }

        if ((float)this.target.clipTop > minY) {
            minY = (float)this.target.clipTop;
        }

        if ((float)this.target.clipBottom < maxY) {
            maxY = (float)this.target.clipBottom;
        }

        // These hold the negated width and height. When the clipped box is empty, the clip size
        // statics are zeroed so that nothing is filled.
        clipWidth = 0;
        clipHeight = 0;
        float negWidth = minX - maxX;
        if (!(negWidth >= 0.0F)) {
            float negHeight = minY - maxY;
            if (!(negHeight >= 0.0F)) {
                stride = this.target.stride;
                // Top-left pixel of the clipped box; minY is truncated first so the index starts
                // on a whole row.
                pixelIndex = (int)((int)minY * stride + minX);
                // crossA is the signed area of the edge vectors and crossB its negation; dividing
                // by them inverts the texture-to-screen map, giving the texture change per screen
                // pixel. Corners (10,20), (30,20), (10,40) on a 20 by 20 sprite give crossA 400,
                // uStepX and vStepY 4096, one texel per pixel, and vStepX and uStepY 0.
                float crossA = (x1 - x0) * (y2 - y0) - (y1 - y0) * (x2 - x0);
                float crossB = (x2 - x0) * (y1 - y0) - (y2 - y0) * (x1 - x0);
                uStepX = (int)(4096.0F * (y2 - y0) * (float)this.width / crossA);
                vStepX = (int)(4096.0F * (y1 - y0) * (float)this.height / crossB);
                uStepY = (int)(4096.0F * (x2 - x0) * (float)this.width / crossB);
                vStepY = (int)(4096.0F * (x1 - x0) * (float)this.height / crossA);
                // First pixel centre (the +8 is half a pixel) relative to the centroid of the four
                // corners, in sixteenths of a pixel, so the texture centre lands on the centroid;
                // in the example offsetX = 168 - 320 = -152.
                offsetX = (int)(minX * 16.0F + 8.0F - (x0 + x1 + x2 + x3) / 4.0F * 16.0F);
                offsetY = (int)(minY * 16.0F + 8.0F - (y0 + y1 + y2 + y3) / 4.0F * 16.0F);
                // The texture centre, shifted to 12 fraction bits, plus the row and column
                // offsets, with >> 4 dropping the sixteenths; in the example u at the first pixel
                // is 40960 - 38912 = 2048, half a texel, so pixel centres hit texel centres.
                originX = (this.width >> 1 << 12) + (offsetY * uStepY >> 4);
                originY = (this.height >> 1 << 12) + (offsetY * vStepY >> 4);
                uOffset = offsetX * uStepX >> 4;
                delta = offsetX * vStepX >> 4;
                clipLeft = (int)minX;
                clipTop = (int)minY;
                clipWidth = (int)negWidth;
                clipHeight = (int)negHeight;
            }
        }
    }

    final void fillSpanRun(int blendMode, int spanMode) {
        this.fillQuad(blendMode, spanMode, null, null, 0, 0);
    }

    final void fillSpanWithTables(int[] valueTable, int[] keyTable, int tableX, int tableY) {
        this.fillQuad(0, 1, valueTable, keyTable, tableX, tableY);
    }

    /** The software toolkit draws its sprites without an overlay, so there is none to take. */
    final void createOverlay(int y, int x, int channel) {
    }

    final void setPadding(int left, int top, int right, int bottom) {
        this.leftSpan = left;
        this.topSpan = top;
        this.rightSpan = right;
        this.bottomSpan = bottom;
    }

    /**
     * startColour and endColour reach drawArea as blend and tint, and mode as plot's mode.
     */
    final void drawScaled(int x, int y, int areaWidth, int areaHeight, int startColour, int endColour, int mode) {
        this.drawArea(x, y, areaWidth, areaHeight, startColour, endColour, mode, null, null, 0, 0);
    }

    final int getPaddedWidth() {
        return this.leftSpan + this.width + this.rightSpan;
    }

    final int getPaddedHeight() {
        return this.topSpan + this.height + this.bottomSpan;
    }

    final int getWidth() {
        return this.width;
    }

    // Repeats the quad over the given area, clipped to it.
    final void drawTiled(int x, int y, int areaWidth, int areaHeight, int blend, int argb, int mode) {
        if (this.target.isBlocked()) {
            throw new IllegalStateException();
        } else {
            // The clip is saved here and set back after the loop.
            if (this.savedClip == null) {
                this.savedClip = new int[4];
            }

            this.target.getClipBounds(this.savedClip);
            this.target.intersectClip(this.target.clipLeft, this.target.clipTop, x + areaWidth, y + areaHeight);
            int tileWidth = this.getPaddedWidth();
            int tileHeight = this.getPaddedHeight();
            // Counts round up: areaWidth 100 with tiles 32 wide gives (100 + 31) / 32 = 4 columns,
            // the last overhanging by 28 pixels.
            int columns = (areaWidth + tileWidth - 1) / tileWidth;
            int rows = (areaHeight + tileHeight - 1) / tileHeight;

            for (int row = 0; row < rows; ++row) {
                int rowOffset = row * tileHeight;

                for (int column = 0; column < columns; ++column) {
                    // Tiles step by the padded size, so padding leaves gaps between them.
                    this.drawBlended(x + column * tileWidth, y + rowOffset, blend, argb, mode);
                }
            }

            this.target.setClipRect(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
        }
    }

    /**
     * Draws at padded size with blend 0 and mode 1, limited to the mask spans in the Crc32Table,
     * offset by maskX and maskY.
     */
    final void drawMasked(int x, int y, LoginConnector mask, int maskX, int maskY) {
        Crc32Table table = (Crc32Table) mask;
        this.drawArea(x, y, this.getPaddedWidth(), this.getPaddedHeight(), 0, 0, 1, table.valueTable, table.keyTable, maskX, maskY);
    }

    /**
     * Only values 0 to 2 of blendMode and spanMode fill anything; setupQuad has already run for
     * any other value.
     */
    final void drawQuad(float x0, float y0, float x1, float y1, float x2, float y2, int blendMode, int argb, int spanMode) {
        if (this.target.isBlocked()) {
            throw new IllegalStateException();
        } else {
            this.setupQuad(x0, y0, x1, y1, x2, y2);
            colour = argb;
            if (blendMode != 0) {
                // These statics are stored per blend mode, but fillQuad passes only colour to plot
                // as the tint.
                alpha = argb >>> 24;
                invAlpha = 256 - alpha;
                if (blendMode == 1) {
                    colourR = (argb & 16711680) >> 16;
                    colourG = (argb & '\uff00') >> 8;
                    colourB = argb & 255;
                } else {
                    altAlpha = argb >>> 24;
                    invAltAlpha = 256 - altAlpha;
                    // Scales the RGB of argb by invAltAlpha / 256: red and blue are multiplied
                    // together in one int, their 8-bit gap keeping the products apart, green
                    // alone, and the masks keep each product's top byte before the final >>> 8.
                    blendedColour = ((argb & 16711935) * invAltAlpha & -16711936 | (argb & '\uff00') * invAltAlpha & 16711680) >>> 8;
                }
            }

            if (blendMode == 0) {
                if (spanMode == 0) {
                    this.fillSpanRun(0, 0);
                    return;
                }

                if (spanMode == 1) {
                    this.fillSpanRun(0, 1);
                    return;
                }

                if (spanMode == 2) {
                    this.fillSpanRun(0, 2);
                    return;
                }
            } else if (blendMode == 1) {
                if (spanMode == 0) {
                    this.fillSpanRun(1, 0);
                    return;
                }

                if (spanMode == 1) {
                    this.fillSpanRun(1, 1);
                    return;
                }

                if (spanMode == 2) {
                    this.fillSpanRun(1, 2);
                    return;
                }
            } else if (blendMode == 2) {
                if (spanMode == 0) {
                    this.fillSpanRun(2, 0);
                    return;
                }

                if (spanMode == 1) {
                    this.fillSpanRun(2, 1);
                    return;
                }

                if (spanMode == 2) {
                    this.fillSpanRun(2, 2);
                    return;
                }
            }

        }
    }

    final void drawBlended(int x, int y, int blend, int argb, int mode) {
        this.drawArea(x, y, this.getPaddedWidth(), this.getPaddedHeight(), blend, argb, mode, null, null, 0, 0);
    }

    // The texel at index (row * width + column) as ARGB; alpha 0 is transparent. Each kind of
    // software sprite (OpaqueBitmap, AlphaBitmap, IndexedBitmap) keeps its pixels its own way.
    abstract int texel(int index);

    /**
     * Tint -1 has every channel 255, so blend 1 leaves the texel as is, and mode 1 blends by its
     * alpha.
     */
    final void draw(int x, int y) {
        this.drawBlended(x, y, 1, -1, 1);
    }

    final void drawScaled(int x, int y, int width, int height) {
        this.drawScaled(x, y, width, height, 1, -1, 1);
    }

    /**
     * Writes the texel argb to target pixel index dst. blend 1 tints it by tint's colour and
     * scales its alpha by tint's alpha; blend 2 mixes it toward tint's colour by 1 - tint's alpha.
     * mode 0 writes any texel that is not transparent, mode 1 blends by the texel's alpha, mode 2
     * adds the colour scaled by the alpha.
     */
    final void plot(int dst, int argb, int blend, int tint, int mode) {
        int a = argb >>> 24;
        if (a == 0)
            return;
        int r = argb >> 16 & 255;
        int g = argb >> 8 & 255;
        int b = argb & 255;
        if (blend == 1) {
            r = r * ((tint >> 16 & 255) + 1) >> 8;
            g = g * ((tint >> 8 & 255) + 1) >> 8;
            b = b * ((tint & 255) + 1) >> 8;
            // The tint's alpha scales the texel's; a product that rounds down to 0 is skipped like
            // a transparent texel.
            a = a * ((tint >>> 24) + 1) >> 8;
            if (a == 0)
                return;
        } else if (blend == 2) {
            // weight runs 1 to 256 and the two shares sum to 257: tint alpha 255 keeps the texel
            // colour (the tint term is tint * 1 >> 8 = 0), tint alpha 0 gives the tint's colour.
            int weight = (tint >>> 24) + 1;
            r = (r * weight >> 8) + ((tint >> 16 & 255) * (257 - weight) >> 8);
            g = (g * weight >> 8) + ((tint >> 8 & 255) * (257 - weight) >> 8);
            b = (b * weight >> 8) + ((tint & 255) * (257 - weight) >> 8);
        }
        int[] pixels = this.target.pixels;
        int old = pixels[dst];
        // Full alpha needs no blend; every write here leaves the pixel's top byte 0.
        if (mode == 0 || (mode == 1 && a == 255)) {
            pixels[dst] = r << 16 | g << 8 | b;
        } else if (mode == 1) {
            // Weights a + 1 and 256 - a sum to 257, so two full channels give 255 * 257 >> 8 = 255
            // and the result stays within a byte.
            int keep = 256 - a;
            a++;
            pixels[dst] = ((r * a + (old >> 16 & 255) * keep) >> 8) << 16 | ((g * a + (old >> 8 & 255) * keep) >> 8) << 8 | (b * a + (old & 255) * keep) >> 8;
        } else if (mode == 2) {
            // Additive: each channel saturates at 255; a mode other than 0 to 2 writes nothing.
            a++;
            int nr = (old >> 16 & 255) + (r * a >> 8);
            int ng = (old >> 8 & 255) + (g * a >> 8);
            int nb = (old & 255) + (b * a >> 8);
            pixels[dst] = (nr > 255 ? 255 : nr) << 16 | (ng > 255 ? 255 : ng) << 8 | (nb > 255 ? 255 : nb);
        }
    }

    /**
     * Draws the sprite with its padded size stretched over areaWidth by areaHeight at (x, y),
     * nearest texel, clipped to the target. With rowStarts, a pixel is drawn only inside the mask
     * span of its row (rows counted from maskY, spans from maskX).
     */
    final void drawArea(int x, int y, int areaWidth, int areaHeight, int blend, int argb, int mode, int[] rowStarts, int[] rowLengths, int maskX, int maskY) {
        if (this.target.isBlocked()) {
            throw new IllegalStateException();
        }
        // Padding scales with the area: x = 0, areaWidth 40, leftSpan 2, width 16, rightSpan 2
        // gives paddedWidth 20, a core from 4 to 36, and texel column (px - 4) * 16 / 32, so each
        // texel covers two pixels.
        int paddedWidth = this.getPaddedWidth();
        int paddedHeight = this.getPaddedHeight();
        // Empty areas or sprites draw nothing, which also keeps the divisions by the padded size
        // from dividing by zero.
        if (areaWidth <= 0 || areaHeight <= 0 || paddedWidth <= 0 || paddedHeight <= 0)
            return;
        // The core's screen rectangle.
        int left = x + this.leftSpan * areaWidth / paddedWidth;
        int top = y + this.topSpan * areaHeight / paddedHeight;
        int right = x + (this.leftSpan + this.width) * areaWidth / paddedWidth;
        int bottom = y + (this.topSpan + this.height) * areaHeight / paddedHeight;
        int coreWidth = right - left;
        int coreHeight = bottom - top;
        if (coreWidth <= 0 || coreHeight <= 0)
            return;
        // Clip to the target; clipRight and clipBottom act as exclusive limits because the loops
        // stop before them.
        int startX = left < this.target.clipLeft ? this.target.clipLeft : left;
        int startY = top < this.target.clipTop ? this.target.clipTop : top;
        int endX = right > this.target.clipRight ? this.target.clipRight : right;
        int endY = bottom > this.target.clipBottom ? this.target.clipBottom : bottom;
        int stride = this.target.stride;
        for (int py = startY; py < endY; py++) {
            int spanStart = startX;
            int spanEnd = endX;
            // A row outside the mask table draws nothing; inside it, the span narrows to maskX +
            // start up to maskX + start + length.
            if (rowStarts != null) {
                int row = py - maskY;
                if (row < 0 || row >= rowStarts.length)
                    continue;
                if (maskX + rowStarts[row] > spanStart)
                    spanStart = maskX + rowStarts[row];
                if (maskX + rowStarts[row] + rowLengths[row] < spanEnd)
                    spanEnd = maskX + rowStarts[row] + rowLengths[row];
            }
            // Texel rows and columns are measured from the unclipped core's top and left, so
            // clipping cuts the image rather than shifting it.
            int texelRow = (py - top) * this.height / coreHeight * this.width;
            for (int px = spanStart; px < spanEnd; px++) {
                this.plot(px + py * stride, this.texel(texelRow + (px - left) * this.width / coreWidth), blend, argb, mode);
            }
        }
    }

    /**
     * Fills the quad that setupQuad clipped, stepping the texture coordinates it set up per pixel
     * and per row; pixels whose coordinates fall outside the texture are left alone. blendMode
     * and spanMode are those of drawQuad (blend 1 tints by colour, blend 2 mixes toward it). With
     * rowStarts, only pixels inside the mask spans are drawn: tableX is the mask column of the
     * first pixel, and tableY + clipHeight the mask row of the first row.
     */
    final void fillQuad(int blendMode, int spanMode, int[] rowStarts, int[] rowLengths, int tableX, int tableY) {
        // setupQuad stores negated sizes, so negating again gives the pixel counts; both are 0
        // when the clipped box was empty, and nothing is filled.
        int columns = -clipWidth;
        int rows = -clipHeight;
        int limitU = this.width << 12;
        int limitV = this.height << 12;
        for (int row = 0; row < rows; row++) {
            int rowU = originX + uOffset + row * uStepY;
            int rowV = originY + delta + row * vStepY;
            int dst = pixelIndex + row * stride;
            int maskRow = tableY + clipHeight + row;
            for (int column = 0; column < columns; column++) {
                if (rowStarts != null) {
                    // A mask row outside the table ends the whole row at once.
                    if (maskRow < 0 || maskRow >= rowStarts.length)
                        break;
                    int maskColumn = tableX + column;
                    if (maskColumn < rowStarts[maskRow] || maskColumn >= rowStarts[maskRow] + rowLengths[maskRow])
                        continue;
                }
                int u = rowU + column * uStepX;
                int v = rowV + column * vStepX;
                // The texture covers exactly the parallelogram, so this test trims the bounding
                // box's corners to its shape.
                if (u >= 0 && u < limitU && v >= 0 && v < limitV) {
                    this.plot(dst + column, this.texel((v >> 12) * this.width + (u >> 12)), blendMode, colour, spanMode);
                }
            }
        }
    }

    QuadRenderer(PixelRenderer target, int width, int height) {
        this.target = target;
        this.width = width;
        this.height = height;
    }

    final int getHeight() {
        return this.height;
    }
}
