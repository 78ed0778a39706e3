/* compiled from: pp */
final class WidgetLayer extends SceneObject implements Renderable {
    /**
     * Each static int whose name ends in Calls goes up by one in a single method of this class,
     * and the names do not match the methods. Here renderRegionCalls is raised by renderRegion,
     * clearCalls by reset and tryRenderCalls by handleEvent. The counters start at zero.
     */
    static int renderRegionCalls;
    static int clearCalls;
    static int tryRenderCalls;
    /**
     * Set by the constructor only when the scene context is accelerated, the definition clips
     * terrain, the layer is not hidden and Node.detailLevel is nonzero. While it is true and no
     * pendingState is waiting, prepareModel and flushModel build a fresh model through
     * loadWidgetData on every call. hasPendingUpdate reports it, getWidgetValue can set it, and
     * findWidget and handleEvent can clear it.
     */
    private boolean deferred;
    /**
     * Raised by updateSlots only when it returns normally after its last id. A call that throws
     * leaves it as it was.
     */
    static int slotUpdateCalls;
    static int loadCalls;
    static int packedIdCalls;
    static int getWidgetCalls;
    /**
     * The constructor stores the flags argument here as a byte. getType returns it, loadWidgetData
     * passes it to buildModel, and drawWalls reads it as the wall shape (0 straight, 1 or 3
     * corner, 2 L-shaped).
     */
    private byte flags;
    /**
     * The constructor stores the priority argument here as a byte. getRotation returns it and
     * drawWalls masks it with 3 to get the side a wall faces.
     */
    private byte priority;
    /**
     * Holds the definition's instanceId cut to 16 bits. Every read masks it with 65535, so an id
     * from 32768 to 65535 comes back positive and not sign-extended.
     */
    private short packedId;
    /**
     * Chooses the height layers in loadWidgetData. When true, the layer comes from
     * MapRegionLoader2.tileObjectCache with sharedLayers[0] above it. A hidden layer also never
     * gets hasOverlay and is never deferred.
     */
    private boolean hidden;
    /**
     * The level index. loadWidgetData uses it to pick sharedLayers[layer] and, for levels below 3,
     * sharedLayers[layer + 1] as the layer above. prepareModel and flushModel also pass it on.
     */
    private byte layer;
    static int deferredCheckCalls;
    /**
     * The model built by the constructor, or null when loadWidgetData returned nothing. findWidget
     * returns it while filterFlags reports no missing flags. findWidget never replaces it, so a
     * model built for other flags is not kept.
     */
    private ToolkitModel widget;
    /**
     * True when the definition's interactionFlag is nonzero and the layer is not hidden. In that
     * case buildFrame creates a one-value PendingValue and binds the widget to that value.
     */
    private boolean hasOverlay;
    static int lastIndex;
    static ReferenceFactory sharedCache;
    /**
     * The matrix that came with the model at construction. prepareModel or flushModel hands it
     * over once and then sets it to null. After that, only a deferred layer can produce a matrix
     * again.
     */
    private Matrix pendingState;
    static boolean disabled = false;
    /**
     * A 50-entry ObjectCache made in the static initializer. reset with any guard other than
     * -21910 sets it to null, and so does clearCaches.
     */
    static ObjectCache cache;
    /**
     * Raised by buildFrame, not by a method with a matching name.
     */
    static int prepareCalls;
    /**
     * Raised by prepareModel.
     */
    static int renderCalls;
    static int priorityCalls;
    static int flagsCalls;
    /**
     * Raised by render.
     */
    static int clearLayerCalls;
    /**
     * The Class object for the name Renderable. It is loaded through loadClass the first time
     * renderRegion needs it as a filter for TileUtil.getObjectAt, and then reused.
     */
    static Class rcClass = null;
    static int findCalls;
    static int widgetValueCalls;
    static int flushCalls;

    /**
     * Returns the stored flags byte. drawWalls passes 85, which is not below 26, so it skips the
     * handleEvent call and only reads the value.
     */
    public final int getType(int guard) {
        try {
            flagsCalls++;
            if (guard < 26) {
                handleEvent(-62, -54, null, 112);
            }
            // The byte is sign-extended, so a flags value stored from 128 to 255 comes back from
            // -128 to -1.
            return this.flags;
        } catch (RuntimeException e) {
            // Any RuntimeException is rethrown through PacketBuffer.wrapError with a text such as
            // pp.I(85) that names the method and its arguments. Every method here does the same
            // with its own letter, and object arguments are printed only as {...} or null.
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.I(").append(guard).append(')').toString());
        }
    }

    /**
     * Hands the layer's matrix to ObjectDefinition.applyToSprites at its level, x and z.
     * flushModel works the same way but passes the matrix to LayerRenderer.renderLayers.
     */
    public final void prepareModel(SceneContext sceneContext, int guard) {
        try {
            Matrix matrix;
            renderCalls++;
            Object obj = null;
            // There are three cases. If a matrix is pending, it is taken and cleared so that a
            // second call does not apply it again. If the layer is not deferred and nothing is
            // pending, the matrix stays null and nothing is applied. If the layer is deferred and
            // nothing is pending, a model is rebuilt with deferLoad true and flags 131072 on each
            // call.
            if (this.pendingState != null || !this.deferred) {
                matrix = this.pendingState;
                this.pendingState = null;
            } else {
                ColorTable data = loadWidgetData((byte) 118, sceneContext, true, 131072);
                matrix = data != null ? data.matrix : null;
            }
            // Any guard of -68 or above clears sharedCache before the matrix is applied.
            if (guard >= -68) {
                sharedCache = null;
            }
            if (matrix != null) {
                ObjectDefinition.applyToSprites(matrix, this.layer, this.x, this.z, null);
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.V(").append(sceneContext != null ? "{...}" : "null").append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Returns a model that meets requiredFlags. This is the cached widget when filterFlags of its
     * flags against requiredFlags gives 0. Otherwise it is a model built afresh through
     * loadWidgetData, or null if that build fails.
     */
    private final ToolkitModel findWidget(int requiredFlags, int guard, SceneContext sceneContext) {
        try {
            findCalls++;
            // The callers here pass -106 and -117, which are both below -101, so deferred is kept
            // on those paths.
            if (guard >= -101) {
                this.deferred = false;
            }
            // With no cached widget, the method goes straight to building. The sceneContext is
            // dereferenced only when a widget exists.
            if (this.widget == null || sceneContext.filterFlags(this.widget.getFlags(), requiredFlags) != 0) {
                // null != null is false, so the fresh model is built with deferLoad false. Only
                // its model part is returned, and it is not stored in widget, so each call with
                // the same unmet flags builds again.
                ColorTable data = loadWidgetData((byte) 96, sceneContext, null != null, requiredFlags);
                return data == null ? null : data.model;
            } else {
                return this.widget;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.M(").append(requiredFlags).append(',').append(guard).append(',').append(sceneContext != null ? "{...}" : "null").append(')').toString());
        }
    }

    // Each id comes with a bit mask of the entity slots it applies to; the control flag alters the loop entry checks.
    static final void updateSlots(byte guard, int[] masks, int[] ids, int[] delays, PlayerEntity playerEntity) {
        // client.unusedFlag is read once. When it is zero, each check flag starts at 1, so every
        // bound is tested before the first pass and each loop behaves as an ordinary for loop.
        // When it is nonzero, the first pass runs before its bound is tested, and some early exits
        // further down are not taken.
        int flowFlag = client.unusedFlag;
        try {
            // Any guard other than 112 first runs clearCaches(18), which drops both caches and
            // also calls renderRegion.
            if (guard != 112) {
                clearCaches(18);
            }
            int index = 0;
            int checkIndex;
            if (flowFlag != 0) {
                checkIndex = 0;
            } else {
                checkIndex = 1;
            }
            // Walks the entries by index. masks and delays are read at the same index as ids, so
            // each must be at least as long as ids.
            entries: while (true) {
                if (checkIndex == 0) {
                    int id = ids[index];
                    int mask = masks[index];
                    int delay = delays[index];
                    int slot = 0;
                    int checkSlot;
                    if (flowFlag != 0) {
                        checkSlot = 0;
                    } else {
                        checkSlot = 1;
                    }
                    while (true) {
                        if (checkSlot != 0) {
                            // ~mask != -1 means mask != 0, and ~length < ~slot means length >
                            // slot. The slot loop therefore goes on while bits remain in the mask
                            // and slots remain on the entity; otherwise the next entry is taken.
                            if (~mask != -1 && ~playerEntity.spriteSlots.length < ~slot) {
                                checkSlot = 0;
                                continue;
                            }
                            index++;
                            checkIndex = 1;
                            continue entries;
                        }
                        // ~(1 & mask) != -1 holds only when the low bit is set. For mask 5 (binary
                        // 101), slots 0 and 2 are changed and slot 1 is skipped.
                        if (~(1 & mask) != -1) {
                            // An id of -1 empties the slot instead of starting an animation.
                            if (id != -1) {
                                Animation animation = EntityDecoder.loadSprite(id, (byte) -115);
                                int replayMode = animation.replayMode;
                                SlotAnimation current = playerEntity.spriteSlots[slot];
                                replay: {
                                    if (current != null) {
                                        // ~a != ~b is the same as a != b. This branch covers a
                                        // slot that holds a different animation.
                                        if (~current.animationId != ~id) {
                                            // ~a <= ~b means a >= b. The new animation replaces
                                            // the current one when its priority is at least as
                                            // high. A lower-priority id leaves the current
                                            // animation untouched, and no new one is made, because
                                            // current stays non-null.
                                            if (~animation.priority <= ~EntityDecoder.loadSprite(current.animationId, (byte) -115).priority) {
                                                playerEntity.spriteSlots[slot] = null;
                                                current = null;
                                            }
                                        } else if (replayMode != 0) {
                                            // ~replayMode != -2 means replayMode != 1. Mode 1
                                            // skips straight to the full restart below.
                                            if (~replayMode != -2) {
                                                // ~replayMode != -3 means replayMode != 2. Any mode
                                                // other than 0, 1 or 2 leaves the running animation
                                                // as it is.
                                                if (~replayMode != -3) {
                                                    break replay;
                                                }
                                                // Mode 2 only sets tick back to 0, and with a zero
                                                // flow flag it stops there without restarting the
                                                // frames.
                                                current.tick = 0;
                                                if (flowFlag == 0) {
                                                    break replay;
                                                }
                                            }
                                            // A full restart in place: frame 0, the new delay,
                                            // nextFrame 1, and tick and cycle at 0. The animation
                                            // is then triggered at the entity's x, z and plane.
                                            current.frame = 0;
                                            current.delay = delay;
                                            current.nextFrame = 1;
                                            current.tick = 0;
                                            current.cycle = 0;
                                            DefinitionLoader.triggerAnimation(false, 0, playerEntity.x, playerEntity.z, animation, playerEntity.plane, (byte) -118);
                                            if (flowFlag != 0) {
                                                playerEntity.spriteSlots[slot] = null;
                                                current = null;
                                            }
                                        } else {
                                            playerEntity.spriteSlots[slot] = null;
                                            current = null;
                                        }
                                    }
                                }
                                // current is null when the slot was empty, was just emptied to
                                // make way for a higher-priority id, or was emptied for a mode-0
                                // replay. In each case a new SlotAnimation is made with the given
                                // id and delay, and then triggered.
                                if (current == null) {
                                    SlotAnimation sprite2 = playerEntity.spriteSlots[slot] = new SlotAnimation();
                                    sprite2.nextFrame = 1;
                                    sprite2.tick = 0;
                                    sprite2.animationId = id;
                                    sprite2.frame = 0;
                                    sprite2.cycle = 0;
                                    sprite2.delay = delay;
                                    DefinitionLoader.triggerAnimation(false, 0, playerEntity.x, playerEntity.z, animation, playerEntity.plane, (byte) -118);
                                    if (flowFlag != 0) {
                                        playerEntity.spriteSlots[slot] = null;
                                    }
                                }
                            } else {
                                playerEntity.spriteSlots[slot] = null;
                            }
                        }
                        // The mask is shifted without sign, so a mask with its top bit set still
                        // becomes 0 after 32 shifts and the slot loop ends.
                        slot++;
                        mask >>>= 1;
                        checkSlot = 1;
                    }
                }
                // This is reached first with a zero flow flag, so an empty ids array returns at
                // once after counting the call.
                if (ids.length <= index) {
                    slotUpdateCalls++;
                    return;
                }
                checkIndex = 0;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.F(").append(guard).append(',').append(masks != null ? "{...}" : "null").append(',').append(ids != null ? "{...}" : "null").append(',').append(delays != null ? "{...}" : "null").append(',').append(playerEntity != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Returns the stored priority byte, sign-extended like the flags. drawWalls passes -106, which
     * is below -3, so renderRegion is not called.
     */
    public final int getRotation(byte guard) {
        // The counter's new value is computed before the try and stored only after the guard
        // check. An exception in renderRegion therefore leaves priorityCalls unchanged.
        int nextCount = priorityCalls + 1;
        try {
            if (guard >= -3) {
                renderRegion(-49, -41, null);
            }
            priorityCalls = nextCount;
            return this.priority;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.O(").append(guard).append(')').toString());
        }
    }

    /**
     * Returns the cached widget's getRotation(), or 0 when the layer has no widget.
     */
    final int getWidgetValue(byte guard) {
        int value = 0;
        int nextCount = widgetValueCalls + 1;
        try {
            // Any guard of -93 or above marks the layer as deferred as a side effect. The next
            // prepareModel or flushModel with nothing pending will then rebuild the model.
            if (guard >= -93) {
                this.deferred = true;
            }
            widgetValueCalls = nextCount;
            if (this.widget != null) {
                value = this.widget.getRotation();
            }
            return value;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.C(").append(guard).append(')').toString());
        }
    }

    /**
     * Tests the point (pointX, pointY) against this layer's model. It takes the model for flag
     * 65536 from findWidget, moves the camera transform to the layer's x, y and z, and returns the
     * result of tryPlace. It returns false when no model can be had.
     */
    final boolean handleEvent(int pointX, int pointY, SceneContext sceneContext, int guard) {
        try {
            tryRenderCalls++;
            // Only guard 2 keeps deferred; any other value clears it before the lookup.
            if (guard != 2) {
                this.deferred = false;
            }
            ToolkitModel found = findWidget(65536, -106, sceneContext);
            if (found == null) {
                return false;
            }
            Transform transform = sceneContext.createCamera();
            transform.translate(this.x, this.y, this.z);
            return found.tryPlace(pointX, pointY, transform, false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.G(").append(pointX).append(',').append(pointY).append(',').append(sceneContext != null ? "{...}" : "null").append(',').append(guard).append(')').toString());
        }
    }

    // Draws the minimap of the area around the view into a new sprite and collects its map icons.
    /**
     * Draws the walls of tile (worldX, worldY) on level into its 4 by 4 minimap box at (x, y), as
     * the world map draws them (MapRegion.drawTile): a straight wall as the edge its rotation
     * names (0 west, 1 north, 2 east, 3 south), an L-shaped one as two edges, a corner as one
     * pixel; in doorColor when its loc can be used, else wallColor. Walls with a map scene are
     * left to the scene's sprite. The dummy is not used.
     */
    static final void drawWalls(int dummy, SceneContext sceneContext, int worldX, int x, int doorColor, int y, int level, int worldY, int wallColor) {
        // A tile can hold two wall objects, and both are drawn into the same box.
        BaseNode[] walls = {TileUtil.getWall(level, worldX, worldY), TileUtil.getSecondWall(level, worldX, worldY)};
        for (BaseNode node : walls) {
            // A null entry fails instanceof as well, so empty wall slots are skipped here.
            if (!(node instanceof Renderable)) {
                continue;
            }
            Renderable wall = (Renderable) node;
            ObjectDefinition definition = ModelCache2.loadModel(0, wall.getId(true));
            if (definition == null || definition.mapSceneId != -1) {
                continue;
            }
            // A nonzero interactionFlag marks a loc that can be used, and its edges are drawn in
            // doorColor.
            int color = definition.interactionFlag != 0 ? doorColor : wallColor;
            int type = wall.getType(85);
            // Only the low two bits are used. A rotation of 5, for example, is drawn like 1, as
            // the north edge.
            int rotation = wall.getRotation((byte) -106) & 3;
            if (type == 0 || type == 2) {
                // Type 0 draws one side. Type 2 draws the rotated side and the next one. Because
                // side & 3 wraps, type 2 with rotation 3 draws south (3) and then west (4 & 3 =
                // 0).
                for (int side = rotation; side <= rotation + (type == 2 ? 1 : 0); side++) {
                    int edge = side & 3;
                    if (edge == 0) {
                        sceneContext.drawVLine(x, y, 4, color, 0);
                    } else if (edge == 1) {
                        sceneContext.drawHLine(x, y, 4, color, 0);
                    } else if (edge == 2) {
                        sceneContext.drawVLine(x + 3, y, 4, color, 0);
                    } else {
                        sceneContext.drawHLine(x, y + 3, 4, color, 0);
                    }
                }
            } else if (type == 1 || type == 3) {
                // A corner is a single pixel of the 4 by 4 box. Rotation 0 puts it at (x, y), 1 at
                // (x + 3, y), 2 at (x + 3, y + 3) and 3 at (x, y + 3).
                sceneContext.drawHLine(rotation == 1 || rotation == 2 ? x + 3 : x, rotation >= 2 ? y + 3 : y, 1, color, 0);
            }
        }
    }

    /**
     * The plane the minimap image (Minimap.image) was last built for, -1 when it must be built
     * again (a new scene is loading): Pathfinder.updateState calls rebuildMinimap each tick
     * while it differs from the player's plane.
     */
    static int minimapPlane = -1;

    /**
     * Builds the minimap image for the player's plane once the scene has loaded (renderRegion
     * returns false while a part it needs is missing; it is tried again next tick). The dummy is
     * not used.
     */
    static final void rebuildMinimap(byte dummy) {
        // Returns early while a map is still loading or no region tiles exist. minimapPlane is
        // left unchanged, so Pathfinder.updateState tries again on the next tick.
        if (MapBuilder.loadPhase != 0 || MapLoader.regionTiles == null) {
            return;
        }
        // Key -19308 is what makes renderRegion's key-derived arguments work out. key ^ 0xffffb494
        // and key + 19308 both give 0, key ^ 0xffffb4be gives 42, key ^ 0xffffde80 gives 27156,
        // and the self-call after the chunk loop is skipped.
        if (renderRegion(HeightLayer.plane, -19308, StateManager.cachedModel)) {
            // The plane is recorded only after a successful build, so a failed attempt is retried.
            minimapPlane = HeightLayer.plane;
        }
    }

    /**
     * The method runs in three passes over a 104 by 104 tile window centred in the map. The first
     * pass checks that every visible location on levels plane to 3 is loaded. The second draws
     * each chunk of Minimap.chunkSize tiles into an off-screen box and copies it into a fresh 512
     * by 512 Minimap.image. The third collects map icons on plane and plane + 1 and, where
     * MapRegion.spawnData exists, queues spawned objects. It returns false only from the first
     * pass.
     */
    static final boolean renderRegion(int plane, int key, SceneContext sceneContext) {
        int flowFlag = client.unusedFlag;
        try {
            renderRegionCalls++;
            // The window starts half the spare width in. A map 104 tiles wide gives startX 0, and
            // one 120 wide gives (120 - 104) / 2 = 8.
            int startX = (-104 + MapBuilder.mapWidth) / 2;
            int startY = (-104 + MapBuilder.mapHeight) / 2;
            boolean loaded = true;
            int tileX = startX;
            int checkTileX;
            if (flowFlag != 0) {
                checkTileX = 0;
            } else {
                checkTileX = 1;
            }
            while (true) {
                if (checkTileX != 0) {
                    // The load check runs column by column from startX. Drawing begins only once
                    // tileX reaches startX + 104.
                    if (104 + startX <= tileX) {
                        // Nothing is drawn, and Minimap.image is left as it was, until
                        // every visible location reports loaded.
                        if (!loaded) {
                            return false;
                        }
                        // 262144 is 512 * 512, one int per pixel of the minimap sprite.
                        int[] pixels = new int[262144];
                        int pixelIndex = 0;
                        int checkPixel;
                        if (flowFlag != 0) {
                            checkPixel = 0;
                        } else {
                            checkPixel = 1;
                        }
                        while (true) {
                            if (checkPixel != 0) {
                                if (pixels.length <= pixelIndex) {
                                    // The sprite is made from the all-black buffer and stored in
                                    // Minimap.image before any chunk is drawn. Each chunk is then
                                    // copied into it with copyArea.
                                    Minimap.image = sceneContext.createIndexedImage(pixels, 0, 512, 512, 512);
                                    ToneOscillator.renderHud(-24766);
                                    // Java uses only the low five bits of an int shift count, so
                                    // these shifts move by 8 and 16. wallColor then has three
                                    // bytes of 228 to 247 at bits 16, 8 and 0, each picked at
                                    // random, and its top byte set. The colours therefore change
                                    // slightly on each rebuild.
                                    int wallColor = -10 + ((int) (Math.random() * 20.0)
                                            + (238 + ((int) (20.0 * Math.random()) + 228 << -299682712)))
                                            + (-10 + (int) (20.0 * Math.random()) + 238 << 887559920) | 0xff000000;
                                    // The shift comes to 16, so doorColor has only bits 16 to 23
                                    // set, to 228 to 247, with the top byte set.
                                    int doorColor = 228 - -(int) (20.0 * Math.random()) << -881157584 | 0xff000000;
                                    // The shifts come to 8 and 16, so tintColor has three random
                                    // values from 0 to 7 at bits 0, 8 and 16. It is used for the
                                    // fill with mode 2 over each chunk.
                                    int tintColor = (int) (Math.random() * 8.0) | ((int) (8.0 * Math.random()) << 1045458024
                                            | (int) (Math.random() * 8.0) << 1095484368);
                                    // The grid covers a single chunk and is filled again for each
                                    // level before drawOverview reads it.
                                    boolean[][] blocked = new boolean[Minimap.chunkSize][Minimap.chunkSize];
                                    int chunkX = startX;
                                    int checkChunkX;
                                    if (flowFlag != 0) {
                                        checkChunkX = 0;
                                    } else {
                                        checkChunkX = 1;
                                    }
                                    while (true) {
                                        if (checkChunkX != 0) {
                                            // Chunks step by Minimap.chunkSize, so when 104 is not a
                                            // multiple of the size the last chunk reaches past the
                                            // window.
                                            if (~chunkX <= ~(startX - -104)) {
                                                // Only a key other than -19308 makes this extra
                                                // call. It passes a null scene context and a key of
                                                // 98.
                                                if (key != -19308) {
                                                    renderRegion(39, 98, null);
                                                }
                                                // Once every chunk has been copied, the viewport is
                                                // reset, the icon count is set back to 0 and the
                                                // element list is emptied, before any icons or
                                                // objects are added again.
                                                sceneContext.resetViewport();
                                                sceneContext.clearTo(-16777215);
                                                MinimapCache.clear((byte) -85);
                                                Minimap.functionCount = 0;
                                                Minimap.elements.clearNodes((byte) 4);
                                                // When CommandNode.pendingFlag is set, no icons are
                                                // collected and no objects are queued. The method
                                                // returns true with Minimap.functionCount left at 0.
                                                if (!CommandNode.pendingFlag) {
                                                    int iconX = startX;
                                                    int checkIconX;
                                                    if (flowFlag != 0) {
                                                        checkIconX = 0;
                                                    } else {
                                                        checkIconX = 1;
                                                    }
                                                    columns: while (true) {
                                                        if (checkIconX == 0) {
                                                            int iconY = startY;
                                                            int checkIconY;
                                                            if (flowFlag != 0) {
                                                                checkIconY = 0;
                                                            } else {
                                                                checkIconY = 1;
                                                            }
                                                            while (true) {
                                                                if (checkIconY != 0) {
                                                                    // ~a >= ~b means a <= b, so a column moves on once
                                                                    // iconY reaches startY + 104.
                                                                    if (~(104 + startY) >= ~iconY) {
                                                                        iconX++;
                                                                        checkIconX = 1;
                                                                        continue columns;
                                                                    }
                                                                    checkIconY = 0;
                                                                    continue;
                                                                }
                                                                int level = plane;
                                                                int checkLevel;
                                                                if (flowFlag != 0) {
                                                                    checkLevel = 0;
                                                                } else {
                                                                    checkLevel = 1;
                                                                }
                                                                while (true) {
                                                                    if (checkLevel != 0) {
                                                                        // Icons come only from levels plane and plane + 1,
                                                                        // and never above 3. For plane 3, only level 3 is
                                                                        // scanned.
                                                                        if (~level >= ~(plane + 1) && ~level >= -4) {
                                                                            checkLevel = 0;
                                                                            continue;
                                                                        }
                                                                        iconY++;
                                                                        checkIconY = 1;
                                                                        break;
                                                                    }
                                                                    // Only tiles that CharTable.isVisible reports for
                                                                    // this plane and level can give an icon.
                                                                    if (CharTable.isVisible(iconX, iconY, plane, (byte) 35, level)) {
                                                                        // The first object found gives the icon, in this
                                                                        // order: ground decoration, then an object of class
                                                                        // Renderable, then a wall, then a scene object.
                                                                        Renderable renderable = (Renderable) TileUtil.getGroundDecoration(level, iconX, iconY);
                                                                        if (renderable == null) {
                                                                            renderable = (Renderable) TileUtil.getObjectAt(level, iconX, iconY,
                                                                                    rcClass != null ? rcClass : (rcClass = loadClass("Renderable")));
                                                                        }
                                                                        if (renderable == null) {
                                                                            renderable = (Renderable) TileUtil.getWall(level, iconX, iconY);
                                                                        }
                                                                        if (renderable == null) {
                                                                            renderable = (Renderable) TerrainRenderer.getSceneObject(level, iconX, iconY);
                                                                        }
                                                                        if (renderable != null) {
                                                                            // key ^ 0xffffb494 is 0 for key -19308, the same
                                                                            // first argument that drawWalls and loadWidgetData
                                                                            // pass to ModelCache2.loadModel.
                                                                            ObjectDefinition objDef = ModelCache2.loadModel(key ^ 0xffffb494, renderable.getId(true));
                                                                            // A definition flagged restricted gives no icon
                                                                            // unless MonoRowCache.definitionFlag is set.
                                                                            if (!objDef.hasShadow || MonoRowCache.definitionFlag) {
                                                                                int iconId = objDef.mapIconId;
                                                                                if (objDef.morphIds != null) {
                                                                                    int variant = 0;
                                                                                    int checkVariant;
                                                                                    if (flowFlag != 0) {
                                                                                        checkVariant = 0;
                                                                                    } else {
                                                                                        checkVariant = 1;
                                                                                    }
                                                                                    while (true) {
                                                                                        if (checkVariant != 0) {
                                                                                            if (~objDef.morphIds.length >= ~variant) {
                                                                                                break;
                                                                                            }
                                                                                            checkVariant = 0;
                                                                                        } else {
                                                                                            // ~id != 0 means id != -1, so variants given as -1
                                                                                            // are skipped.
                                                                                            if (~objDef.morphIds[variant] != 0) {
                                                                                                ObjectDefinition variantDef = ModelCache2.loadModel(key + 19308, objDef.morphIds[variant]);
                                                                                                // ~v <= -1 means v >= 0. Each variant with an icon
                                                                                                // overrides the one before, so the last such variant
                                                                                                // in morphIds wins, even over the base definition's
                                                                                                // own icon.
                                                                                                if (~variantDef.mapIconId <= -1) {
                                                                                                    iconId = variantDef.mapIconId;
                                                                                                }
                                                                                            }
                                                                                            variant++;
                                                                                            checkVariant = 1;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (iconId >= 0) {
                                                                                    int jitter = 0;
                                                                                    if (iconId >= 0) {
                                                                                        FrameInfo cachedModel = SceneObjectLoader.loadFrame(iconId, 36);
                                                                                        // A FrameInfo that is missing, or has no
                                                                                        // randomOffset, leaves the icon on its own tile.
                                                                                        if (cachedModel != null && cachedModel.randomOffset) {
                                                                                            jitter = 1;
                                                                                        }
                                                                                    }
                                                                                    int drawX = iconX;
                                                                                    int drawY = iconY;
                                                                                    if (jitter != 0) {
                                                                                        // Collision flags are taken from the icon's level,
                                                                                        // not from plane. They are indexed by tile minus
                                                                                        // that map's baseX and baseY.
                                                                                        int[][] collisionFlags = ControlCharsTable.maps[level].flags;
                                                                                        int baseX = ControlCharsTable.maps[level].baseX;
                                                                                        int baseY = ControlCharsTable.maps[level].baseY;
                                                                                        int step = 0;
                                                                                        int checkStep;
                                                                                        if (flowFlag != 0) {
                                                                                            checkStep = 0;
                                                                                        } else {
                                                                                            checkStep = 1;
                                                                                        }
                                                                                        // Nudges the icon up to ten random unblocked steps, at most three tiles away.
                                                                                        while (true) {
                                                                                            if (checkStep != 0) {
                                                                                                // ~step <= -11 means step >= 10, so there are
                                                                                                // exactly ten random tries. A try whose direction is
                                                                                                // blocked leaves the icon in place.
                                                                                                if (~step <= -11) {
                                                                                                    break;
                                                                                                }
                                                                                                checkStep = 0;
                                                                                            } else {
                                                                                                int direction = (int) (4.0 * Math.random());
                                                                                                // Direction 0 moves one tile west. It needs drawX >
                                                                                                // startX so the icon stays in the window, drawX >
                                                                                                // iconX - 3 so it stays within three tiles, and the
                                                                                                // flag bits of the tile to the west to be clear.
                                                                                                if (~direction == -1 && ~drawX < ~startX && drawX > -3 + iconX
                                                                                                        && (0x2c0108
                                                                                                        & collisionFlags[-1 + (drawX + -baseX)][drawY - baseY]) == 0) {
                                                                                                    drawX--;
                                                                                                }
                                                                                                // Direction 1 moves east. It needs drawX < startX +
                                                                                                // 103, drawX < iconX + 3, and the tile to the east
                                                                                                // to be clear under its own mask.
                                                                                                if (direction == 1 && 104 + (startX - 1) > drawX
                                                                                                        && drawX < iconX - -3 && ~(collisionFlags[drawX
                                                                                                        + (1 + -baseX)][drawY - baseY] & 0x2c0180) == -1) {
                                                                                                    drawX++;
                                                                                                }
                                                                                                // Direction 2 moves to the lower y. It needs drawY >
                                                                                                // startY, drawY > iconY - 3, and that tile to be
                                                                                                // clear.
                                                                                                if (direction == 2 && drawY > startY && -3 + iconY < drawY
                                                                                                        && ~(collisionFlags[drawX - baseX][drawY - 1 + -baseY]
                                                                                                        & 0x2c0102) == -1) {
                                                                                                    drawY--;
                                                                                                }
                                                                                                // ~direction == -4 means direction 3, which moves to
                                                                                                // the higher y. ~(3 + iconY) < ~drawY means drawY <
                                                                                                // iconY + 3, and drawY must also be below startY +
                                                                                                // 103.
                                                                                                if (~direction == -4 && drawY < 103 + startY
                                                                                                        && ~(3 + iconY) < ~drawY && (collisionFlags[-baseX + drawX][drawY
                                                                                                        - -1 - baseY] & 0x2c0120) == 0) {
                                                                                                    drawY++;
                                                                                                }
                                                                                                step++;
                                                                                                checkStep = 1;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    // Icons are appended to three parallel buffers at
                                                                                    // Minimap.functionCount, which was reset to 0 before
                                                                                    // the scan. Each entry holds the definition id and
                                                                                    // the tile, which may have been moved.
                                                                                    Minimap.functionIds[Minimap.functionCount] = objDef.instanceId;
                                                                                    Minimap.functionX[Minimap.functionCount] = drawX;
                                                                                    Minimap.functionY[Minimap.functionCount] = drawY;
                                                                                    Minimap.functionCount++;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    level++;
                                                                    checkLevel = 1;
                                                                }
                                                            }
                                                        }
                                                        // This is reached once every icon column has been
                                                        // scanned. Objects are queued only when
                                                        // MapRegion.spawnData exists. The config archive
                                                        // (BlurEffect.configArchive) drops each file once read
                                                        // (discardUnpacked 1) during the scan, as
                                                        // ParamTable.resetState has it; after it goes
                                                        // back to 2 its unpacked files are reset.
                                                        if (~(startX + 104) >= ~iconX) {
                                                            if (MapRegion.spawnData != null) {
                                                                BlurEffect.configArchive.discardUnpacked = 1;
                                                                Overlay.configure(64, key + 19307, 1024);
                                                                int objectIndex = 0;
                                                                int checkObject;
                                                                if (flowFlag != 0) {
                                                                    checkObject = 0;
                                                                } else {
                                                                    checkObject = 1;
                                                                }
                                                                while (true) {
                                                                    if (checkObject != 0) {
                                                                        if (MapRegion.spawnData.size <= objectIndex) {
                                                                            Overlay.configure(64, -1, 128);
                                                                            BlurEffect.configArchive.discardUnpacked = 2;
                                                                            BlurEffect.configArchive.reset(-65);
                                                                            return true;
                                                                        }
                                                                        checkObject = 0;
                                                                    } else {
                                                                        // Bits 28 and up hold the plane: a shift count of
                                                                        // 1865497180 uses its low five bits, 28. Bits 14 to
                                                                        // 27 hold x, as the count -1962246706 comes to 14,
                                                                        // and bits 0 to 13 hold y.
                                                                        int packed = MapRegion.spawnData.positions[objectIndex];
                                                                        outside: {
                                                                            // Only objects on the active scene's plane are
                                                                            // looked at. Others are passed over without being
                                                                            // queued.
                                                                            if (~(packed >> 1865497180) == ~SceneHelper.activeScene.plane) {
                                                                                // x is made local by subtracting
                                                                                // StaticObject.stateCount, and y by subtracting
                                                                                // MapBuilder.baseY.
                                                                                int localX = -StaticObject.stateCount
                                                                                        + (packed >> -1962246706 & 0x3fff);
                                                                                int localY = (packed & 0x3fff) + -MapBuilder.baseY;
                                                                                // ~localX <= ~mapWidth means localX >= mapWidth.
                                                                                // This branch covers an object whose origin lies
                                                                                // outside the loaded map.
                                                                                if (localX < 0 || ~localX <= ~MapBuilder.mapWidth || localY < 0
                                                                                        || MapBuilder.mapHeight <= localY) {
                                                                                    FrameInfo cachedModel = SceneObjectLoader.loadFrame(MapRegion.spawnData.ids[objectIndex], 36);
                                                                                    // An object outside the map is queued only if its
                                                                                    // frame has a shape and its extent, moved to localX
                                                                                    // and localY, fits inside the map. Because && binds
                                                                                    // tighter than ||, the two upper-bound tests apply
                                                                                    // only while the flow flag is zero.
                                                                                    if (cachedModel.shape == null || cachedModel.minX + localX < 0
                                                                                            || MapBuilder.mapWidth <= localX - -cachedModel.maxX && flowFlag == 0
                                                                                            || cachedModel.minY + localY < 0
                                                                                            || cachedModel.maxY + localY >= MapBuilder.mapHeight && flowFlag == 0) {
                                                                                        break outside;
                                                                                    }
                                                                                    // key ^ 0xffffb4be is 42 for key -19308, the same
                                                                                    // first argument used for objects inside the map.
                                                                                    Minimap.elements.addLast(key ^ 0xffffb4be, new ModelDef(objectIndex));
                                                                                    if (flowFlag == 0) {
                                                                                        break outside;
                                                                                    }
                                                                                }
                                                                                // An object whose origin is inside the map is queued
                                                                                // by its index into spawnData, with no test on its
                                                                                // extent.
                                                                                Minimap.elements.addLast(42, new ModelDef(objectIndex));
                                                                            }
                                                                        }
                                                                        objectIndex++;
                                                                        checkObject = 1;
                                                                    }
                                                                }
                                                            }
                                                            return true;
                                                        }
                                                        checkIconX = 0;
                                                    }
                                                }
                                                // This return follows the skipped icon scan, with
                                                // the element list left empty.
                                                return true;
                                            }
                                            checkChunkX = 0;
                                            continue;
                                        }
                                        int chunkY = startY;
                                        int checkChunkY;
                                        if (flowFlag != 0) {
                                            checkChunkY = 0;
                                        } else {
                                            checkChunkY = 1;
                                        }
                                        while (true) {
                                            if (checkChunkY != 0) {
                                                // ~a <= ~b means chunkY >= startY + 104, which ends
                                                // the column and moves chunkX on by one chunk.
                                                if (~chunkY <= ~(startY + 104)) {
                                                    chunkX += Minimap.chunkSize;
                                                    checkChunkX = 1;
                                                    break;
                                                }
                                                checkChunkY = 0;
                                                continue;
                                            }
                                            // Each chunk is drawn into a box Minimap.chunkSize * 4
                                            // pixels square at the origin and cleared to opaque
                                            // black before its levels are drawn.
                                            sceneContext.setClipRect(0, 0, Minimap.chunkSize * 4, Minimap.chunkSize * 4);
                                            sceneContext.clearTo(-16777216);
                                            int level = plane;
                                            int checkLevel;
                                            if (flowFlag != 0) {
                                                checkLevel = 0;
                                            } else {
                                                checkLevel = 1;
                                            }
                                            while (true) {
                                                if (checkLevel != 0) {
                                                    // Levels run from plane up to 3, so higher floors
                                                    // are drawn over lower ones in the same box.
                                                    if (level > 3) {
                                                        // When CommandNode.pendingFlag is set, collision
                                                        // edges from the plane's map are drawn over the
                                                        // chunk, in place of the wall outlines that are
                                                        // drawn only when the flag is clear.
                                                        if (CommandNode.pendingFlag) {
                                                            ControlCharsTable controlCharsTable = ControlCharsTable.maps[plane];
                                                            int column = 0;
                                                            int checkColumn;
                                                            if (flowFlag != 0) {
                                                                checkColumn = 0;
                                                            } else {
                                                                checkColumn = 1;
                                                            }
                                                            wallColumns: while (true) {
                                                                if (checkColumn == 0) {
                                                                    int row = 0;
                                                                    int checkRow;
                                                                    if (flowFlag != 0) {
                                                                        checkRow = 0;
                                                                    } else {
                                                                        checkRow = 1;
                                                                    }
                                                                    while (true) {
                                                                        if (checkRow != 0) {
                                                                            if (row >= Minimap.chunkSize) {
                                                                                column++;
                                                                                checkColumn = 1;
                                                                                continue wallColumns;
                                                                            }
                                                                            checkRow = 0;
                                                                            continue;
                                                                        }
                                                                        // Tile flags are indexed by world tile minus the
                                                                        // map's baseX and baseY. Rows are drawn flipped, so
                                                                        // row 0 lands at pixel y 4 * (Minimap.chunkSize - 1),
                                                                        // the bottom of the chunk.
                                                                        int tileFlags = controlCharsTable.flags[-controlCharsTable.baseX + (chunkX + column)][chunkY
                                                                                + row - controlCharsTable.baseY];
                                                                        wall: {
                                                                            // A tile with any of the 0x40240000 bits gets a full
                                                                            // 4 by 4 blended square. Otherwise, with a zero flow
                                                                            // flag, only the first of the four single bits that
                                                                            // is set draws a line.
                                                                            if ((0x40240000 & tileFlags) == 0) {
                                                                                if (~(0x800000 & tileFlags) != -1) {
                                                                                    sceneContext.drawUnderline(4, -4 + 4 * (-row + Minimap.chunkSize), false, 4 * column,
                                                                                            -1713569622);
                                                                                    if (flowFlag == 0) {
                                                                                        break wall;
                                                                                    }
                                                                                }
                                                                                // The line for 0x2000000 is three pixels to the
                                                                                // right of the line for 0x20000000. In the same way,
                                                                                // the line for 0x8000000 is three pixels lower than
                                                                                // the line for 0x800000.
                                                                                if (~(0x2000000 & tileFlags) != -1) {
                                                                                    sceneContext.drawVerticalLine((Minimap.chunkSize - row) * 4 - 4, -1713569622, 4,
                                                                                            3 + column * 4, true);
                                                                                    if (flowFlag == 0) {
                                                                                        break wall;
                                                                                    }
                                                                                }
                                                                                if ((tileFlags & 0x8000000) != 0) {
                                                                                    sceneContext.drawUnderline(4, 4 * (-row + Minimap.chunkSize) - 4 + 3, false,
                                                                                            column * 4, -1713569622);
                                                                                    if (flowFlag == 0) {
                                                                                        break wall;
                                                                                    }
                                                                                }
                                                                                if (~(tileFlags & 0x20000000) != -1) {
                                                                                    sceneContext.drawVerticalLine(4 * (Minimap.chunkSize + -row) - 4, -1713569622, 4,
                                                                                            column * 4, true);
                                                                                    if (flowFlag != 0) {
                                                                                        sceneContext.blendRect(4, -1713569622, 4, column * 4,
                                                                                                (Minimap.chunkSize + -row) * 4 - 4, (byte) -119);
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                sceneContext.blendRect(4, -1713569622, 4, column * 4,
                                                                                        (Minimap.chunkSize + -row) * 4 - 4, (byte) -119);
                                                                            }
                                                                        }
                                                                        row++;
                                                                        checkRow = 1;
                                                                    }
                                                                }
                                                                if (column >= Minimap.chunkSize) {
                                                                    break;
                                                                }
                                                                checkColumn = 0;
                                                            }
                                                        }
                                                        // The random tint is filled over the whole chunk box
                                                        // with mode 2 after every level has been drawn, and
                                                        // before the box is copied out.
                                                        sceneContext.fillRect(0, 0, Minimap.chunkSize * 4, Minimap.chunkSize * 4, tintColor, 2);
                                                        // Each tile is 4 pixels wide, so the 104-tile window
                                                        // spans 416 pixels at 48..463 on both axes, inside a
                                                        // 48-pixel border of the 512 sprite. Y is flipped.
                                                        // With Minimap.chunkSize 8, the chunk at startX, startY
                                                        // lands at x 48, y 464 - 32 = 432, which is the
                                                        // bottom-left corner.
                                                        Minimap.image.copyArea(4 * (chunkX + -startX) + 48, 464 - (chunkY + -startY) * 4 - Minimap.chunkSize * 4,
                                                                Minimap.chunkSize * 4, 4 * Minimap.chunkSize, 0, 0);
                                                        chunkY += Minimap.chunkSize;
                                                        checkChunkY = 1;
                                                        break;
                                                    }
                                                    checkLevel = 0;
                                                    continue;
                                                }
                                                int column = 0;
                                                int checkColumn;
                                                if (flowFlag != 0) {
                                                    checkColumn = 0;
                                                } else {
                                                    checkColumn = 1;
                                                }
                                                while (true) {
                                                    if (checkColumn != 0) {
                                                        if (Minimap.chunkSize <= column) {
                                                            // Draws this level's terrain for the chunk's tiles,
                                                            // from chunkX and chunkY up to chunkX + chunkSize
                                                            // and chunkY + chunkSize, using the visibility grid
                                                            // just filled.
                                                            ObjectDefinition.sharedLayers[level]
                                                                    .drawOverview(0, 0, 1024, chunkX, chunkY, chunkX - -Minimap.chunkSize, chunkY - -Minimap.chunkSize,
                                                                    blocked);
                                                            if (!CommandNode.pendingFlag) {
                                                                // Wall offsets run from -4 to chunkSize - 1 on both
                                                                // axes. A negative dx puts a box left of pixel 0,
                                                                // and a negative dy puts it below the box height,
                                                                // outside the rectangle set by setClipRect.
                                                                int dx = -4;
                                                                int checkDx;
                                                                if (flowFlag != 0) {
                                                                    checkDx = 0;
                                                                } else {
                                                                    checkDx = 1;
                                                                }
                                                                wallOffsets: while (true) {
                                                                    if (checkDx == 0) {
                                                                        int dy = -4;
                                                                        int checkDy;
                                                                        if (flowFlag != 0) {
                                                                            checkDy = 0;
                                                                        } else {
                                                                            checkDy = 1;
                                                                        }
                                                                        while (true) {
                                                                            if (checkDy != 0) {
                                                                                if (~dy <= ~Minimap.chunkSize) {
                                                                                    dx++;
                                                                                    checkDx = 1;
                                                                                    continue wallOffsets;
                                                                                }
                                                                                checkDy = 0;
                                                                                continue;
                                                                            }
                                                                            int worldX = chunkX - -dx;
                                                                            int worldY = dy + chunkY;
                                                                            // Tiles before the window's start are skipped, and
                                                                            // so are tiles that CharTable.isVisible does not
                                                                            // report for this level.
                                                                            if (worldX >= startX && worldY >= startY
                                                                                    && CharTable.isVisible(worldX, worldY, plane, (byte) 97, level)) {
                                                                                int drawLevel = level;
                                                                                // On a bridge tile, the walls are read from one
                                                                                // level down, and a level that drops below 0 is
                                                                                // skipped. ~drawLevel <= -1 means drawLevel >= 0.
                                                                                if (CollisionCheck.isBridge(27156, worldX, worldY)) {
                                                                                    drawLevel--;
                                                                                }
                                                                                if (~drawLevel <= -1) {
                                                                                    // The box y flips rows. With chunkSize 8, dy 0 lands
                                                                                    // at y = -4 + 32 = 28, the bottom row of the chunk,
                                                                                    // and dy 7 lands at y 0. The first argument is
                                                                                    // unused by drawWalls.
                                                                                    drawWalls(key - 2857, sceneContext, worldX, 4 * dx, doorColor,
                                                                                            -4 + 4 * (Minimap.chunkSize - dy), drawLevel, worldY, wallColor);
                                                                                }
                                                                            }
                                                                            dy++;
                                                                            checkDy = 1;
                                                                        }
                                                                    }
                                                                    if (~Minimap.chunkSize >= ~dx) {
                                                                        break;
                                                                    }
                                                                    checkDx = 0;
                                                                }
                                                            }
                                                            level++;
                                                            checkLevel = 1;
                                                            break;
                                                        }
                                                        checkColumn = 0;
                                                        continue;
                                                    }
                                                    int row = 0;
                                                    int checkRow;
                                                    if (flowFlag != 0) {
                                                        checkRow = 0;
                                                    } else {
                                                        checkRow = 1;
                                                    }
                                                    while (true) {
                                                        if (checkRow != 0) {
                                                            if (row >= Minimap.chunkSize) {
                                                                column++;
                                                                checkColumn = 1;
                                                                break;
                                                            }
                                                            checkRow = 0;
                                                            continue;
                                                        }
                                                        // blocked is only Minimap.chunkSize square. It is reused
                                                        // for every level and fully rewritten here before
                                                        // drawMinimap reads it.
                                                        blocked[column][row] = CharTable.isVisible(chunkX + column, chunkY - -row, plane, (byte) 22, level);
                                                        row++;
                                                        checkRow = 1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                checkPixel = 0;
                                continue;
                            }
                            // -16777216 is 0xff000000, an opaque black pixel.
                            pixels[pixelIndex] = -16777216;
                            pixelIndex++;
                            checkPixel = 1;
                        }
                    }
                    checkTileX = 0;
                    continue;
                }
                int loadY = startY;
                int checkLoadY;
                if (flowFlag != 0) {
                    checkLoadY = 0;
                } else {
                    checkLoadY = 1;
                }
                while (true) {
                    if (checkLoadY != 0) {
                        // ~a >= ~b means loadY >= startY + 104, which ends this column of the load
                        // check.
                        if (~(startY + 104) >= ~loadY) {
                            tileX++;
                            checkTileX = 1;
                            break;
                        }
                        checkLoadY = 0;
                        continue;
                    }
                    int loadLevel = plane;
                    int checkLoadLevel;
                    if (flowFlag != 0) {
                        checkLoadLevel = 0;
                    } else {
                        checkLoadLevel = 1;
                    }
                    while (true) {
                        if (checkLoadLevel != 0) {
                            // ~loadLevel < -4 means loadLevel > 3, so levels from plane up to 3
                            // are checked.
                            if (~loadLevel < -4) {
                                loadY++;
                                checkLoadY = 1;
                                break;
                            }
                            checkLoadLevel = 0;
                            continue;
                        }
                        if (CharTable.isVisible(tileX, loadY, plane, (byte) 30, loadLevel)) {
                            int effectiveLevel = loadLevel;
                            // key ^ 0xffffde80 is 27156 for key -19308, the value the wall pass
                            // gives CollisionCheck.isBridge directly.
                            if (CollisionCheck.isBridge(key ^ 0xffffde80, tileX, loadY)) {
                                effectiveLevel--;
                            }
                            if (effectiveLevel >= 0) {
                                // &= on booleans does not short-circuit, so checkLocations runs
                                // for every visible tile even after one has returned false, and a
                                // single false keeps loaded false.
                                loaded &= MapRegionLoader.checkLocations(effectiveLevel, loadY, tileX, (byte) -128);
                            }
                        }
                        loadLevel++;
                        checkLoadLevel = 1;
                    }
                }
            }
        } catch (RuntimeException e21) {
            throw PacketBuffer.wrapError(e21, new StringBuffer("pp.D(").append(plane).append(',').append(key).append(',').append(sceneContext != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Hands the layer's matrix to LayerRenderer.renderLayers. It takes the pending matrix if there
     * is one or if the layer is not deferred; otherwise a deferred layer rebuilds it with flags
     * 131072.
     */
    public final void flushModel(byte guard, SceneContext sceneContext) {
        try {
            flushCalls++;
            Matrix matrix = null;
            if (this.pendingState == null && this.deferred) {
                ColorTable data = loadWidgetData((byte) 89, sceneContext, true, 131072);
                if (data != null) {
                    matrix = data.matrix;
                }
            } else {
                matrix = this.pendingState;
                this.pendingState = null;
            }
            // The pending matrix has already been cleared at this point. Any guard other than 76
            // therefore drops it without rendering; getId(false), which passes -51, does exactly
            // that.
            if (guard != 76) {
                return;
            }
            if (matrix != null) {
                LayerRenderer.renderLayers(matrix, this.layer, this.x, this.z, null);
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.A(").append(guard).append(',').append(sceneContext != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Positions the cached widget for drawing and returns the overlay value it was bound to. It
     * returns null when there is no widget, when guard is not 7, or when the layer has no overlay.
     */
    final PendingValue buildFrame(SceneContext sceneContext, int guard) {
        try {
            prepareCalls++;
            if (this.widget == null) {
                return null;
            }
            Transform transform = sceneContext.createCamera();
            // The camera is moved by the object's offsets as well as its position: x + offsetX, y,
            // and z + offsetZ (z - -offsetZ is an addition).
            transform.translate(this.offsetX + this.x, this.y, this.z - -this.offsetZ);
            if (guard != 7) {
                return null;
            }
            // With guard 7, guard ^ 80 is 87. The widget is bound to the first slot of a new
            // one-value PendingValue, or to null when there is no overlay.
            PendingValue overlay = this.hasOverlay ? PendingValue.create(guard ^ 80, 1) : null;
            this.widget.bind(transform, overlay == null ? null : overlay.values[0], 0);
            return overlay;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.K(").append(sceneContext != null ? "{...}" : "null").append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Commits the cached widget, if there is one. Any guard other than -21910 also drops the
     * shared ObjectCache.
     */
    public final void reset(int guard) {
        try {
            clearCalls++;
            if (guard != -21910) {
                cache = null;
            }
            if (this.widget != null) {
                this.widget.commit();
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.R(").append(guard).append(')').toString());
        }
    }

    WidgetLayer(SceneContext sceneContext, ObjectDefinition objectDefinition, int level, int x, int y, int z, boolean hidden, int extentX, int extentY, int extentZ, int flags, int priority) {
        // Flags.pack combines flags and priority for the superclass. The same two values are also
        // kept here as bytes.
        super(x, y, z, extentX, extentY, extentZ, Flags.pack(flags, priority, -20999));
        try {
            ColorTable loadWidgetData;
            // ~v != -1 means v != 0, so only a definition with a nonzero interactionFlag on a
            // layer that is not hidden gets an overlay.
            this.hasOverlay = ~objectDefinition.interactionFlag != -1 && !hidden;
            this.priority = (byte) priority;
            this.flags = (byte) flags;
            // x and z are stored again as shorts after the superclass call, so positions outside
            // -32768 to 32767 wrap.
            this.x = (short) x;
            this.packedId = (short) objectDefinition.instanceId;
            this.layer = (byte) level;
            this.z = (short) z;
            this.hidden = hidden;
            // deferred must be worked out before the first load, because it decides whether that
            // load runs with deferLoad.
            this.deferred = sceneContext.isAccelerated() && objectDefinition.clipsTerrain && !this.hidden && Node.detailLevel != 0;
            // Guard 93 is above 77, so the load goes ahead, with flags 1024. When it gives null,
            // both widget and pendingState stay null. Later lookups then build a model on demand,
            // and only a deferred layer can produce a matrix.
            loadWidgetData = loadWidgetData((byte) 93, sceneContext, this.deferred, 1024);
            if (loadWidgetData != null) {
                this.widget = loadWidgetData.model;
                this.pendingState = loadWidgetData.matrix;
                return;
            }
            return;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.<init>(").append(sceneContext != null ? "{...}" : "null").append(',').append(objectDefinition != null ? "{...}" : "null").append(',').append(level).append(',').append(x).append(',').append(y).append(',').append(z).append(',').append(hidden).append(',').append(extentX).append(',').append(extentY).append(',').append(extentZ).append(',').append(flags).append(',').append(priority).append(')').toString());
        }
    }

    /**
     * Builds a model and matrix pair through the layer's ObjectDefinition. It picks the height
     * layer below and the one above from this layer's level and hidden flag. Every caller here
     * passes a guard of 89, 93, 96 or 118, all above 77.
     */
    private final ColorTable loadWidgetData(byte guard, SceneContext sceneContext, boolean deferLoad, int requiredFlags) {
        int flowFlag = client.unusedFlag;
        try {
            HeightLayer heightLayer;
            HeightLayer upperLayer;
            loadCalls++;
            ObjectDefinition definition = ModelCache2.loadModel(0, this.packedId & 65535);
            // A guard of 77 or less returns null after the definition has already been looked up.
            if (guard <= 77) {
                return null;
            }
            // A hidden layer reads its own level from MapRegionLoader2.tileObjectCache and uses
            // sharedLayers[0] as the layer above. With a zero flow flag, the build returns here.
            if (this.hidden) {
                heightLayer = MapRegionLoader2.tileObjectCache[this.layer];
                upperLayer = ObjectDefinition.sharedLayers[0];
                if (flowFlag == 0) {
                    return definition.buildModel(upperLayer, -102, this.z, this.priority, this.flags, heightLayer, requiredFlags, this.y, sceneContext, this.x, deferLoad);
                }
            }
            // Levels 0 to 2 pass the next shared layer up. Level 3 has none and passes null.
            if (this.layer < 3) {
                upperLayer = ObjectDefinition.sharedLayers[this.layer + 1];
                if (flowFlag != 0) {
                    upperLayer = null;
                }
            } else {
                upperLayer = null;
            }
            heightLayer = ObjectDefinition.sharedLayers[this.layer];
            return definition.buildModel(upperLayer, -102, this.z, this.priority, this.flags, heightLayer, requiredFlags, this.y, sceneContext, this.x, deferLoad);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.E(").append(guard).append(',').append(sceneContext != null ? "{...}" : "null").append(',').append(deferLoad).append(',').append(requiredFlags).append(')').toString());
        }
    }

    /**
     * Reports whether the layer rebuilds its model on demand.
     */
    public final boolean hasPendingUpdate(int guard) {
        try {
            deferredCheckCalls++;
            // Integer remainder by zero throws ArithmeticException. For a guard from -46 to 44,
            // (guard + 1) / 46 is 0, so the call ends in the wrapped error and gives no result.
            int check = -76 % ((guard - -1) / 46);
            return this.deferred;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.S(").append(guard).append(')').toString());
        }
    }

    /**
     * Returns the definition id without sign. drawWalls and renderRegion pass true and only read
     * it.
     */
    public final int getId(boolean valid) {
        try {
            packedIdCalls++;
            if (!valid) {
                // With valid false, flushModel runs first with guard -51 and no scene context,
                // which clears any pending matrix.
                flushModel((byte) -51, (SceneContext) null);
            }
            return this.packedId & 65535;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.W(").append(valid).append(')').toString());
        }
    }

    /**
     * Drops sharedCache and the ObjectCache. Neither is made again in the code shown, except by
     * the static initializer.
     */
    public static void clearCaches(int guard) {
        try {
            sharedCache = null;
            cache = null;
            // Only guard 6000 skips the extra renderRegion call. updateSlots passes 18, so it also
            // runs renderRegion(113, -20, null).
            if (guard != 6000) {
                renderRegion(113, -20, null);
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.N(").append(guard).append(')').toString());
        }
    }

    /**
     * Passes straight through to findWidget with guard -117, which leaves deferred unchanged.
     */
    public final ToolkitModel getModel(SceneContext sceneContext, int requiredFlags, byte guard) {
        try {
            getWidgetCalls++;
            // Integer division by zero throws ArithmeticException. For a guard from 0 to 92,
            // (guard - 46) / 47 is 0, so the call fails before the lookup.
            int check = -83 / ((guard - 46) / 47);
            return findWidget(requiredFlags, -117, sceneContext);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.J(").append(sceneContext != null ? "{...}" : "null").append(',').append(requiredFlags).append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Counts the call and, for any guard of 114 or below, drops sharedCache. The scene context is
     * read only for the error text.
     */
    final void render(SceneContext sceneContext, int guard) {
        // As in getRotation, the new count is stored inside the try, before the guard check.
        int nextCount = clearLayerCalls + 1;
        try {
            clearLayerCalls = nextCount;
            if (guard <= 114) {
                sharedCache = null;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer("pp.B(").append(sceneContext != null ? "{...}" : "null").append(',').append(guard).append(')').toString());
        }
    }

    static Class loadClass(String str) {
        try {
            // The name is looked up with no package, through the calling class's loader.
            return Class.forName(str);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is turned into a NoClassDefFoundError that
            // carries the same message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // The caches are made once when the class loads. reset, clearCaches, prepareModel and
        // render can later set them to null.
        sharedCache = PanelWindow.createHelper(-13735);
        lastIndex = -1;
        cache = new ObjectCache(50);
    }

    // call counters, zeroed by ParamTable.resetState
    static int zoomCounter;
    static int jumpCounter;
}
