/*
 * Wraps one placed map object as a scene entity and also decodes map region blocks. The
 * constructor builds the entity's model and a one-shot matrix from its object definition and the
 * height layers of its plane. The instance methods hand that model out, merge it, bind it to the
 * camera and hit-test it. Cacheable entities rebuild a matrix on demand once the pending one has
 * been taken. The static methods decode a 64 by 64 tile block into the shared regionHeader and
 * tileMasks arrays, order world entries, set clip bounds, query the processor count, advance a
 * staged music start and load cached definitions. Most methods rethrow any RuntimeException
 * through PacketBuffer.wrapError with a text of their arguments, where objects show only as {...}
 * or null.
 */
import java.awt.Canvas;
import java.lang.reflect.Method;

final class SceneEntity extends Dialog implements Renderable {

    // ===== INSTANCE FIELDS =====

    private ToolkitModel model;

    /**
     * True only when the context is accelerated, the definition clips terrain, the entity is not
     * alternate and Node.detailLevel is non-zero; it decides whether prepareModel and flushModel
     * rebuild a matrix once the pending one is gone.
     */
    private boolean cacheable;

    /** 平面索引 */
    private byte plane;

    /**
     * Chooses the layer pair in resolveLayer: when set, shared layer 0 is paired with
     * MapDecoder.tiles of the plane; it also keeps dirty and cacheable false at construction.
     */
    private boolean alternate;

    /**
     * Holds the definition's instanceId cut to a short; readers mask it with 0xFFFF, so an id of
     * 40000, stored as -25536, reads back as 40000.
     */
    private short modelFlags;

    /**
     * The placement type passed to buildModel and returned by getRotation; resolveLayer overwrites
     * it with 12 for any check other than -64, and checkReady overwrites it with 0x6A when given
     * false.
     */
    private byte mode;

    /**
     * Set from the constructor argument and cleared by processTick, and by render when idx is
     * below 114; while it was set at construction, the model carries flag 0x8000.
     */
    private boolean interactive;

    /**
     * Matrix from the construction-time build, handed out at most once by prepareModel or
     * flushModel, each of which nulls it after taking it.
     */
    private Matrix pending;

    /**
     * Starts true when the definition has a non-zero interactionFlag and the entity is not
     * alternate; buildFrame returns a PendingValue only while it is set.
     */
    private boolean dirty;

    // ===== STATIC FIELDS =====

    // 调用计数
    static int queryCount;
    // Packets GameTick.updateGameTick sends (a counter kept here by that file).
    static int count;
    /**
     * Each of these counters is raised by one on each call of the method that increments it; none
     * of them is read by the logic here.
     */
    static int getCount;
    static int applyAllCount;
    static int compareCount;
    static int typeCount;
    static int readCount;
    static int drawCount;
    static int lockCount;
    static int findCount;
    static int checkCount;
    static int updateCount;
    static int resetCount;
    static int loadCount;
    static int configCount;
    static int createCount;
    static int reloadCount;
    static int lookupCount;
    static int mapCount;
    static int tickCount;
    static int applyCount;
    static int spareCount;
    static int loadAllCount;
    static int cpuQueryCount;
    static int buildCount;

    // 反射 Class 缓存
    static Class runtimeClass;

    /**
     * Per-plane tile masks of the loaded map, mapWidth + 1 by mapHeight + 1, made by opcode 129 of
     * a region's settings trailer (here and in MapRegionLoader2); a plane stays null until a mode 1
     * block fills it.
     */
    static byte[][][] tileMasks;

    /**
     * The five values of opcode 128 of a region's settings trailer (an int, three shorts,
     * an int), overwritten by each region that has one.
     */
    static int[] regionHeader = new int[5];

    // ===== CONSTRUCTOR =====

    SceneEntity(
            SceneContext ctx,
            ObjectDefinition objDef,
            int plane_,
            int regionX, int regionY, int height,
            boolean alternate_,
            int type,
            boolean interactive
    ) {
        super(regionX, regionY, height, objDef.isStatic, objDef.ignoreColor);
        try {
            // mode, modelFlags, plane, z and x are all assigned before resolveLayer runs below,
            // because it reads them from the fields rather than from the arguments.
            this.mode = (byte) type;
            this.modelFlags = (short) objDef.instanceId;
            this.interactive = interactive;
            this.plane = (byte) plane_;
            this.z = (short) height;
            this.x = (short) regionX;
            this.dirty = objDef.interactionFlag != 0 && !alternate_;
            this.alternate = alternate_;
            // alternate must already be assigned by the line above, since cacheable tests the
            // field and not the argument.
            this.cacheable = ctx.isAccelerated() && objDef.clipsTerrain && !this.alternate && Node.detailLevel != 0;

            // 0x400 is always set and 0x8000 is added for interactive entities; the same flags are
            // passed to createChild below.
            int colorTableFlags = 0x400;
            if (this.interactive) {
                colorTableFlags |= 0x8000;
            }

            // -64 (0xFFFFFFC0) is the check value that resolveLayer treats as the normal call; any
            // other value would force mode to 12.
            ColorTable st = resolveLayer(ctx, 0xFFFFFFC0, this.cacheable, colorTableFlags);
            // A null table leaves both model and pending null; the methods that use model check it
            // for null first.
            if (st == null) {
                return;
            }

            this.model = st.model;
            this.pending = st.matrix;
            if (!this.interactive) {
                return;
            }

            // For an interactive entity, the built model is replaced by a child model made with
            // the same flags.
            this.model = this.model.createChild((byte) 0, colorTableFlags, false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.<init>(").append(ctx != null ? "{...}" : "null").append(',')
                    .append(objDef != null ? "{...}" : "null").append(',').append(plane_).append(',').append(regionX)
                    .append(',').append(regionY).append(',').append(height).append(',').append(alternate_).append(',')
                    .append(type).append(',').append(interactive).append(')').toString());
        }
    }

    // ===== LAYER RESOLUTION =====

    private final ColorTable resolveLayer(SceneContext ctx, int check, boolean cacheable, int colorTableFlags) {
        try {
            lookupCount++;
            // The definition is fetched again on every build, from the 16-bit id held in
            // modelFlags.
            ObjectDefinition objectDef = ModelCache2.loadModel(0, 0xFFFF & this.modelFlags);

            HeightLayer childLayer;
            HeightLayer parentLayer;

            // An alternate entity uses shared layer 0 as its child layer and the plane's decoder
            // tiles as its parent layer. Otherwise the parent is the shared layer of the plane and
            // the child is the layer above it, with no child layer at plane 3 or higher.
            if (this.alternate) {
                childLayer = ObjectDefinition.sharedLayers[0];
                parentLayer = MapDecoder.tiles[this.plane];
            } else {
                parentLayer = ObjectDefinition.sharedLayers[this.plane];
                childLayer = (this.plane >= 3) ? null : ObjectDefinition.sharedLayers[1 + this.plane];
            }

            // Any check other than -64 changes mode to 12 for good, so every later build also uses
            // 12.
            if (check != 0xFFFFFFC0) {
                this.mode = 12;
            }

            // Returns whatever buildModel yields, which may be null; callers then take either its
            // model or its matrix.
            return objectDef.buildModel(
                    childLayer, -110,
                    this.z,
                    this.mode, 22,
                    parentLayer,
                    colorTableFlags,
                    this.y, ctx,
                    this.x, cacheable
            );
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.P(").append(ctx != null ? "{...}" : "null").append(',').append(check).append(',')
                    .append(cacheable).append(',').append(colorTableFlags).append(')').toString());
        }
    }

    // ===== PUBLIC METHODS =====

    public final void prepareModel(SceneContext ctx, int idx) {
        try {
            reloadCount++;
            Matrix st = null;
            // For idx -68 and above, the id is overwritten with -5, after which getId returns
            // 65531.
            if (idx >= -68) {
                this.modelFlags = -5;
            }

            // The pending matrix is taken once and then cleared. A cacheable entity with nothing
            // pending rebuilds with flags 0x20000 and keeps only the matrix, while a non-cacheable
            // one gets null on later calls and returns.
            if (this.pending != null || !this.cacheable) {
                st = this.pending;
                this.pending = null;
            } else {
                ColorTable cs = this.resolveLayer(ctx, 0xFFFFFFC0, true, 0x20000);
                if (cs != null) {
                    st = cs.matrix;
                }
            }

            if (st == null) {
                return;
            }

            // Applies the matrix at this entity's plane, x and z.
            ObjectDefinition.applyToSprites(st, this.plane, this.x, this.z, null);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.V(").append(ctx != null ? "{...}" : "null").append(',').append(idx).append(')')
                    .toString());
        }
    }

    /**
     * Takes the matrix in the same way as prepareModel, but acts only for idx 76 and hands the
     * matrix to LayerRenderer.renderLayers; for any other idx, only the counter changes.
     */
    public final void flushModel(byte idx, SceneContext ctx) {
        try {
            applyCount++;
            Matrix st = null;

            if (idx == 76) {
                if (this.pending != null || !this.cacheable) {
                    st = this.pending;
                    this.pending = null;
                } else {
                    ColorTable cs = this.resolveLayer(ctx, 0xFFFFFFC0, true, 0x20000);
                    if (cs != null) {
                        st = cs.matrix;
                    }
                }

                if (st != null) {
                    LayerRenderer.renderLayers(st, this.plane, this.x, this.z, null);
                }
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.A(").append(idx).append(',').append(ctx != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /**
     * Throws an ArithmeticException, wrapped by wrapError, for idx 0 through 92, since (idx - 46)
     * / 47 is 0 there; idx 93 gives 1 and passes. Otherwise it returns findModel's result.
     */
    public final ToolkitModel getModel(SceneContext ctx, int flags, byte idx) {
        try {
            // 除数为 0 时抛出 ArithmeticException
            int unused = -15 % ((idx - 46) / 47);
            spareCount += 1;
            // 0x6F is 111, the value that makes findModel skip its extra build.
            return this.findModel(ctx, flags, (byte) 0x6F);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.J(").append(ctx != null ? "{...}" : "null").append(',').append(flags).append(',')
                    .append(idx).append(')').toString());
        }
    }

    /**
     * Returns the stored model when the context's filterFlags of its flags and the requested flags
     * gives 0. Otherwise it builds a fresh model that is not stored, so repeated mismatched calls
     * rebuild each time.
     */
    private final ToolkitModel findModel(SceneContext ctx, int flags, byte idx) {
        try {
            findCount++;
            // ~v == -1 holds only when v is 0.
            if (this.model != null && ~ctx.filterFlags(this.model.getFlags(), flags) == -1) {
                return this.model;
            }

            // Any idx other than 111 first runs an extra build with a null context and check 4,
            // which also sets mode to 12.
            if (idx != 111) {
                this.resolveLayer(null, 4, true, 0);
            }

            ColorTable cs = this.resolveLayer(ctx, 0xFFFFFFC0, false, flags);
            if (cs == null) {
                return null;
            }

            return cs.model;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.Q(").append(ctx != null ? "{...}" : "null").append(',').append(flags).append(',')
                    .append(idx).append(')').toString());
        }
    }

    /**
     * Throws for idx -46 through 44, where (-1 - idx) / 46 is 0 (idx -47 gives 1); otherwise it
     * returns cacheable.
     */
    public final boolean hasPendingUpdate(int idx) {
        try {
            // 除数为 0 时抛出 ArithmeticException
            int unused = -127 % ((-1 - idx) / 46);
            queryCount += 1;
            return this.cacheable;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("uk.S(").append(idx).append(')').toString());
        }
    }

    /**
     * A non-zero flag1 marks the entity dirty even when no merge follows. The merge runs only when
     * other is a SceneEntity and both models exist, and it passes the offsets and flag through
     * unchanged.
     */
    final void handleChild(boolean flag, int flag1, InputHandler other,
                         int offsetX, int offsetY, int offsetZ, SceneContext ctx) {
        try {
            applyAllCount += 1;
            if (flag1 != 0) {
                this.dirty = true;
            }

            if (!(other instanceof SceneEntity)) {
                return;
            }

            SceneEntity otherObj = (SceneEntity) other;
            if (this.model == null || otherObj.model == null) {
                return;
            }

            this.model.merge(otherObj.model, offsetX, offsetY, offsetZ, flag);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.H(").append(flag).append(',').append(flag1).append(',')
                    .append(other != null ? "{...}" : "null").append(',').append(offsetX).append(',').append(offsetY)
                    .append(',').append(offsetZ).append(',').append(ctx != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /**
     * A type above -3 clears dirty as a side effect; the mode is returned either way.
     */
    public final int getRotation(byte type) {
        try {
            typeCount++;
            if (type > -3) {
                this.dirty = false;
            }
            return this.mode;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("uk.O(").append(type).append(')').toString());
        }
    }

    /**
     * When flags is false, it first runs buildRegion with fixed arguments and null context, maps
     * and tile data; it then returns the id masked to 16 bits.
     */
    public final int getId(boolean flags) {
        try {
            readCount++;
            if (!flags) {
                buildRegion(65, -31, -79, false, null, -52, null, null, -67, 0);
            }
            return this.modelFlags & 0xFFFF;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("uk.W(").append(flags).append(')').toString());
        }
    }

    /**
     * Returns null when there is no model. Any flags other than 7 clears dirty first, so only
     * flags 7 with dirty set yields a PendingValue. The camera transform is moved to x, y and z
     * before the model is bound with that value's values[0], or with null.
     */
    final PendingValue buildFrame(SceneContext ctx, int flags) {
        try {
            drawCount++;
            if (this.model == null) {
                return null;
            }

            if (flags != 7) {
                this.dirty = false;
            }

            Transform transform = ctx.getCurrentCamera();
            transform.setTranslation(this.x, this.y, this.z);

            PendingValue p = null;
            if (this.dirty) {
                p = PendingValue.create(78, 1);
            }

            this.model.bind(transform, p != null ? p.values[0] : null, 0);
            return p;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.K(").append(ctx != null ? "{...}" : "null").append(',').append(flags).append(')')
                    .toString());
        }
    }

    /**
     * interactive is cleared on every call, and idx -45 and above also sets dirty. The model's
     * 0x8000 flag, added at construction for interactive entities, is cleared along with it.
     */
    final void processTick(byte idx) {
        try {
            this.interactive = false;
            if (idx >= -45) {
                this.dirty = true;
            }

            updateCount++;
            if (this.model == null) {
                return;
            }

            this.model.setFlags(~0x8000 & this.model.getFlags());
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("uk.T(").append(idx).append(')').toString());
        }
    }

    /**
     * Clears interactive only for idx below 114, and unlike processTick it leaves the model flags
     * as they are.
     */
    final void render(SceneContext ctx, int idx) {
        try {
            if (idx < 114) {
                this.interactive = false;
            }

            resetCount++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.B(").append(ctx != null ? "{...}" : "null").append(',').append(idx).append(')')
                    .toString());
        }
    }

    /**
     * Commits the model if there is one. Every idx except -21910 then calls loadAudio with 7, so
     * the reset(-42) in handleEvent also advances the music start.
     */
    public final void reset(int idx) {
        try {
            if (this.model != null) {
                this.model.commit();
            }

            tickCount++;
            if (idx == -21910) {
                return;
            }

            loadAudio((byte) 7);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("uk.R(").append(idx).append(')').toString());
        }
    }

    /**
     * Returns 98 for idx 26 or less and 22 otherwise, without reading any state.
     */
    public final int getType(int idx) {
        try {
            mapCount += 1;
            if (idx <= 26) {
                return 98;
            }

            return 22;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("uk.I(").append(idx).append(')').toString());
        }
    }

    /**
     * A false argument sets mode to 0x6A (106) before interactive is returned.
     */
    final boolean checkReady(boolean flags) {
        try {
            if (!flags) {
                this.mode = 0x6A;
            }

            lockCount++;
            return this.interactive;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("uk.L(").append(flags).append(')').toString());
        }
    }

    /**
     * Looks the model up with flags 0x10000, using idx 111 so that no extra build runs. Any flags
     * other than 2 calls reset(-42) between the lookup and the test. The point and the camera,
     * moved to this entity, go to tryPlace, and the result is false when no model is found.
     */
    final boolean handleEvent(int x, int y, SceneContext ctx, int flags) {
        try {
            checkCount++;
            ToolkitModel m = this.findModel(ctx, 0x10000, (byte) 111);
            if (flags != 2) {
                this.reset(-42);
            }

            if (m != null) {
                Transform transform = ctx.getCurrentCamera();
                transform.setTranslation(this.x, this.y, this.z);
                return m.tryPlace(x, y, transform, false);
            }

            return false;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.G(").append(x).append(',').append(y).append(',')
                    .append(ctx != null ? "{...}" : "null").append(',').append(flags).append(')').toString());
        }
    }

    /**
     * Only flags -64 (0xFFFFFFC0) builds a PixelRenderer from the canvas, provider and colour; any
     * other value returns null without counting.
     */
    static final SceneContext createRenderContext(int flags, DrawTarget provider, int primary_rgb, Canvas canvas) {
        try {
            if (flags != 0xFFFFFFC0) {
                return null;
            }

            createCount++;
            return new PixelRenderer(canvas, provider, primary_rgb);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.U(").append(flags).append(',').append(provider != null ? "{...}" : "null")
                    .append(',').append(primary_rgb).append(',').append(canvas != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    // ===== DEFINITION LOADING =====

    static final ModelDefinition loadDefinition(int idx, int spriteId) {
        // Looks spriteId up in DefinitionCache.buffer. On a miss, it reads file spriteId of group
        // 0x21 from BlurEffect.configArchive, decodes it when present and caches the result. A
        // missing file still caches an undecoded ModelDefinition, so later calls return it without
        // reading again.
        try {
            loadCount++;
            ModelDefinition sd = (ModelDefinition) DefinitionCache.buffer.getObject((long) spriteId, 0);

            if (sd == null) {
                // 除数为 0 时抛出 ArithmeticException
                int unused = -106 / ((-13 - idx) / 42);
                byte[] loadData = BlurEffect.configArchive.getFile(0x21, -20334, spriteId);
                sd = new ModelDefinition();
                if (loadData != null) {
                    sd.decode(new ByteStream(loadData), spriteId, (byte) 6);
                }

                DefinitionCache.buffer.insertAt(128, spriteId, sd);
            }
            return sd;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.E(").append(idx).append(',').append(spriteId).append(')').toString());
        }
    }

    /**
     * Decodes one 64 by 64 tile block whose corner is baseX, baseY, reading tileData as one
     * sequential stream: tile records first, then a trailer of opcodes 128 and 129, then an
     * environment section that runs to the end of the data when firstCall is false. It returns
     * regionHeader when opcode 128 appeared and null otherwise; that array is shared and is
     * overwritten by the next region that has the opcode.
     */
    static final int[] buildRegion(int offsetX, int baseY, int check, boolean firstCall, ControlCharsTable[] mapData,
                                   int baseHeight, SceneContext ctx, byte[] tileData, int baseX, int offsetY) {
        try {
            buildCount++;

            // Unless this is the first call, every in-map tile of the block is marked on each of
            // the four collision maps, so mapData needs four non-null entries. Tiles outside
            // mapWidth by mapHeight are skipped; for example, baseX -8 marks only tileX 8 to 63.
            if (!firstCall) {
                for (int i = 0; i < 4; i++) {
                    ControlCharsTable map = mapData[i];
                    for (int tileX = 0; tileX < 64; tileX++) {
                        for (int tileYInner = 0; tileYInner < 64; tileYInner++) {
                            int globalX = baseX + tileX;
                            int globalY = tileYInner + baseY;
                            if (globalX >= 0 && globalX < MapBuilder.mapWidth && globalY >= 0 && globalY < MapBuilder.mapHeight) {
                                map.mark(globalX, -1, globalY);
                            }
                        }
                    }
                }
            }

            ByteStream stream = new ByteStream(tileData);

            // The offsets shift only the second pair of coordinates given to decodeTile; the
            // trailer and environment code below use the unshifted baseX and baseY.
            int shiftedX = baseX + offsetX;
            int shiftedY = baseY + offsetY;
            // queryProcessorCount acts only for 0x20000, so this call with 105 returns at once.
            if (check != 11154) {
                queryProcessorCount(105);
            }

            // The shared stream is passed to decodeTile for each of the 4096 tiles of every plane
            // below baseHeight, so the trailer begins wherever the stream stands after all of
            // these calls.
            for (int height = 0; height < baseHeight; height++) {
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 64; y++) {
                        TileDecoder.decodeTile(firstCall, height, x + baseX, x + shiftedX, baseY + y, check ^ 0xffffd45c,
                                stream, false, 0, 0, 0, y + shiftedY);
                    }
                }
            }

            boolean hasSettings = false;
            boolean hasOscillators = false;

            while (stream.position < stream.data.length) {
                // With check 11154 (0x2B92), check ^ 0x2b6d is 255, the same argument that
                // readUnsignedByte is given further down.
                int opcode = stream.readUnsignedByte(check ^ 0x2b6d);
                if (opcode == 128) {
                    SceneEntity.regionHeader[0] = stream.readInt(-104);
                    SceneEntity.regionHeader[1] = stream.readShort((byte) -116);
                    SceneEntity.regionHeader[2] = stream.readShort((byte) -116);
                    SceneEntity.regionHeader[3] = stream.readShort((byte) -116);
                    SceneEntity.regionHeader[4] = stream.readInt(-68);
                    hasSettings = true;
                    continue;
                }

                // Any other opcode is pushed back by stepping the position back one byte, so the
                // environment section reads that byte as its first key.
                if (opcode != 129) {
                    stream.position--;
                    break;
                }

                if (SceneEntity.tileMasks == null) {
                    SceneEntity.tileMasks = new byte[4][][];
                }
                hasOscillators = true;

                // Each of the four planes has a mode byte. Mode 0 clears the block's masks, 1
                // reads 256 values and 2 copies from the plane below. Any other mode, or mode 0
                // for a plane with no array, consumes only the mode byte.
                for (int i = 0; i < 4; i++) {
                    byte mode = stream.readByte((byte) 54);
                    if (mode == 0 && SceneEntity.tileMasks[i] != null) {
                        // stride and rows are the start and end x, and cols and height are the
                        // start and end y, each clamped to the range 0 to the map size; for
                        // example, baseX -16 clears x 0 to 47.
                        int stride = baseX;
                        int rows = baseX + 64;
                        int cols = baseY;
                        int height = baseY + 64;
                        if (rows < 0) {
                            rows = 0;
                        } else if (MapBuilder.mapWidth <= rows) {
                            rows = MapBuilder.mapWidth;
                        }

                        if (stride < 0) {
                            stride = 0;
                        } else if (MapBuilder.mapWidth <= stride) {
                            stride = MapBuilder.mapWidth;
                        }

                        if (cols < 0) {
                            cols = 0;
                        } else if (MapBuilder.mapHeight <= cols) {
                            cols = MapBuilder.mapHeight;
                        }

                        if (height < 0) {
                            height = 0;
                        } else if (height >= MapBuilder.mapHeight) {
                            height = MapBuilder.mapHeight;
                        }

                        // 每一列都从起始 y 开始
                        for (; stride < rows; stride++) {
                            for (int y = cols; y < height; y++) {
                                SceneEntity.tileMasks[i][stride][y] = 0;
                            }
                        }
                    } else if (mode == 1) {
                        if (SceneEntity.tileMasks[i] == null) {
                            // Arrays are allocated one larger than the map in each direction, but
                            // the writes below stay under mapWidth and mapHeight.
                            SceneEntity.tileMasks[i] = new byte[MapBuilder.mapWidth + 1][1 + MapBuilder.mapHeight];
                        }

                        // Sixteen by sixteen values, each set over a 4 by 4 square of tiles. For
                        // example, baseX 128 with x 4 and y 0 writes the value to x 132 to 135 and
                        // y baseY to baseY + 3, dropping any tile outside the map.
                        for (int x = 0; x < 64; x += 4) {
                            for (int y = 0; y < 64; y += 4) {
                                byte value = stream.readByte((byte) 54);
                                for (int dx = baseX + x; dx < 4 + (baseX + x); dx++) {
                                    for (int dy = y + baseY; dy < baseY + y + 4; dy++) {
                                        if (dx >= 0 && dx < MapBuilder.mapWidth && dy >= 0 && MapBuilder.mapHeight > dy) {
                                            SceneEntity.tileMasks[i][dx][dy] = value;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (mode == 2) {
                        if (SceneEntity.tileMasks[i] == null) {
                            SceneEntity.tileMasks[i] = new byte[MapBuilder.mapWidth + 1][MapBuilder.mapHeight + 1];
                        }

                        // Plane 0 has no plane below it, so for plane 0 mode 2 only allocates the
                        // array. For the other planes, the clamped block is copied from plane i -
                        // 1, whose array must already be allocated.
                        if (i > 0) {
                            int sx = baseX;
                            int ex = baseX + 64;
                            int sy = baseY;
                            if (sy < 0) {
                                sy = 0;
                            } else if (MapBuilder.mapHeight <= sy) {
                                sy = MapBuilder.mapHeight;
                            }

                            int ey = baseY + 64;
                            if (sx < 0) {
                                sx = 0;
                            } else if (sx >= MapBuilder.mapWidth) {
                                sx = MapBuilder.mapWidth;
                            }

                            if (ex < 0) {
                                ex = 0;
                            } else if (MapBuilder.mapWidth <= ex) {
                                ex = MapBuilder.mapWidth;
                            }

                            if (ey < 0) {
                                ey = 0;
                            } else if (ey >= MapBuilder.mapHeight) {
                                ey = MapBuilder.mapHeight;
                            }

                            // 每一列都从起始 y 开始
                            for (; sx < ex; sx++) {
                                for (int y = sy; y < ey; y++) {
                                    SceneEntity.tileMasks[i][sx][y] = SceneEntity.tileMasks[i - 1][sx][y];
                                }
                            }
                        }
                    }
                }
            }

            // Key 0 starts new settings read from the stream, 1 reads a count of oscillator
            // records, and 2 reads settings into the current object, creating it if there is none.
            // Any other key throws IllegalStateException.
            if (!firstCall) {
                SceneSettings oi = null;
                for (;;) {
                    // ~a <= ~b holds exactly when a >= b, so this is the end-of-data test. At that
                    // point the last settings object, if any, is stored for each in-map cell of an
                    // 8 by 8 grid.
                    if (~stream.position <= ~stream.data.length) {
                        if (oi != null) {
                            for (int cx = 0; cx < 8; cx++) {
                                for (int cy = 0; cy < 8; cy++) {
                                    // Java keeps only the low five bits of an int shift count, so
                                    // each of these shifts is by 3. For example, baseX 64 gives
                                    // cells 8 to 15, each covering 8 tiles.
                                    int gridX = cx + (baseX >> 1460174851);
                                    int gridY = (baseY >> -1667338461) - -cy;
                                    if (gridX >= 0 && gridX < (MapBuilder.mapWidth >> -1466440573) && gridY >= 0
                                            && (MapBuilder.mapHeight >> -44619293) > gridY) {
                                        ImageCache.setEntry(oi, 82, gridX, gridY);
                                    }
                                }
                            }
                        }
                        break;
                    }

                    int key = stream.readUnsignedByte(check ^ 0x2b6d);
                    // ~key == -1 means key 0, -2 means key 1 and -3 means key 2.
                    if (~key == -1) {
                        oi = new SceneSettings(stream);
                    } else if (~key == -2) {
                        int count = stream.readUnsignedByte(255);
                        // ~count < -1 means count is above 0; as an unsigned byte, count is at
                        // most 255.
                        if (~count < -1) {
                            for (int i = 0; i < count; i++) {
                                ToneOscillator oscillator = new ToneOscillator(stream);
                                // Waveform 31 reads an extra int from the stream and copies the
                                // attack, decay, sustain and release of the cached model that
                                // MapConfig returns for it.
                                if (~oscillator.waveform == -32) {
                                    Model base = MapConfig.getCachedModel(stream.readInt(check ^ 0xffffd410), (byte) 116);
                                    oscillator.setEnvelope(base.attack, base.decay, base.sustain, base.release, -39);
                                }

                                // These shift counts also reduce to 7, so positions move by baseX
                                // * 128 and baseY * 128 and are turned back into tiles with >> 7.
                                // For example, x 200 in a block at baseX 64 becomes 8392, which is
                                // tile 65.
                                oscillator.x += baseX << 1061778887;
                                oscillator.z += baseY << 1971870407;
                                int gridX = oscillator.x >> 324555527;
                                int gridY = oscillator.z >> -1078790169;
                                if (gridX >= 0 && gridY >= 0 && gridX < MapBuilder.mapWidth && gridY < MapBuilder.mapHeight) {
                                    // y becomes the height in client.tileHeights for the
                                    // oscillator's type at that tile, minus the y that was read.
                                    // Records that fall outside the map are read but not kept.
                                    oscillator.y = client.tileHeights[oscillator.type][gridX][gridY] - oscillator.y;
                                    // The oscillator has already been read from the stream, so
                                    // skipping it when the toolkit takes no point lights (getCount 0) still keeps the following
                                    // records aligned.
                                    if (~ctx.getCount() < -1) {
                                        ScriptBuffer.addToGrid(oscillator);
                                    }
                                }
                            }
                        }
                    } else if (~key == -3) {
                        if (oi == null) {
                            oi = new SceneSettings();
                        }

                        oi.readSettings((byte) 88, stream);
                    } else {
                        throw new IllegalStateException();
                    }
                }
            }

            // When the trailer had no opcode 129 but masks remain from an earlier region, a 16 by
            // 16 area of each allocated plane is zeroed at baseX >> 2, baseY >> 2 (these shift
            // counts reduce to 2), writing only indices below 26. For example, baseX 64 gives
            // indices 16 to 31, of which only 16 to 25 are written.
            if (!hasOscillators && SceneEntity.tileMasks != null) {
                for (int i = 0; i < 4; i++) {
                    if (SceneEntity.tileMasks[i] != null) {
                        for (int x = 0; x < 16; x++) {
                            for (int y = 0; y < 16; y++) {
                                int xx = x + (baseX >> -1073066238);
                                int yy = y + (baseY >> -359657630);
                                if (xx >= 0 && xx < 26 && yy >= 0 && yy < 26) {
                                    SceneEntity.tileMasks[i][xx][yy] = 0;
                                }
                            }
                        }
                    }
                }
            }

            if (hasSettings) {
                return SceneEntity.regionHeader;
            }
            return null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.N(").append(offsetX).append(',').append(baseY).append(',').append(check)
                    .append(',').append(firstCall).append(',').append(mapData != null ? "{...}" : "null").append(',')
                    .append(baseHeight).append(',').append(ctx != null ? "{...}" : "null").append(',')
                    .append(tileData != null ? "{...}" : "null").append(',').append(baseX).append(',').append(offsetY)
                    .append(')').toString());
        }
    }

    // ===== LOCATION COMPARISON =====

    static final int compare(WorldEntry arg0, int field, WorldEntry arg2, boolean order, byte fallback) {
        // Compares by field: 1 is population, 2 region label, 3 activity, 4 flagged, 5
        // highlighted, 6 locked, 7 marked and 8 latency, and any other field uses the id
        // difference. ~field == -2 means field 1, and so on up to -9 for field 8.
        try {
            compareCount++;
            if (~field == -2) {
                int val1 = arg0.population;
                int val2 = arg2.population;
                // Without order, an unknown population of -1 becomes 2001; for example, -1 against
                // 500 gives 1501.
                if (!order) {
                    if (val2 == -1) {
                        val2 = 2001;
                    }

                    if (val1 == -1) {
                        val1 = 2001;
                    }
                }
                return val1 - val2;
            }
            if (~field == -3) {
                // With fallback -86, fallback ^ 0x7FFFFFAA is Integer.MIN_VALUE, the same argument
                // that the other entry's getRegion call gets.
                return TextCompare.compare(arg2.getRegion(fallback ^ 0x7FFFFFAA).label, (byte) -106,
                        LocalizedText.language, arg0.getRegion(Integer.MIN_VALUE).label);
            }
            if (~field == -4) {
                // An activity of "-" counts as none. Two entries that both have text are compared
                // through TextCompare. A first entry with text against a second without gives -1
                // when order is false and 1 when it is true, and the reverse holds when only the
                // second entry has text.
                if (!arg0.activity.equals("-")) {
                    if (!arg2.activity.equals("-")) {
                        return TextCompare.compare(arg2.activity, (byte) -113, LocalizedText.language, arg0.activity);
                    }
                    if (!order) {
                        return -1;
                    }
                    return 1;
                }
                if (!arg2.activity.equals("-")) {
                    if (!order) {
                        return 1;
                    }
                    return -1;
                }
                return 0;
            }
            // The flagged, highlighted, locked and marked fields give 1 when only the first entry
            // has the property, -1 when only the second has it, and 0 otherwise.
            if (field == 4) {
                if (!arg0.isFlagged((byte) 33)) {
                    if (!arg2.isFlagged((byte) 127)) {
                        return 0;
                    }
                    return -1;
                }
                if (!arg2.isFlagged((byte) 41)) {
                    return 1;
                }
                return 0;
            }
            if (~field == -6) {
                if (!arg0.isHighlighted((byte) -67)) {
                    if (!arg2.isHighlighted((byte) 124)) {
                        return 0;
                    }
                    return -1;
                }
                if (!arg2.isHighlighted((byte) 38)) {
                    return 1;
                }
                return 0;
            }
            if (fallback != -86) {
                compare(null, 114, null, true, (byte) -93);
            }
            if (~field == -7) {
                if (!arg0.isLocked(fallback ^ 0x3E)) {
                    if (!arg2.isLocked(fallback ^ 0x3B)) {
                        return 0;
                    }
                    return -1;
                }
                if (!arg2.isLocked(-128)) {
                    return 1;
                }
                return 0;
            }
            if (~field == -8) {
                // For fallback -86, fallback + 32854 is 32768, the literal that the second entry's
                // call uses.
                if (!arg0.isMarked(fallback + 32854)) {
                    if (!arg2.isMarked(fallback + 32854)) {
                        return 0;
                    }
                    return -1;
                }
                if (!arg2.isMarked(32768)) {
                    return 1;
                }
                return 0;
            }
            if (~field == -9) {
                int val1 = arg0.latency;
                int val2 = arg2.latency;
                // Without order, an unknown latency of -1 becomes 1000, so -1 against 250 gives
                // 750. With order, a latency of 1000 becomes -1, so the same pair gives -251.
                if (!order) {
                    if (~val1 == 0) {
                        val1 = 1000;
                    }

                    if (~val2 == 0) {
                        val2 = 1000;
                    }

                    return val1 - (val2);
                }

                if (~val1 == -1001) {
                    val1 = -1;
                }

                if (~val2 == -1001) {
                    val2 = -1;
                }

                return val1 - (val2);
            }
            // Fields 1 to 8 all return above, so this id difference decides only for other field
            // numbers.
            return -arg2.id + arg0.id;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.C(").append(arg0 != null ? "{...}" : "null").append(',').append(field)
                    .append(',').append(arg2 != null ? "{...}" : "null").append(',').append(order).append(',')
                    .append(fallback).append(')').toString());
        }
    }

    /**
     * The world-list order of SceneBuilder.sortObjects: by the primary field, and where that ties
     * by the secondary one. sortObjects passes its pivot first and moves an entry left when this is
     * 0 or less, so the entry is compared against the pivot to keep an ascending key ascending. A descending key passes true, which compare takes as its order (unknown
     * values then sort first) before the result is negated, so unknown values end up last either
     * way.
     */
    static final int compare(WorldEntry first, int primary, WorldEntry second, boolean primaryDescending, boolean secondaryDescending, int secondary, int dummy) {
        int result = compare(second, primary, first, primaryDescending, (byte) -86);
        if (result != 0) {
            return primaryDescending ? -result : result;
        }
        // Reached only when the primary key ties. A tied secondary key returns 0, because compare
        // falls back to the id difference only for field numbers outside 1 to 8.
        result = compare(second, secondary, first, secondaryDescending, (byte) -86);
        return secondaryDescending ? -result : result;
    }

    /**
     * Stores the clip bounds: p2two as ClientState.clipTop, p2 as Raster.clipBottom, r1 as
     * clipLeft and p3 as clipRight. A non-zero snm first runs buildRegion with fixed arguments; at
     * that point the top and bottom bounds are already stored but left and right are not.
     */
    static final void setViewport(int r1, int p2, int p2two, int p3, int snm) {
        try {
            ClientState.clipTop = p2two;
            Raster.clipBottom = p2;
            if (snm != 0) {
                buildRegion(23, 78, -50, true, null, 96, null, null, 11, -108);
            }

            configCount += 1;
            Raster.clipLeft = r1;
            Raster.clipRight = p3;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    new StringBuffer("uk.D(").append(r1).append(',').append(p2).append(',').append(p2two).append(',')
                    .append(p3).append(',').append(snm).append(')').toString());
        }
    }

    /**
     * Only flag 0x20000 proceeds. Runtime is found by name once and kept in runtimeClass, then
     * availableProcessors is invoked reflectively and its result is stored in
     * TextRenderer.shadowOffset. A caught failure in the lookup or the call returns quietly and
     * leaves shadowOffset unchanged.
     */
    static final void queryProcessorCount(int flag) {
        try {
            if (flag != 0x20000) return;
            cpuQueryCount += 1;
            try {
                Method method = (runtimeClass != null ? runtimeClass : (runtimeClass = SceneEntity.findClass("java.lang.Runtime"))).getMethod("availableProcessors");
                if (method != null) {
                    try {
                        TextRenderer.shadowOffset = (Integer) method.invoke(Runtime.getRuntime(), (Object[]) null);
                        return;
                    }
                    catch (Throwable throwable) {
                        return;
                    }
                }
                return;
            }
            catch (Exception exception) {
                return;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("uk.F(").append(flag).append(')').toString());
        }
    }

    /**
     * Advances a music start held in MusicPlayer's static fields, and acts only while stage is 2.
     * It loads the track if it is missing, returning false until Track.load gives one, and creates
     * the sample request once. When loadSamples reports the samples are ready, it starts the
     * track, sets stage to 0, clears the staged fields and returns true. Otherwise the call falls
     * through and returns true for any flag except -68, and the next call retries with the track
     * and request kept.
     */
    static final boolean loadAudio(byte flag) {
        try {
            loadAllCount += 1;
            try {
                if (MusicPlayer.stage == 2) {
                    if (MusicPlayer.track == null) {
                        MusicPlayer.track = Track.load(MusicPlayer.archive, MusicPlayer.group, MusicPlayer.file);
                        if (MusicPlayer.track == null) {
                            return false;
                        }
                    }
                    if (Notices.cache == null) {
                        Notices.cache = new SoundRequest(MusicPlayer.effectArchive, MusicPlayer.sampleArchive);
                    }
                    if (MusicPlayer.instance.loadSamples(Notices.cache, 3862, 22050, MusicPlayer.patchArchive, MusicPlayer.track)) {
                        MusicPlayer.instance.releaseChannels(flag ^ 0xFFFFFFD7);
                        MusicPlayer.instance.setMasterVolume(true, MusicPlayer.volume);
                        MusicPlayer.instance.startTrack(MusicPlayer.loop, 32, MusicPlayer.track);
                        MusicPlayer.stage = 0;
                        Notices.cache = null;
                        MusicPlayer.archive = null;
                        MusicPlayer.track = null;
                        return true;
                    }
                }
            } catch (Exception e) {
                // On any exception, the trace is printed, the player silenced and the staged state
                // cleared with stage 0, so the same start is not tried again; the return value
                // then follows the same flag rule.
                e.printStackTrace();
                MusicPlayer.instance.silence((byte) 126);
                Notices.cache = null;
                MusicPlayer.archive = null;
                MusicPlayer.stage = 0;
                MusicPlayer.track = null;
            }
            if (flag != -68) {
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("uk.M(").append(flag).append(')').toString());
        }
    }

    /**
     * A missing class is turned into NoClassDefFoundError, an Error, so the catch of Exception in
     * queryProcessorCount does not handle it.
     */
    static Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // call counters, zeroed by ParamTable.resetState
    static int killCounter;
    static int flushCounter;
    static int expandCounter;
    static int decodeCounter;
    static int validateCounter;
    static int unpackCounter;
    static int resetCounter;
}
