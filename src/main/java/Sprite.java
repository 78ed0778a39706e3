/**
 * Holds one palette-indexed image frame placed inside a larger canvas, with optional per-pixel
 * alpha. decode reads a packed buffer into an array of frames that all share one palette, and the
 * load methods fetch that buffer from an Archive and return either every frame or the first. width
 * and height cover only the stored pixels: offsetX and offsetY are the transparent margin on the
 * left and top, and padRight and padBottom the margin on the right and bottom, so size plus
 * margins gives the canvas. The transforms rewrite or replace pixels and alpha together and keep
 * those four margins consistent, and toArgb renders the whole canvas as packed colours.
 */
final class Sprite {

    /**
     * Number of stored pixel rows; pixels and alpha each hold width * height entries in row-major
     * order.
     */
    int height;

    /**
     * One alpha byte per pixel in the same layout as pixels, or null; decode leaves it null when
     * every stored alpha byte is 0xff.
     */
    byte[] alpha;

    /**
     * Palette indices read as unsigned bytes; a pixel whose palette entry is 0 counts as
     * transparent in addColor, bleedColor and toArgb.
     */
    byte[] pixels;

    /**
     * Transparent rows below the stored pixels within the canvas.
     */
    int padBottom;

    /**
     * Transparent columns to the left of the stored pixels within the canvas.
     */
    int offsetX;

    int width;

    /**
     * Transparent columns to the right of the stored pixels within the canvas.
     */
    int padRight;

    /**
     * RGB entries; decode leaves entry 0 as 0 and hands the same array to every frame of one
     * buffer.
     */
    int[] palette;

    /**
     * Transparent rows above the stored pixels within the canvas.
     */
    int offsetY;

    // Finds or adds the colour in the palette, then paints transparent pixels bordering opaque ones with it.
    final void addColor(int colour) {
        int index = -1;
        // Below 255 entries the palette may still grow, so an appended index is at most 254 and
        // survives the byte cast when pixels are written.
        if (palette.length < 255) {
            for (int slot = 0; slot < palette.length; slot++) {
                if (palette[slot] == colour) {
                    index = slot;
                    break;
                }
            }
            // No exact match: append the colour by giving this sprite a copy one entry longer, so
            // frames decoded alongside it still point at the old shared array.
            if (index == -1) {
                index = palette.length;
                int[] grown = new int[palette.length + 1];
                ArrayUtil.copy(palette, 0, grown, 0, palette.length);
                palette = grown;
                grown[index] = colour;
            }
        } else {
            // palette is full: use the closest existing entry
            int bestDistance = Integer.MAX_VALUE;
            // Nearest match is the sum of absolute channel differences; for colour 0x102030 and
            // entry 0x0F2232 that is 1 + 2 + 2 = 5, and since only a strictly smaller sum replaces
            // the best, the first slot with the lowest sum wins.
            int red = colour >> 16 & 0xff;
            int green = colour >> 8 & 0xff;
            int blue = colour & 0xff;
            for (int slot = 0; slot < palette.length; slot++) {
                int entry = palette[slot];
                int entryRed = entry >> 16 & 0xff;
                int entryGreen = entry >> 8 & 0xff;
                int entryBlue = entry & 0xff;
                int redDiff = red - entryRed;
                if (redDiff < 0) {
                    redDiff = -redDiff;
                }
                int greenDiff = green - entryGreen;
                if (greenDiff < 0) {
                    greenDiff = -greenDiff;
                }
                int blueDiff = blue - entryBlue;
                if (blueDiff < 0) {
                    blueDiff = -blueDiff;
                }
                int distance = redDiff + greenDiff + blueDiff;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    index = slot;
                }
            }
        }
        int offset = 0;
        // Results go to a fresh array while neighbours are read from the old one, so pixels
        // painted in this pass never count as opaque neighbours and the outline stays one pixel
        // wide.
        byte[] outlined = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset] & 0xff;
                // Only transparent pixels change; the left, upper, right and lower neighbours are
                // tested in that order, and the bounds checks stop edge pixels from reading into
                // the next row or outside the array.
                if (palette[pixel] == 0)
                    if (x > 0 && palette[pixels[offset - 1] & 0xff] != 0)
                        pixel = index;
                    else if (y > 0 && palette[pixels[offset - width] & 0xff] != 0)
                        pixel = index;
                    else if (x < width - 1
                            && palette[pixels[offset + 1] & 0xff] != 0)
                        pixel = index;
                    else if (y < height - 1
                            && palette[pixels[offset + width] & 0xff] != 0)
                        pixel = index;
                outlined[offset++] = (byte) pixel;
            }
        }
        pixels = outlined;
    }

    /**
     * Fetches the file from the given group and decodes every frame; returns null when the archive
     * gives no data.
     */
    static final Sprite[] loadFrames(Archive archive, int id, int group) {
        byte[] buffer = archive.getFile(id, -20334, group);
        if (buffer == null)
            return null;
        return decode(buffer);
    }

    /**
     * Looks the file up by id alone and keeps only the first decoded frame.
     */
    static final Sprite loadFrame(Archive archive, int id) {
        byte[] buffer = archive.getFileById(id, 0);
        if (buffer == null)
            return null;
        return decode(buffer)[0];
    }

    /**
     * Full canvas height: stored rows plus top and bottom margins.
     */
    final int getPaddedHeight() {
        return height + offsetY + padBottom;
    }

    /**
     * Looks the file up by id alone and returns every decoded frame.
     */
    static final Sprite[] loadAllFrames(Archive archive, int id) {
        byte[] buffer = archive.getFileById(id, 0);
        if (buffer == null)
            return null;
        return decode(buffer);
    }

    /**
     * Turns the frame a quarter turn clockwise: new row x is old column x read bottom to top, so
     * in a sprite 2 wide and 3 tall the old top-left pixel lands at the top-right of the new 3 by
     * 2 image.
     */
    final void rotate() {
        byte[] rotated = new byte[width * height];
        int offset = 0;
        if (alpha == null) {
            for (int x = 0; x < width; x++) {
                for (int y = height - 1; y >= 0; y--)
                    rotated[offset++] = pixels[x + y * width];
            }
            pixels = rotated;
        } else {
            // Alpha is rotated in the same loop so it stays aligned with pixels.
            byte[] rotatedAlpha = new byte[width * height];
            for (int x = 0; x < width; x++) {
                for (int y = height - 1; y >= 0; y--) {
                    rotated[offset] = pixels[x + y * width];
                    rotatedAlpha[offset++] = alpha[x + y * width];
                }
            }
            pixels = rotated;
            alpha = rotatedAlpha;
        }
        // Margins turn with the image: left becomes top, bottom becomes left, right becomes bottom
        // and top becomes right, and width and height swap.
        int oldOffsetY = this.offsetY;
        this.offsetY = offsetX;
        offsetX = padBottom;
        padBottom = padRight;
        padRight = oldOffsetY;
        int oldHeight = height;
        height = width;
        width = oldHeight;
    }

    /**
     * Full canvas width: stored columns plus left and right margins.
     */
    final int getPaddedWidth() {
        return width + offsetX + padRight;
    }

    // Trims the padding down to at most the given margin on each side.
    final void crop(int margin) {
        int paddedWidth = getPaddedWidth();
        int paddedHeight = getPaddedHeight();
        // A frame with no margin on any side is left as it is.
        if (width != paddedWidth || height != paddedHeight) {
            // Each side keeps the smaller of margin and its current padding; with offsetX 5,
            // padRight 1 and margin 2, left is 2 and right is 1, so the stored width grows by 3.
            int left = margin;
            if (left > offsetX)
                left = offsetX;
            int right = margin;
            // paddedWidth - offsetX - width equals padRight, so this caps right at the existing
            // right margin; the bottom check does the same with padBottom.
            if (right + offsetX + width > paddedWidth)
                right = paddedWidth - offsetX - width;
            int top = margin;
            if (top > offsetY)
                top = offsetY;
            int bottom = margin;
            if (bottom + offsetY + height > paddedHeight)
                bottom = paddedHeight - offsetY - height;
            int newWidth = width + left + right;
            int newHeight = height + top + bottom;
            // The new array starts zeroed, which is palette index 0 and alpha 0, so the kept
            // margin is transparent; each row is copied down by top and across by left.
            byte[] cropped = new byte[newWidth * newHeight];
            if (alpha == null) {
                for (int y = 0; y < height; y++) {
                    int source = y * width;
                    int target = (y + top) * newWidth + left;
                    for (int x = 0; x < width; x++)
                        cropped[target++] = pixels[source++];
                }
            } else {
                byte[] croppedAlpha = new byte[newWidth * newHeight];
                for (int y = 0; y < height; y++) {
                    int source = y * width;
                    int target = (y + top) * newWidth + left;
                    for (int x = 0; x < width; x++) {
                        croppedAlpha[target] = alpha[source];
                        cropped[target++] = pixels[source++];
                    }
                }
                alpha = croppedAlpha;
            }
            // Margins shrink by exactly what moved into the array, so getPaddedWidth and
            // getPaddedHeight return the same canvas size as before.
            offsetX -= left;
            offsetY -= top;
            padRight -= right;
            padBottom -= bottom;
            width = newWidth;
            height = newHeight;
            pixels = cropped;
        }
    }

    /**
     * Makes the stored pixels cover the whole canvas by copying them to their offset inside a
     * zero-filled array; afterwards all four margins are zero and the canvas size is unchanged.
     */
    final void expandCanvas() {
        int paddedWidth = getPaddedWidth();
        int paddedHeight = getPaddedHeight();
        if (width != paddedWidth || height != paddedHeight) {
            byte[] expanded = new byte[paddedWidth * paddedHeight];
            if (alpha != null) {
                byte[] expandedAlpha = new byte[paddedWidth * paddedHeight];
                for (int y = 0; y < height; y++) {
                    int source = y * width;
                    int target = (y + offsetY) * paddedWidth + offsetX;
                    for (int x = 0; x < width; x++) {
                        expanded[target] = pixels[source];
                        expandedAlpha[target++] = alpha[source++];
                    }
                }
                alpha = expandedAlpha;
            } else {
                for (int y = 0; y < height; y++) {
                    int source = y * width;
                    int target = (y + offsetY) * paddedWidth + offsetX;
                    for (int x = 0; x < width; x++)
                        expanded[target++] = pixels[source++];
                }
            }
            padBottom = offsetY = padRight = offsetX = 0;
            width = paddedWidth;
            height = paddedHeight;
            pixels = expanded;
        }
    }

    /**
     * Renders the full canvas, margins included, as packed ARGB in row-major order; margin cells
     * stay 0.
     */
    final int[] toArgb() {
        int paddedWidth = getPaddedWidth();
        int paddedHeight = getPaddedHeight();
        int[] argb = new int[paddedWidth * paddedHeight];
        if (alpha != null) {
            for (int y = 0; y < height; y++) {
                int source = y * width;
                int target = offsetX + (y + offsetY) * paddedWidth;
                for (int x = 0; x < width; x++)
                    argb[target++] = alpha[source] << 24 | palette[pixels[source++] & 0xff];
            }
        } else {
            for (int y = 0; y < height; y++) {
                int source = y * width;
                int target = offsetX + (y + offsetY) * paddedWidth;
                for (int x = 0; x < width; x++) {
                    int colour = palette[pixels[source++] & 0xff];
                    // Without alpha, palette 0 becomes fully transparent and any other colour
                    // fully opaque.
                    if (colour != 0) {
                        argb[target++] = 0xff000000 | colour;
                    } else {
                        argb[target++] = 0;
                    }
                }
            }
        }
        return argb;
    }

    public Sprite() {
    }

    // Finds or adds the colour in the palette, then paints transparent pixels whose upper-left neighbour is opaque.
    final void bleedColor(int colour) {
        // Same palette lookup as addColor: exact match or append below 255 entries, nearest match
        // otherwise.
        int index = -1;
        if (palette.length < 255) {
            for (int slot = 0; slot < palette.length; slot++) {
                if (palette[slot] == colour) {
                    index = slot;
                    break;
                }
            }
            if (index == -1) {
                index = palette.length;
                int[] grown = new int[palette.length + 1];
                ArrayUtil.copy(palette, 0, grown, 0, palette.length);
                palette = grown;
                grown[index] = colour;
            }
        } else {
            // palette is full: use the closest existing entry
            int bestDistance = Integer.MAX_VALUE;
            int red = colour >> 16 & 0xff;
            int green = colour >> 8 & 0xff;
            int blue = colour & 0xff;
            for (int slot = 0; slot < palette.length; slot++) {
                int entry = palette[slot];
                int entryRed = entry >> 16 & 0xff;
                int entryGreen = entry >> 8 & 0xff;
                int entryBlue = entry & 0xff;
                int redDiff = red - entryRed;
                if (redDiff < 0) {
                    redDiff = -redDiff;
                }
                int greenDiff = green - entryGreen;
                if (greenDiff < 0) {
                    greenDiff = -greenDiff;
                }
                int blueDiff = blue - entryBlue;
                if (blueDiff < 0) {
                    blueDiff = -blueDiff;
                }
                int distance = redDiff + greenDiff + blueDiff;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    index = slot;
                }
            }
        }
        // Scanning backwards from the bottom-right and writing in place means a pixel's upper-left
        // source is always still unvisited, so only originally opaque pixels spread and the shadow
        // is one pixel deep; row 0 and column 0 never change.
        for (int y = height - 1; y > 0; y--) {
            int rowStart = y * width;
            for (int x = width - 1; x > 0; x--) {
                if (palette[pixels[x + rowStart] & 0xff] == 0 && palette[pixels[x + rowStart - 1 - width] & 0xff] != 0)
                    pixels[x + rowStart] = (byte) index;
            }
        }
    }

    // The frame table, canvas size and palette sit at the end of the buffer; pixel data starts at 0.
    private static final Sprite[] decode(byte[] buffer) {
        ByteStream stream = new ByteStream(buffer);
        // The last two bytes of the buffer hold the frame count.
        stream.position = buffer.length - 2;
        int count = stream.readUnsignedShort(-20);
        Sprite[] sprites = new Sprite[count];
        for (int index = 0; index < count; index++)
            sprites[index] = new Sprite();
        // The trailer before the count holds canvas width and height (2 bytes each), palette size
        // minus one (1 byte) and four arrays of count 2-byte values, 7 + 8 * count bytes with the
        // count itself; with 3 frames it starts 31 bytes from the end.
        stream.position = buffer.length - 7 - count * 8;
        int canvasWidth = stream.readUnsignedShort(-53);
        int canvasHeight = stream.readUnsignedShort(-62);
        // Gives 1 to 256 entries; entry 0 is not stored and stays 0.
        int paletteSize = (stream.readUnsignedByte(255) & 0xff) + 1;
        for (int index = 0; index < count; index++)
            sprites[index].offsetX = stream.readUnsignedShort(-102);
        for (int index = 0; index < count; index++)
            sprites[index].offsetY = stream.readUnsignedShort(-3);
        for (int index = 0; index < count; index++)
            sprites[index].width = stream.readUnsignedShort(-128);
        for (int index = 0; index < count; index++)
            sprites[index].height = stream.readUnsignedShort(-75);
        // Right and bottom margins are whatever the canvas leaves after each frame's offset and
        // size.
        for (int index = 0; index < count; index++) {
            Sprite sprite = sprites[index];
            sprite.padRight = canvasWidth - sprite.width - sprite.offsetX;
            sprite.padBottom = canvasHeight - sprite.height - sprite.offsetY;
        }
        // The palette's 3-byte colours sit just before the trailer, one for each entry from 1 up.
        stream.position = buffer.length - 7 - count * 8 - (paletteSize - 1) * 3;
        int[] palette = new int[paletteSize];
        for (int index = 1; index < paletteSize; index++) {
            palette[index] = stream.readMedium((byte) -118);
            // A stored 0 becomes 1 so that only entry 0 reads as transparent.
            if (palette[index] == 0)
                palette[index] = 1;
        }
        for (int index = 0; index < count; index++)
            sprites[index].palette = palette;
        // Frame data runs from the start of the buffer in frame order: a flags byte, width *
        // height indices, then as many alpha bytes when alpha is present.
        stream.position = 0;
        for (int index = 0; index < count; index++) {
            Sprite sprite = sprites[index];
            int pixelCount = sprite.width * sprite.height;
            sprite.pixels = new byte[pixelCount];
            // bit 0: column-major order, bit 1: alpha channel present
            int flags = stream.readUnsignedByte(255);
            if ((flags & 0x2) == 0) {
                if ((flags & 0x1) == 0) {
                    for (int pixel = 0; pixel < pixelCount; pixel++)
                        sprite.pixels[pixel] = stream.readByte((byte) 54);
                } else {
                    // Column order stores x outer and y inner; each byte is placed back at its
                    // row-major index.
                    for (int x = 0; x < sprite.width; x++) {
                        for (int y = 0; y < sprite.height; y++)
                            sprite.pixels[x + y * sprite.width] = stream.readByte((byte) 54);
                    }
                }
            } else {
                // hasAlpha becomes 1 once any alpha byte differs from 0xff, which reads as -1 as a
                // signed byte.
                int hasAlpha = 0;
                sprite.alpha = new byte[pixelCount];
                if ((flags & 0x1) == 0) {
                    for (int pixel = 0; pixel < pixelCount; pixel++)
                        sprite.pixels[pixel] = stream.readByte((byte) 54);
                    for (int pixel = 0; pixel < pixelCount; pixel++)
                        hasAlpha |= (sprite.alpha[pixel]
                                = stream.readByte((byte) 54)) == -1 ? 0 : 1;
                } else {
                    for (int x = 0; x < sprite.width; x++) {
                        for (int y = 0; y < sprite.height; y++)
                            sprite.pixels[x + y * sprite.width] = stream.readByte((byte) 54);
                    }
                    for (int x = 0; x < sprite.width; x++) {
                        for (int y = 0; y < sprite.height; y++)
                            hasAlpha
                                    |= ((sprite.alpha[x + y * sprite.width]
                                    = stream.readByte((byte) 54))
                                    == -1 ? 0 : 1);
                    }
                }
                // An all-opaque alpha channel is dropped so this frame takes the alpha-free
                // branches of the transforms and toArgb.
                if (hasAlpha == 0)
                    sprite.alpha = null;
            }
        }
        return sprites;
    }

    /**
     * Fetches the file from the given group and keeps only the first decoded frame.
     */
    static final Sprite loadFrameFromGroup(Archive archive, int id, int group) {
        byte[] buffer = archive.getFile(id, -20334, group);
        if (buffer == null)
            return null;
        return decode(buffer)[0];
    }

    /**
     * Mirrors top to bottom by swapping row pairs from the middle outward; with height 5, rows 1
     * and 3, then 0 and 4 swap and row 2 stays.
     */
    final void flipVertical() {
        if (alpha == null) {
            for (int row = (height >> 1) - 1; row >= 0; row--) {
                int upper = row * width;
                int lower = (height - row - 1) * width;
                // step only counts out width swaps while upper and lower walk along their rows.
                for (int step = -width; step < 0; step++) {
                    byte swap = pixels[upper];
                    pixels[upper] = pixels[lower];
                    pixels[lower] = swap;
                    upper++;
                    lower++;
                }
            }
        } else {
            byte[] alphaData = alpha;
            for (int row = (height >> 1) - 1; row >= 0; row--) {
                int upper = row * width;
                int lower = (height - row - 1) * width;
                for (int step = -width; step < 0; step++) {
                    byte swap = pixels[upper];
                    pixels[upper] = pixels[lower];
                    pixels[lower] = swap;
                    swap = alphaData[upper];
                    alphaData[upper] = alphaData[lower];
                    alphaData[lower] = swap;
                    upper++;
                    lower++;
                }
            }
        }
        // Top and bottom margins trade places along with the image.
        int oldOffsetY = this.offsetY;
        this.offsetY = padBottom;
        padBottom = oldOffsetY;
    }

    /**
     * Mirrors each row by moving a left and a right index toward each other; right is decremented
     * before use, so in a row of 4, cells 0 and 3 then 1 and 2 swap and the loop stops when the
     * indices meet.
     */
    final void flipHorizontal() {
        if (alpha == null) {
            for (int row = height - 1; row >= 0; row--) {
                int left = row * width;
                int right = (row + 1) * width;
                for (; left < right; left++) {
                    byte swap = pixels[left];
                    pixels[left] = pixels[--right];
                    pixels[right] = swap;
                }
            }
        } else {
            byte[] alphaData = alpha;
            for (int row = height - 1; row >= 0; row--) {
                int left = row * width;
                int right = (row + 1) * width;
                for (; left < right; left++) {
                    byte swap = pixels[left];
                    pixels[left] = pixels[--right];
                    pixels[right] = swap;
                    swap = alphaData[left];
                    alphaData[left] = alphaData[right];
                    alphaData[right] = swap;
                }
            }
        }
        // Left and right margins trade places along with the image.
        int oldOffsetX = offsetX;
        offsetX = padRight;
        padRight = oldOffsetX;
    }

    // The secondary step of the other version's AssetCache.flushPending (PendingCounter counts it
    // too); no file shows what it flushes, so it counts the calls.
    static int dummyFlushes;

    /**
     * check is not read; the call only bumps the counter.
     */
    static final void dummyFlush(byte check) {
        dummyFlushes++;
    }
}
