/**
 * Keeps two scale factors and two shift factors for a Drawable and turns an input value into four
 * derived values by multiplying it by each factor and shifting right by 12, which divides by 4096
 * and rounds toward negative infinity. drawScaled, drawRotated and drawOverlay each compute these
 * four products and pass them, with colour and alpha values, to a different draw routine. Each of
 * the three draw methods counts its calls in its own static counter. compactList is a separate
 * static helper that filters a RenderCache's entries against two packed lists read from
 * ClientActions.sceneData.
 */
final class ScaledSprite extends Drawable {

    // Drops entries that appear in neither of the two packed tile lists.
    static final void compactList(RenderCache source, int plane, int x2, int y2, int x1, int y1) {
        // count is rebuilt as the number of non-null slots among the first four entries, and only
        // that many leading slots are checked, so live entries are expected at the front of the
        // array.
        source.count = 0;

        for (int i = 0; i < 4; ++i) {
            if (source.entries[i] != null) ++source.count;
        }

        int index = 0;
        while (index < source.count) {
            // Each long packs up to four 16-bit ids, lowest first; an id n names
            // GridEntries.objects[n - 1], and a zero long means the list is exhausted. For example
            // 0x00020005 yields objects[4] and then objects[1]. Both lists are read again for
            // every entry.
            long packed = ClientActions.sceneData[plane][x2][y2];

            while (true) {
                if (packed == 0L) {
                    long otherPacked = ClientActions.sceneData[plane][x1][y1];
                    ToneOscillator osc;
                    do {
                        if (otherPacked == 0L) {
                            // No match in either list: later entries shift left one slot, count
                            // drops, and index steps back so the ++index below lands on the slot
                            // that now holds the next entry.
                            for (int j = index; j < source.count - 1; ++j) {
                                source.entries[j] = source.entries[j + 1];
                            }

                            --source.count;
                            --index;
                            break;
                        }

                        osc = GridEntries.objects[(int) ((otherPacked & 65535L) - 1L)];
                        otherPacked >>>= 16;
                    } while (osc != source.entries[index]);
                } else {
                    ToneOscillator osc = GridEntries.objects[(int) ((packed & 65535L) - 1L)];
                    packed >>>= 16;
                    if (osc != source.entries[index]) continue;
                }

                ++index;
                break;
            }
        }
    }

    public static void clearCache(byte check) {
        try {
            if (check != -123) {
                compactList((RenderCache) null, 55, 35, -92, 34, 92);
            }

            cache = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "eg.B(" + check + ')');
        }
    }

    /**
     * w, h and seed go to Drawable; the four factors are only read by the draw methods.
     */
    ScaledSprite(int scaleX, int shiftX, int scaleY, int shiftY, int w, int h, int seed) {
        super(w, h, seed);

        try {
            this.scaleX = scaleX;
            this.shiftY = shiftY;
            this.scaleY = scaleY;
            this.shiftX = shiftX;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "eg.<init>(" + scaleX + ',' + shiftX + ',' + scaleY + ',' + shiftY + ',' + w + ',' + h + ',' + seed + ')');
        }
    }

    final void drawScaled(int level, boolean flag, int seed) {
        try {
            ++drawCount;
            // Java uses only the low five bits of an int shift count, so every shift in the draw
            // methods is by 12; scaleX 8192 and seed 100 give 819200 >> 12 = 200.
            int dy = scaleX * seed >> 1218427116;
            int dx = scaleY * seed >> 1070110956;
            // A false flag also sets the shared flagValue to -106.
            if (!flag) {
                flagValue = -106;
            }

            int ox = shiftX * level >> 1739611564;
            int oy = level * shiftY >> 335915244;
            Projectile.drawRect(ox, secondaryColour, dy, oy, this.alpha, dx, 121);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "eg.D(" + level + ',' + flag + ',' + seed + ')');
        }
    }

    final void drawRotated(byte check, int scaleInput, int shiftInput) {
        try {
            ++rotateCount;
            int scaledX = scaleInput * this.scaleX >> -1221037492;
            int scaledY = scaleInput * this.scaleY >> -1574840916;
            if (check > -67) {
                clearCache((byte) 83);
            }

            int shiftedX = shiftInput * this.shiftX >> 468780844;
            int shiftedY = shiftInput * this.shiftY >> -1721599348;
            SubInterface.routeDraw(scaledX, shiftedY, scaledY, this.colour, shiftedX, 27);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "eg.G(" + check + ',' + scaleInput + ',' + shiftInput + ')');
        }
    }

    final void drawOverlay(int scaleInput, int check, int shiftInput) {
        try {
            // Draws only when check is 307, which also makes the value passed on -1.
            if (check == 307) {
                ++overlayCount;
                int scaledX = scaleInput * this.scaleX >> 917770444;
                int scaledY = this.scaleY * scaleInput >> -1644143412;
                int shiftedX = shiftInput * this.shiftX >> 858856684;
                int shiftedY = this.shiftY * shiftInput >> -492585012;
                SceneRenderer.drawSpanRows(this.alpha, scaledX, shiftedY, this.secondaryColour, this.colour, scaledY, check - 308, shiftedX);
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "eg.H(" + scaleInput + ',' + check + ',' + shiftInput + ')');
        }
    }

    private int scaleY;
    static int drawCount;
    private int scaleX;
    static int bufferIndex;
    static int rotateCount;
    static int flagValue = 0;
    static int listLength = 0;
    private int shiftY;
    /**
     * cache is set to null by clearCache.
     */
    static LayoutHelper cache = new LayoutHelper(65, -1);
    private int shiftX;
    static int overlayCount;
    static int scaleCount = 0;

    static {
        new RenderHelper("", 76);
    }
}
