/**
 * Draws a text console overlay 350 pixels tall and clears interface caches and static references;
 * its instance fields hold decoded script data. drawLoadingScreen paints a tinted background and
 * 100 stars, then a scrollbar. It then draws the visible history lines, each split into columns,
 * and an input row with a blinking cursor. It reads all of this from TextInputHandler,
 * RecordHeader.spareIndex and Mixer's font. clearCaches empties CachedTile's caches and the font
 * cache, and clearReferences sets five statics to null.
 */
final class LoadingScreen extends CacheEntry {
    int kind;
    static ClientActions recentCache = new ClientActions(24, 2);
    int frameCount;
    /**
     * Counts clearCaches calls.
     */
    static int updateCount;
    int lastY;
    int[] xPositions;
    String[] labels;
    String title;
    NodeTable[] sprites;
    RenderHelper renderTarget;
    // As a client script (ScreenDecoder.decode): the instructions' opcodes, beside their int
    // operands (xPositions) and string operands (labels); kind, frameCount and lastY are the int
    // local, string local and int argument counts, title the name.
    int[] opcodes;

    /**
     * Empties the interface component caches: models, sprites, fonts, effect models and clip masks
     * (CachedTile's caches and its font cache ToolkitModel.fontCache). With mask 30541, mask ^
     * 0xffffdebd equals -22032, the same argument the other clear calls pass. Any other mask also
     * sets fadeLevel to 73.
     */
    static final void clearCaches(int mask) {
        try {
            CachedTile.modelCache.clearAll(-22032);
            if (mask != 30541) {
                fadeLevel = 73;
            }
            updateCount++;
            CachedTile.spriteCache.clearAll(-22032);
            ToolkitModel.fontCache.clearAll(mask ^ 0xffffdebd);
            CachedTile.effectModelCache.clearAll(mask ^ 0xffffdebd);
            CachedTile.maskCache.clearAll(-22032);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex,
                    "mb.B(" + mask + ')');
        }
    }

    /**
     * Sets five statics to null; level changes nothing, because recentCache is already null by
     * then.
     */
    public static void clearReferences(int level) {
        try {
            recentCache = null;
            heightTable = null;
            configArchive = null;
            palette = null;
            fillBuffer = null;
            if (level < 66) {
                recentCache = null;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex,
                    "mb.A(" + level + ')');
        }
    }

    static final void drawLoadingScreen(boolean clear, SceneContext scene) {
        int unusedFlag = client.unusedFlag;

        try {
            ++animTick;
            scene.setClipRect(0, 0, TextInputHandler.baseValue, 350);
            // The alpha in the top byte comes from ImageCache.currentIndex, over a fixed colour;
            // 128 gives 0x80332277.
            scene.fillRect(0, 0, TextInputHandler.baseValue, 350, ImageCache.currentIndex << 24 | 0x332277, 1);
            if (clear) {
                fillBuffer = null;
            }

            // with unusedFlag set, each loop runs its body once before the first bound check
            int i = 0;
            // Draws 100 stars two pixels square, so starX, starY and starBrightness need at least
            // 100 entries.
            for (boolean skipCheck = unusedFlag != 0; skipCheck || i < 100; skipCheck = false) {
                scene.fillRect(TextInputHandler.starX[i], TextInputHandler.starY[i], 2, 2,
                        TextInputHandler.starBrightness[i] << 24 | 0xffffff, 1);
                ++i;
            }

            // Number of lines that fit in 350 pixels; a lineHeight of 14 gives 25.
            int total = 350 / TextInputHandler.lineHeight;
            if (TextInputHandler.lineCount > 0) {
                int track = 342 - TextInputHandler.lineHeight;
                // Scrollbar thumb size and position. With lineHeight 14 and 51 lines, track is 328
                // and size is 25*328/75 = 109. At spareIndex 0 the thumb sits at 4 + 50*219/50 =
                // 223, the bottom; at spareIndex 50 it sits at 4. The lineCount > 1 test keeps the
                // divisor nonzero.
                int size = total * track / (total + TextInputHandler.lineCount - 1);
                int m = 4;
                if (TextInputHandler.lineCount > 1) {
                    m += (TextInputHandler.lineCount - 1 - RecordHeader.spareIndex) * (track - size)
                            / (TextInputHandler.lineCount - 1);
                }

                scene.fillRect(TextInputHandler.baseValue - 16, m, 12, size, ImageCache.currentIndex << 24 | 0x332277, 2);
                // Draws from spareIndex onward, each line one lineHeight higher than the last,
                // starting just above the input row. It stops when the view or the line list runs
                // out.
                int line = RecordHeader.spareIndex;
                for (boolean skipLine = unusedFlag != 0;
                        skipLine || line < total + RecordHeader.spareIndex && line < TextInputHandler.lineCount;
                        skipLine = false) {
                    String[] columns = StringUtil.split('\b', TextInputHandler.lines[line], (byte) -119);
                    // Splits the width less 24 evenly. A baseValue of 512 with two columns gives
                    // 244, with columns at x 8 and 252, each clipped 8 pixels short of the next.
                    int c = (TextInputHandler.baseValue - 8 - 16) / columns.length;
                    int col = 0;
                    for (boolean skipCol = unusedFlag != 0; skipCol || col < columns.length; skipCol = false) {
                        int x = 8 + c * col;
                        scene.setClipRect(x, 0, x + c - 8, 350);
                        Mixer.fontRenderer.drawText(columns[col], 0,
                                350 - TextInputHandler.inputHeight - (Mixer.font.height + 2)
                                        - (line - RecordHeader.spareIndex) * TextInputHandler.lineHeight,
                                -1, -16777216, x);
                        ++col;
                    }
                    ++line;
                }
            }

            scene.setClipRect(0, 0, TextInputHandler.baseValue, 350);
            scene.drawUnderline(TextInputHandler.baseValue, 350 - TextInputHandler.inputHeight, clear, 0, -1);
            Mixer.fontRenderer.drawText("--> " + TextInputHandler.inputText, 0, 350 - Mixer.font.height - 1,
                    -1, -16777216, 10);
            int color = -1;
            // The cursor colour is 16777215 for 14 of every 30 cycles (remainders 16 to 29) and -1
            // otherwise.
            if (GameClock.cycle % 30 > 15) {
                color = 16777215;
            }

            // cursorPos must lie between 0 and inputText.length(); otherwise substring throws and
            // the error comes back through wrapError.
            String str = "--> " + TextInputHandler.inputText.substring(0, TextInputHandler.cursorPos);
            scene.drawVerticalLine(350 - Mixer.font.height - 11, color, 12, 10 + Mixer.font.stringWidth(-113, str), !clear);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex,
                    "mb.C(" + clear + ',' + (scene != null ? "{...}" : "null") + ')');
        }
    }

    static int pendingCount = 0;
    int scrollPos;
    static int fadeLevel;
    static int animTick;
    static short[] palette;
    int[] pixelBuffer;
    static Archive configArchive;
    static int[] heightTable = new int[]{160, 192, 80, 96, 0, 144, 80, 48, 160};
    static int pageIndex;
    static int lineOffset;
    /**
     * Set to null by clearReferences and by drawLoadingScreen when clear is true.
     */
    static int[] fillBuffer = new int[2048];

    public LoadingScreen() {
    }
}
