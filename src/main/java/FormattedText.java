/**
 * Decodes a text template from an opcode byte stream and later fills it in. Opcode 1 gives the
 * literal pieces, opcode 3 the typed values set between them, opcode 2 the raw values and opcode 4
 * clears active. buildText puts each piece before a value formatted from a stream, and describe
 * shows "..." where each value goes. The static members are separate helpers: a line drawn into
 * ToolkitModel.pixelRows, a bit counter, a timed text queue, mapping a box point to a map centre,
 * and dropping static caches. Every method but the constructor rethrows runtime failures through
 * PacketBuffer.wrapError, tagged with its arguments.
 */
final class FormattedText extends CacheEntry {

    // Bresenham line that writes value l into the tile height grid
    static final void drawLine(int i, int j, int k, int l, int i1, int j1) {
        try {
            drawCalls++;
            // k1 is the change from row j to row k and l1 the change from column j1 to column i,
            // since pixelRows is indexed as [row][column].
            int k1 = k - j;
            int l1 = i - j1;
            // A zero column change with a nonzero row change goes to MapDecoder.fillPlane instead;
            // when both changes are zero nothing is written.
            if (l1 != 0) {
                if (k1 == 0) {
                    // Equal rows with distinct columns are passed to MonoRowCache.drawLine rather
                    // than walked here.
                    MonoRowCache.drawLine(i, l, j1, j, 0);
                    return;
                }
                if (l1 < 0)
                    l1 = -l1;
                if (k1 < 0)
                    k1 = -k1;
                // flag marks a line that moves more in rows than in columns; swapping the pairs
                // lets the loop step along the longer axis, so no cell is skipped.
                boolean flag = k1 > l1;
                if (flag) {
                    int l2 = j;
                    j = j1;
                    j1 = l2;
                    l2 = i;
                    i = k;
                    k = l2;
                }
                // Endpoints are ordered so the loop counts upward from j1 to i; l3 is worked out
                // after this, so it still points from j toward k.
                if (j1 > i) {
                    int i3 = j1;
                    j1 = i;
                    i = i3;
                    i3 = j;
                    j = k;
                    k = i3;
                }
                int i2 = i - j1;
                int j3 = k - j;
                // k3 starts at minus half the major span, and each step adds j3; once positive,
                // the minor coordinate moves one step and i2 is taken back. From column 0 row 0 to
                // column 4 row 2: i2 4, j3 2, k3 -2, cells written [0][0], [0][1], [1][2], [1][3],
                // [2][4].
                int k3 = -(i2 >> 1);
                int l3 = j < k ? 1 : -1;
                // With i1 of 0 this makes j3 its absolute value, because l3 already carries the
                // direction.
                if (j3 < i1)
                    j3 = -j3;
                if (!flag) {
                    for (int i4 = j1; i4 <= i; i4++) {
                        ToolkitModel.pixelRows[j][i4] = l;
                        k3 += j3;
                        if (k3 > 0) {
                            k3 -= i2;
                            j += l3;
                        }
                    }

                } else {
                    // The axes were swapped for a steep line, so j4 walks rows and j is the
                    // column.
                    for (int j4 = j1; j4 <= i; j4++) {
                        ToolkitModel.pixelRows[j4][j] = l;
                        k3 += j3;
                        if (k3 > 0) {
                            k3 -= i2;
                            j += l3;
                        }
                    }

                }
            } else if (k1 != 0)
                MapDecoder.fillPlane(l, j, j1, 8, k);
        } catch (RuntimeException runtimeexception) {
            // The tag and arguments go into the wrapped error; object arguments appear only as
            // {...} or null.
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.K(").append(i).append(',').append(j).append(',').append(k).append(',').append(l).append(',').append(i1).append(',').append(j1).append(')').toString());
        }
    }

    /**
     * Reads opcode bytes until a 0 byte, and decodeOpcode consumes each opcode's payload;
     * readCalls is counted only when flag is false.
     */
    final void decode(boolean flag, ByteStream rsbytebuffer) {
        try {
            for (; ; ) {
                int i = rsbytebuffer.readUnsignedByte(255);
                if (i == 0) {
                    break;
                }
                decodeOpcode(i, rsbytebuffer, 0);
            }

            if (flag) {
                return;
            }
            readCalls++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.J(").append(flag).append(',').append(rsbytebuffer != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Only decode calls this private method, always with i1 of 0, so the queueMessage branch does
     * not run from here.
     */
    private final void decodeOpcode(int i, ByteStream stream, int i1) {
        try {
            if (i1 != 0)
                queueMessage(110, -32, (byte) 68, 73, -104, null, -123, 33);
            decodeCalls++;
            if (i == 1) {
                // Opcode 1: the string is split at '<' into the literal pieces that buildText
                // places around each value.
                separators = StringUtil.split('<', stream.readString(77), (byte) -112);
                return;
            }
            if (i == 2) {
                // Opcode 2: a count byte, then that many ints, replacing rawValues.
                int k = stream.readUnsignedByte(255);
                rawValues = new int[k];
                for (int i2 = 0; k > i2; i2++) {
                    rawValues[i2] = stream.readInt(-32);
                }

                return;
            }
            // ~i equals -4 only when i is 3. Opcode 3 reads a count byte, then for each entry a
            // type int and as many ints as LevelState.valueCounts gives for it, so types and
            // subValues end up the same length.
            if (-4 == ~i) {
                int l = stream.readUnsignedByte(255);
                subValues = new int[l][];
                types = new int[l];
                for (int j2 = 0; l > j2; j2++) {
                    int l2 = stream.readInt(i1 + -49);
                    types[j2] = l2;
                    // A type outside LevelState.valueCounts throws here, and the failure is
                    // wrapped below.
                    subValues[j2] = new int[LevelState.valueCounts[l2]];
                    for (int k2 = 0; k2 < LevelState.valueCounts[l2]; k2++) {
                        subValues[j2][k2] = stream.readInt(-96);
                    }

                }

                return;
            }
            // ~i equals -5 only for opcode 4; any other opcode reads nothing.
            if (~i == -5) {
                active = false;
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.G(").append(i).append(',').append(stream != null ? "{...}" : "null").append(',').append(i1).append(')').toString());
        }
    }

    /**
     * j must be 0, or 123 comes back without a lookup; no types or an out-of-range index gives -1.
     */
    final int getType(int i, int j) {
        try {
            if (j != 0)
                return 123;
            valueCalls++;
            if (types == null || i < 0 || types.length <= i)
                return -1;
            else
                return types[i];
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.E(").append(i).append(',').append(j).append(')').toString());
        }
    }

    final void applyScale(int i) {
        try {
            resetCalls++;
            if (i != -1)
                encode(null, (byte) -114, null);
            // Each raw value becomes TileUtil.combineFlags of itself and 32768; a null rawValues
            // is left as is.
            if (rawValues != null) {
                for (int i1 = 0; i1 < rawValues.length; i1++) {
                    rawValues[i1] = TileUtil.combineFlags(rawValues[i1], 32768);
                }

            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.V(").append(i).append(')').toString());
        }
    }

    final int getValue(int i, int j, int k) {
        try {
            lookupCalls++;
            if (i <= 101)
                encode(null, (byte) -34, null);
            // k is checked against types because subValues has the same length; a bad k, a null
            // list or a bad j all give -1.
            if (types == null || k < 0 || k >= types.length)
                return -1;
            if (subValues[k] == null || j < 0 || j >= subValues[k].length)
                return -1;
            else
                return subValues[k][j];
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.B(").append(i).append(',').append(j).append(',').append(k).append(')').toString());
        }
    }

    /**
     * Walks types and ai together up to the shorter length, writing ai[i] into rsbytebuffer at the
     * slot TypeSlots.slots gives for that entry's type. Slots of 0 or less are skipped.
     */
    final void encode(int[] ai, byte byte0, ByteStream rsbytebuffer) {
        try {
            applyCalls++;
            if (types == null)
                return;
            for (int i = 0; i < types.length && i < ai.length; i++) {
                int j = getType(i, 0);
                int k = TypeSlots.slots[j];
                if (0 >= k)
                    continue;
                rsbytebuffer.setValue(k, (byte) 116, ai[i]);
            }

            if (byte0 != -63)
                describe(-84);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.A(").append(ai != null ? "{...}" : "null").append(',').append(byte0).append(',').append(rsbytebuffer != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * byte0 must be -37, or 117 comes back; otherwise this gives the number of typed values, 0
     * before opcode 3.
     */
    final int getCount(byte byte0) {
        try {
            if (byte0 != -37)
                return 117;
            countCalls++;
            if (types == null)
                return 0;
            else
                return types.length;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.C(").append(byte0).append(')').toString());
        }
    }

    /**
     * Counts significant bits by shifting off 16, 8, 4, 2 and 1 bits and then adding the 0 or 1
     * left in i. The 4-bit step runs when j >= ~i, that is i >= -j - 1, so a j of -17 gives the
     * test i >= 16. With j -17 and i 1000: the 8-bit shift leaves 3 with k 8, the 1-bit step
     * leaves 1 with k 9, and the result is 10.
     */
    static final int floorLog2(int i, int j) {
        try {
            bitCalls++;
            int k = 0;
            // A negative i is read as unsigned, so with j of -17 it counts as 32 bits.
            if (i < 0 || i >= 65536) {
                i >>>= 16;
                k += 16;
            }
            if (i >= 256) {
                i >>>= 8;
                k += 8;
            }
            if (j >= ~i) {
                i >>>= 4;
                k += 4;
            }
            // ~i <= -5 means i >= 4; below, ~i <= -2 means i >= 1.
            if (~i <= -5) {
                i >>>= 2;
                k += 2;
            }
            if (~i <= -2) {
                i >>>= 1;
                k++;
            }
            return k - -i;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.H(").append(i).append(',').append(j).append(')').toString());
        }
    }

    /**
     * Fills a SpriteNode from the arguments (count as colour, mode as plane, slot as tileZ,
     * priority as height, type as tileX). It is queued only when kind is -37; any other kind
     * builds the node and drops it.
     */
    static final void queueMessage(int priority, int type, byte kind, int slot, int mode, String text,
                                   int count, int offset) {
        try {
            packetCalls++;
            SpriteNode node = new SpriteNode();
            node.colour = count;
            node.plane = mode;
            node.tileZ = slot;
            node.height = priority;
            // The stored offset includes the current GameClock.cycle: it is the loop cycle at which
            // TerrainDecorator.drawTextEffects drops the text.
            node.endCycle = offset + GameClock.cycle;
            node.tileX = type;
            node.text = text;
            if (kind != -37)
                return;
            CacheHolder.textQueue.add(node, -29983);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.I(").append(priority).append(',').append(type).append(',').append(kind).append(',').append(slot).append(',').append(mode).append(',').append(text != null ? "{...}" : "null").append(',').append(count).append(',').append(offset).append(')').toString());
        }
    }

    /**
     * Puts separators[n] before the value for types[n] and ends with the last separator, so
     * separators needs at least one more entry than types. Each value is StateManager.formatValue
     * of the type, its subValues and the stream value at TypeKeys.keys for the type. With pieces
     * "Level ", " of ", "" and two types this gives "Level " v0 " of " v1. A false keepBuffer
     * drops the static idlePacket first.
     */
    final String buildText(boolean keepBuffer, ByteStream stream) {
        try {
            if (!keepBuffer)
                idlePacket = null;
            buildCalls++;
            StringBuffer stringbuffer = new StringBuffer(80);
            if (types != null) {
                for (int i = 0; i < types.length; i++) {
                    stringbuffer.append(separators[i]);
                    stringbuffer.append(StateManager.formatValue(types[i], subValues[i], (byte) 89, stream.getValue(TypeKeys.keys[types[i]], (byte) 41)));
                }

            }
            // The last piece is added even when types is null, so separators must already be
            // decoded or this throws.
            stringbuffer.append(separators[-1 + separators.length]);
            return stringbuffer.toString();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.U(").append(keepBuffer).append(',').append(stream != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Joins the same pieces with "..." in place of each value, so the pieces above give "Level ...
     * of ..."; i is the starting buffer capacity, and no pieces give an empty string.
     */
    final String describe(int i) {
        try {
            textCalls++;
            StringBuffer stringbuffer = new StringBuffer(i);
            if (separators == null) {
                return "";
            }
            stringbuffer.append(separators[0]);
            for (int j = 1; j < separators.length; j++) {
                stringbuffer.append("...");
                stringbuffer.append(separators[j]);
            }

            return stringbuffer.toString();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.D(").append(i).append(')').toString());
        }
    }

    /**
     * The static block does not run again, so idlePacket, emptyText and registry stay null unless
     * something assigns them.
     */
    public static void clearCaches(int i) {
        try {
            idlePacket = null;
            emptyText = null;
            handle = null;
            tables = null;
            entries = null;
            if (i != 4)
                handle = null;
            registry = null;
            tableData = null;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.F(").append(i).append(')').toString());
        }
    }

    /**
     * Maps a point in a width by height box to a map centre, keeping the region's aspect ratio.
     */
    static final void fitViewport(int width, int x, int y, int height, byte variant) {
        try {
            viewCalls++;
            float ratio = (float) MapRegion.regionHeight / (float) MapRegion.regionWidth;
            if (variant != -42)
                fillState = -56;
            int fitW = width;
            int fitH = height;
            // ratio is region height over width. A region taller than the box in proportion fits
            // to the given height and is pillarboxed. A wider one fits to the width.
            if (!(ratio < (float) height / (float) width)) {
                fitW = (int) ((float) height / ratio);
                if (client.unusedFlag != 0)
                    fitH = (int) ((float) width * ratio);
            } else {
                fitH = (int) ((float) width * ratio);
            }
            // Taking off half of each unused margin makes x and y relative to the fitted map. For
            // a region 100 wide and 200 high in a 300 by 300 box, ratio 2 is not below 1, so fitW
            // is 150 and fitH 300; x 150 becomes 75, giving mapCentreX 50, and y 0 gives
            // mapCentreY 200.
            x -= (width - fitW) / 2;
            y -= (height - fitH) / 2;
            // Screen row 0 maps to regionHeight, so map y grows upward; fitW and fitH must be
            // nonzero for these integer divisions.
            ModelCache3.mapCentreY = MapRegion.regionHeight - ((y * MapRegion.regionHeight) / fitH);
            // Both widget fields go to -1 before ViewUpdater.refresh runs with the new centre.
            WidgetRenderer.unset = -1;
            WidgetRenderer.selection = -1;
            ModelCache3.mapCentreX = (x * MapRegion.regionWidth) / fitW;
            ViewUpdater.refresh(false);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuilder()).append("ht.T(").append(width).append(',').append(x).append(',').append(y).append(',').append(height).append(',').append(variant).append(')').toString());
        }
    }

    /**
     * True from the constructor; opcode 4 sets it false.
     */
    boolean active;
    /**
     * Literal pieces from opcode 1; buildText needs one more of these than types.
     */
    private String[] separators;
    /**
     * Parallel to subValues: subValues[n] holds LevelState.valueCounts[types[n]] ints read by
     * opcode 3.
     */
    private int[] types;
    private int[][] subValues;
    /**
     * Filled by opcode 2 and rewritten in place by applyScale.
     */
    int[] rawValues;
    /**
     * Each counter is bumped once per call of its method; readCalls is bumped only at the end of
     * decode when flag is false.
     */
    static int lookupCalls;
    static int bitCalls;
    static int viewCalls;
    static int countCalls;
    static int applyCalls;
    static int decodeCalls;
    static int resetCalls;
    static int readCalls;
    static int packetCalls;
    static int buildCalls;
    static int textCalls;
    static int valueCalls;
    static int drawCalls;
    /**
     * Set to -56 by fitViewport when variant is not -42.
     */
    static int fillState;
    static int[][][] tables = new int[2][][];
    static RenderHelper emptyText;
    static Bitmap[] entries;
    /**
     * Thirteen rows of four ints; clearCaches drops it.
     */
    static int[][] tableData = {
            {
                    0, 1, 2, 3
            }, {
            1, -1, -1, 0
    }, {
            -1, 2, -1, 0
    }, {
            -1, 0, -1, 2
    }, {
            0, 1, -1, 2
    }, {
            1, 2, -1, 0
    }, {
            -1, 4, -1, 1
    }, {
            -1, 3, 4, -1
    }, {
            -1, 0, 2, -1
    }, {
            -1, -1, 2, 0
    }, {
            0, 2, 5, 3
    }, {
            0, -1, 6, -1
    }, {
            0, 1, 2, 3
    }
    };
    static int initState = 0;
    static ClientActions registry;
    static CachedTile handle = null;
    // screen x and y of the drag area (handle) where client.java last walked it; drags are held
    // inside it (StaticObject.updateHover, WidgetRenderer)
    static int handleX;
    static int handleY;
    static LayoutHelper idlePacket;

    static {
        // These three helpers are made once at class load, and clearCaches nulls them without
        // rebuilding them.
        idlePacket = new LayoutHelper(77, 0);
        emptyText = new RenderHelper("", 13);
        registry = new ClientActions(28, 6);
    }

    public FormattedText() {
        active = true;
    }

    // call counters, zeroed by ParamTable.resetState
    static int grabBuildValue;
}
