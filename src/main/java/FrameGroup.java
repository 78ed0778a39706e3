/**
 * Holds a group of model ids plus recolor and retexture pairs, which readOpcodes fills from a byte
 * stream through readOpcode. It then checks whether those models are ready in
 * SpriteSequence.modelArchive and builds them into one RawModel. isLoaded and buildModel work on
 * the main id list; areAuxLoaded and buildAuxModel work on five auxiliary slots. Both builders
 * lock the same archive monitor and apply the same colour and texture pairs. The static helpers
 * decodeFrames and formatIpv4 share only the call counters and the error wrapping. Each method
 * counts its calls in a static counter and rethrows any RuntimeException through
 * PacketBuffer.wrapError, tagged with its arguments, where object arguments appear only as "{...}"
 * or "null".
 */
final class FrameGroup {
    /**
     * Opcode 40 fills this together with yOffsets, one entry per pair, so readOpcode always gives
     * the two arrays the same length.
     */
    private short[] xOffsets;
    static int readCount = 0;
    static int buildCount = 0;
    static int formatCount = 0;
    static int[] sharedInts;
    static boolean dirty = false;
    static int[] scratchBuffer = new int[4096];
    static int spare = 0;
    /**
     * Set by opcode 2; null means no models, which isLoaded treats as loaded and buildModel
     * answers with null.
     */
    private int[] modelIds;
    /**
     * Paired with tints by opcode 41, which reads the tint first and then this value; it is passed
     * as the first argument of retexture.
     */
    private short[] zOffsets;
    private short[] tints;
    static int opcodeReadCount = 0;
    static boolean spareFlag = false;
    /**
     * Five slots where -1 marks an empty slot; opcodes from 60 upward write slot opcode - 60.
     */
    private int[] auxIds;
    static String[] labels = new String[100];
    /** The signed short of CommandNode's setting packet, which moves MapLoader.stamp; no file reads it. */
    static int setting;
    private short[] yOffsets;
    static int auxCheckCount = 0;
    static int spareCount = 0;
    static int loadedCheckCount = 0;
    static int auxBuildCount = 0;
    static int decodeCount = 0;
    /** The loader that built it, when AssetCache (the other version's loader of group 3) did; its secondaryArchive holds the models that SpriteSequence.modelArchive holds here. */
    AssetCache owner;
    static final ModelCache2[] decodeFrames(int mode, Platform archive) {
        try {
            decodeCount++;
            if (!archive.isFullScreenSupported(true)) {
                return new ModelCache2[0];
            } else {
                DataEntry entry;
                // wait while the request is still pending
                for (entry = archive.requestDisplayModes((byte)62); ~entry.status == -1; SceneUtils.queueAmount((byte)99, 10L)) {
                    ;
                }
                if (mode != 16382) {
                    decodeFrames(-85, (Platform)null);
                }
                // ~status == -3 means status 2, which yields an empty array, just as unsupported
                // full screen does.
                if (~entry.status == -3) {
                    return new ModelCache2[0];
                } else {
                    int[] data = (int[])entry.result;
                    // Java keeps only the low five bits of an int shift count, so this shifts by
                    // 2, giving four ints per record; trailing ints past a multiple of four are
                    // dropped, so 10 ints give 2 models.
                    ModelCache2[] models = new ModelCache2[data.length >> -1009611326];
                    for (int i = 0; i < models.length; i++) {
                        ModelCache2 m = new ModelCache2();
                        models[i] = m;
                        // Record i starts at data[4 * i], since these shifts also reduce to 2, and
                        // holds width, height, attachment flags and depth in that order; model 1
                        // reads data[4] to data[7].
                        m.modelWidth = data[i << 891717730];
                        m.modelHeight = data[(i << -1902612926) + 1];
                        m.attachmentFlags = data[(i << 1180577922) - -2];
                        m.modelDepth = data[(i << 1938634754) + 3];
                    }
                    return models;
                }
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("wo.A(").append(mode).append(',').append(archive != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }
    final boolean isLoaded(byte code) {
        try {
            loadedCheckCount++;
            if (this.modelIds == null) {
                return true;
            } else {
                boolean loaded = true;
                // Every id is checked without stopping at the first miss, under the same archive
                // monitor the builders take.
                synchronized(SpriteSequence.modelArchive) {
                    for (int i = 0; i < this.modelIds.length; i++) {
                        if (!SpriteSequence.modelArchive.isFileReady(this.modelIds[i], 0, -30600)) {
                            loaded = false;
                        }
                    }
                }
                if (code > -52) {
                    zOffsets = null;
                }
                return loaded;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("wo.I(").append(code).append(')').toString());
        }
    }
    final void readOpcodes(ByteStream buf, int extra) {
        try {
            // throws for arguments in the range 23..95
            int guard = 101 / ((extra - 59) / 37);
            int op;
            // Reads an opcode and then its payload until a zero opcode byte ends the definition;
            // the loop also stops after one opcode whenever client.unusedFlag is nonzero.
            do {
                op = buf.readUnsignedByte(255);
                if (op == 0) {
                    break;
                }
                this.readOpcode(op, buf, 0);
            } while (client.unusedFlag == 0);
            // Counted once per definition, after the zero byte or the flag exit, not once per
            // opcode.
            opcodeReadCount++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("wo.H(").append(buf != null ? "{...}" : "null").append(',').append(extra).append(')')
                    .toString());
        }
    }
    final boolean areAuxLoaded(byte code) {
        try {
            auxCheckCount++;
            // Any code other than 11 sets the static dirty flag as a side effect before the check
            // runs.
            if (code != 11) {
                dirty = true;
            }
            boolean loaded = true;
            synchronized(SpriteSequence.modelArchive) {
                for (int i = 0; i < 5; i++) {
                    // ~id != 0 is id != -1, so empty slots are skipped and count as loaded; with
                    // all five empty the result is true.
                    if (~this.auxIds[i] != 0 && !SpriteSequence.modelArchive.isFileReady(this.auxIds[i], 0, -30600)) {
                        loaded = false;
                    }
                }
            }
            return loaded;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("wo.C(").append(code).append(')').toString());
        }
    }
    final RawModel buildModel(int unused) {
        try {
            buildCount++;
            if (this.modelIds == null) {
                return null;
            } else {
                RawModel[] palettes = new RawModel[this.modelIds.length];
                synchronized(SpriteSequence.modelArchive) {
                    // The argument is the first index loaded; slots before it stay null and are
                    // passed on as they are.
                    for (int i = unused; i < this.modelIds.length; i++) {
                        palettes[i] = SceneSettings.loadPalette(0, this.modelIds[i], SpriteSequence.modelArchive, 18325);
                    }
                }
                RawModel palette;
                // With one id the loaded model is used directly, so a null from loadPalette gives
                // null here; with several a new merged RawModel is built, so the null check below
                // can only succeed in the single-id case.
                if (palettes.length == 1) {
                    palette = palettes[0];
                } else {
                    palette = new RawModel(palettes, palettes.length);
                }

                if (palette == null) {
                    return null;
                } else {
                    int i;
                    if (this.xOffsets != null) {
                        for (i = 0; i < this.xOffsets.length; i++) {
                            // Each recolor gets yOffsets[i] first and xOffsets[i] last, the
                            // reverse of the order opcode 40 reads them in.
                            palette.recolor(this.yOffsets[i], true, this.xOffsets[i]);
                        }
                    }

                    if (this.tints != null) {
                        // The loop is bounded by tints but also indexes zOffsets, relying on
                        // opcode 41 sizing both arrays equally.
                        for (i = 0; i < this.tints.length; i++) {
                            palette.retexture(this.zOffsets[i], this.tints[i], (byte)86);
                        }
                    }

                    return palette;
                }
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("wo.B(").append(unused).append(')').toString());
        }
    }
    public static void clearCaches(boolean clear) {
        try {
            // Drops the static buffers, so scratchBuffer, labels and sharedInts are null
            // afterwards.
            scratchBuffer = null;
            labels = null;
            sharedInts = null;
            if (clear) {
                clearCaches(true);
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("wo.E(").append(clear).append(')').toString());
        }
    }
    static final String formatIpv4(int ip, byte code) {
        try {
            // Codes up to 115 return null without counting the call.
            if (code <= 115) {
                return null;
            }
            formatCount++;
            return new StringBuffer(String.valueOf(255 & ip >> 1879165080)).append(".").append(0xff & ip >> 1647439504).append(".").append(ip >> 1975381352 & 0xff).append(".").append(0xff & ip).toString();
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("wo.G(").append(ip).append(',').append(code).append(')').toString());
        }
    }
    public FrameGroup() {
        // Every slot starts at -1, the empty marker that both aux methods test.
        this.auxIds = new int[]{-1, -1, -1, -1, -1};
    }
    final RawModel buildAuxModel(boolean apply) {
        try {
            auxBuildCount++;
            RawModel[] palettes = new RawModel[5];
            int count = 0;
            int i;
            synchronized(SpriteSequence.modelArchive) {
                // Non-empty ids are packed to the front and count tracks them, so ids {-1, 7, -1,
                // 9, -1} put two models in palettes and set count to 2.
                for (i = 0; i < 5; i++) {
                    if (this.auxIds[i] != -1) {
                        palettes[count++] = SceneSettings.loadPalette(0, this.auxIds[i], SpriteSequence.modelArchive, 18325);
                    }
                }
            }

            // A merged model is always built here, even when count is 0.
            RawModel palette = new RawModel(palettes, count);
            if (this.xOffsets != null) {
                for (i = 0; i < this.xOffsets.length; i++) {
                    palette.recolor(this.yOffsets[i], apply, this.xOffsets[i]);
                }
            }

            if (this.tints != null) {
                for (i = 0; i < this.tints.length; i++) {
                    palette.retexture(this.zOffsets[i], this.tints[i], (byte)86);
                }
            }

            // With apply false the model is still built and coloured, but null is returned; apply
            // is also forwarded to recolor.
            return apply ? palette : null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("wo.D(").append(apply).append(')').toString());
        }
    }
    private final void readOpcode(int opcode, ByteStream buf, int key) {
        try {
            // ~opcode == -2 means opcode 1, whose single byte is read and discarded; with key 0
            // the argument is 255.
            if (~opcode == -2) {
                buf.readUnsignedByte(255 ^ key);
            }

            int c;
            int i;
            // Opcode 2 reads a count byte and then that many unsigned shorts as model ids,
            // replacing any earlier list.
            if (opcode == 2) {
                c = buf.readUnsignedByte(255);
                this.modelIds = new int[c];
                i = 0;

                while (true) {
                    // ~i <= ~c is the same as i >= c, because bitwise not reverses the order.
                    if (~i <= ~c) {
                        break;
                    }

                    this.modelIds[i] = buf.readUnsignedShort(-49);
                    ++i;
                }
            }

            // Opcode 3 carries no payload and skips every branch below.
            if (opcode != 3) {
                if (opcode == 40) {
                    c = buf.readUnsignedByte(255);
                    this.xOffsets = new short[c];
                    this.yOffsets = new short[c];
                    i = 0;
                    while (true) {
                        if (~i <= ~c) {
                            break;
                        }

                        this.xOffsets[i] = (short)buf.readUnsignedShort(-92);
                        this.yOffsets[i] = (short)buf.readUnsignedShort(BitMath.xorBits(key, -52));
                        ++i;
                    }
                } else if (~opcode == -42) {
                    c = buf.readUnsignedByte(255 + key);
                    this.zOffsets = new short[c];
                    this.tints = new short[c];
                    i = 0;
                    while (true) {
                        if (i >= c) {
                            break;
                        }

                        this.tints[i] = (short)buf.readUnsignedShort(-95);
                        this.zOffsets[i] = (short)buf.readUnsignedShort(-8);
                        ++i;
                    }
                } else if (opcode >= 60 && ~opcode > -71) {
                    this.auxIds[-60 + opcode] = buf.readUnsignedShort(BitMath.xorBits(key, -105));
                }
            }

            readCount++;
            // A nonzero key also builds the aux model after every opcode and discards the result.
            if (key != 0) {
                this.buildAuxModel(true);
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("wo.F(").append(opcode).append(',').append(buf != null ? "{...}" : "null").append(',')
                    .append(key).append(')').toString());
        }

    }
}
