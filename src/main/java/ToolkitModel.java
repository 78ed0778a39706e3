/**
 * Defines an abstract renderable model whose subclasses supply the toolkit's draw, transform and
 * query primitives, together with static helpers and shared state for camera yaw, ground-item
 * piles, overlay definitions and widget animations. The final drawing methods take a face group
 * from a MapDimensions frame, and optionally the matching group of a next frame when both use the
 * same CacheHolder. They pass the group to drawFaces, which walks the faces in index order and
 * interpolates their values. Each face then goes through rotateVertices, which adjusts the values
 * for an orientation and calls drawPolygons or drawLines, and the caller ends with one flush. Most
 * methods also bump their own static call counter.
 */
abstract class ToolkitModel {

    /**
     * Call counters: itemCounter counts drawItem calls, renderCounter renderTile, lightCounter
     * reset and sceneCounter resetState.
     */
    static int itemCounter = 0;

    static int renderCounter = 0;

    /**
     * Neither lightIndex nor tickCounter is read or written anywhere in this class.
     */
    static int lightIndex = 0;

    static int lightCounter = 0;

    static int sceneCounter = 0;

    static int tickCounter = 0;

    /**
     * A yaw key: marks the key pressed this tick (SharedStateBase.pendingFlag, which GameTick
     * consumes) and the camera moved, then either steps the yaw (locked camera) or eases the yaw
     * turn speed toward 24.
     */
    static final void resetState(byte b) {
        try {
            sceneCounter++;
            // Only the first yaw key handled in a tick has an effect; any later call returns here
            // until pendingFlag is cleared again.
            if (SharedStateBase.pendingFlag) {
                return;
            }
            CameraYaw.moved = true;
            SharedStateBase.pendingFlag = true;
            // As a side effect, any b above -81 drops pixelRows.
            if (b > -81) {
                pixelRows = null;
            }
            if (CameraYaw.cameraLocked) {
                // Snaps forward to the next multiple of 128 that is at least 64 past the current
                // angle: 0 gives 128, 64 gives 128, 65 gives 256 and 100 gives 256.
                CameraYaw.angle = (int) CameraYaw.angle + 191 & ~0x7f;
            } else {
                // Moves the turn speed halfway to 24 on each call: 0, 12, 18, 21.
                CameraYaw.turnSpeed += (24.0F - CameraYaw.turnSpeed) / 2.0F;
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.N(" + b + ')');
        }
    }

    /**
     * The interface fonts by font id (CachedTile.getFont), built for the current toolkit.
     */
    static ObjectCache fontCache;

    /**
     * Nothing in this class fills these rows; resetState, clearAll and loadDefinition set them to
     * null, depending on their first argument.
     */
    static int[][] pixelRows;

    static {
        // Built once when the class loads; clearAll and drawObject may set it back to null, and
        // nothing in this class rebuilds it.
        fontCache = new ObjectCache(20);
    }

    /**
     * Rebuilds the ground-item entity for one tile from its pile. The first item supplies
     * baseLevel and baseDepth, the first later item with a different level supplies level and
     * depth, and later items differing from both supply nextLevel and nextDepth. The result is
     * then placed at the tile's interpolated height.
     */
    static final void placeObjects(int localLoc, int localSX,
                                   int localSZ, int level) {
        int flag = client.unusedFlag;
        try {
            moveCounter++;
            // Nothing is placed until MapLoader.regionTiles exists.
            if (MapLoader.regionTiles == null) {
                return;
            }
            // Java masks int shift distances to five bits, so the key is level << 28 | localSZ <<
            // 14 | localSX; for example level 1, z 3, x 5 gives 268435456 + 49152 + 5.
            GroundItemPile loader = (GroundItemPile) GroundItems.piles.get((long) (level << 1551110076 | localSZ << 1192202926 | localSX), 23576);
            // With no pile, or an empty one, any entity already on the tile is removed and the
            // tile is left empty.
            if (loader == null) {
                TileUtil.removeGroundItems(level, localSX, localSZ);
                return;
            }
            Notices first = (Notices) loader.items.advanceFirst((byte) 61);
            // The divisor is zero, so ArithmeticException is thrown and wrapped, when localLoc
            // lies between -64 and 46; a value such as 47 gives -56 / 56 = -1 and passes.
            int unused = 2 / ((-9 - localLoc) / 56);
            if (first == null) {
                TileUtil.removeGroundItems(level, localSX, localSZ);
                return;
            }
            // The removed tile entity is reused when one existed; otherwise a fresh one is made.
            ItemPileEntity locInfo = (ItemPileEntity) TileUtil.removeGroundItems(level, localSX, localSZ);
            if (locInfo == null) {
                locInfo = new ItemPileEntity();
                if (flag != 0) {
                    locInfo.nextLevel = -1;
                    locInfo.level = -1;
                }
            } else {
                // A reused entity may still hold an older pile's level and nextLevel, so both are
                // cleared to -1 before the pile is scanned.
                locInfo.nextLevel = -1;
                locInfo.level = -1;
            }
            locInfo.baseLevel = first.level;
            locInfo.baseDepth = first.depth;
            // Scans from the item after the first one. The inner loop reuses the same cursor, so
            // items before the second distinct level are never looked at again.
            for (; ; ) {
                Notices second = (Notices) loader.items.nextCursor(38);
                if (second == null) {
                    break;
                }
                // Example: levels 5, 5, 7, 9, 7 give baseLevel 5 and level 7, and then 9 as
                // nextLevel, because the trailing 7 matches level and is skipped.
                if (locInfo.baseLevel != second.level) {
                    locInfo.depth = second.depth;
                    locInfo.level = second.level;
                    for (; ; ) {
                        Notices third = (Notices) loader.items.nextCursor(-118);
                        if (third == null) {
                            break;
                        }
                        // ~a != ~b is just a != b. With client.unusedFlag at zero the loop does
                        // not stop at a match, so the last item whose level differs from both
                        // baseLevel and level is the one kept.
                        if (~third.level != ~locInfo.baseLevel && (~locInfo.level != ~third.level || flag != 0)) {
                            locInfo.nextLevel = third.level;
                            locInfo.nextDepth = third.depth;
                            if (flag != 0) {
                                break;
                            }
                        }
                    }
                    // The height is sampled at the tile centre, (x << 7) + 64: tile x 3 samples at
                    // 448.
                    ParamTable.setTileLocation(level, localSX, localSZ, GameUtils.getTileHeight(level, 0, 64 + (localSZ << -2114597689), (localSX << 1597888231) + 64), locInfo);
                    return;
                }
                if (flag != 0) {
                    break;
                }
            }
            // Reached when every item shares the first item's level; level and nextLevel then keep
            // the -1 set above, or a new entity's own values.
            ParamTable.setTileLocation(level, localSX, localSZ, GameUtils.getTileHeight(level, 0, 64 + (localSZ << -2114597689), (localSX << 1597888231) + 64), locInfo);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.AA(" + localLoc + ',' + localSX + ',' + localSZ + ',' + level + ')');
        }
    }

    /**
     * Drops the static tables. For fontCache to be dropped as well, i must be at most -17 or at
     * least 99; for example i = 100 gives (59 / 58) = 1.
     */
    public static void clearAll(int i) {
        try {
            subInterfaceMovePacket = null;
            tileArray = null;
            pixelRows = null;
            // The divisor is zero for i from -16 to 98. That throws ArithmeticException after the
            // first three fields are cleared but before fontCache is.
            int unused = -17 / ((i - 41) / 58);
            fontCache = null;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.KA(" + i + ')');
        }
    }

    static int moveCounter = 0;

    static int pickCounter = 0;

    /**
     * Called only by rotateVertices in this class, and only when its childFlag is non-zero.
     */
    abstract ToolkitModel createChild(byte b, int i, boolean bool);

    /**
     * drawObject calls this once per visible face, plus an all-zero call first when the face has a
     * coordC entry.
     */
    abstract void setBounds(int type, int first, int second, int third);

    /**
     * Every drawing entry point returns before touching any face groups when this is false.
     */
    abstract boolean isVisible();

    abstract boolean isLoaded();

    /**
     * Sends each visible face of one frame's group to setBounds and then flushes once. No
     * interpolation or orientation is applied, unlike drawItem.
     */
    final void drawObject(int nodeIndex, int check, MapDimensions mapDimensions) {
        int flag = client.unusedFlag;
        try {
            pickCounter++;
            // A nodeIndex of -1 means there is no frame to draw.
            if (nodeIndex == -1) {
                return;
            }
            if (!isVisible()) {
                return;
            }
            // Any check of 23 or below also drops the static fontCache.
            if (check <= 23) {
                fontCache = null;
            }
            FaceGroup nodes = mapDimensions.faceGroups[nodeIndex];
            CacheHolder holder = nodes.holder;
            int index = 0;
            boolean checkBound = flag == 0;
            // The checkBound toggle makes this loop alternate a bound test with one element step,
            // so with client.unusedFlag at zero it visits indices 0 to count - 1 in order.
            while (true) {
                if (checkBound) {
                    if (index >= nodes.count) {
                        flush();
                        return;
                    }
                    checkBound = false;
                } else {
                    int face = nodes.indices[index];
                    if (holder.visible[face]) {
                        // ~x != 0 means x != -1, so the extra all-zero setBounds is issued only
                        // for faces that carry a coordC.
                        if (~nodes.coordC[index] != 0) {
                            setBounds(0, 0, 0, 0);
                        }
                        setBounds(holder.faceTypes[face], nodes.coordB[index], nodes.coordA[index], nodes.coordD[index]);
                    }
                    index++;
                    checkBound = true;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.K(" + nodeIndex + ',' + check + ',' + (mapDimensions != null ? "{...}" : "null") + ')');
        }
    }

    static int frameCounter = 0;

    /**
     * Returns the cached definition for id, or builds it from archive 4 and caches it. A missing
     * file still yields an init-only definition that is cached, so later lookups for that id skip
     * the archive.
     */
    static final OverlayDefinition loadDefinition(int i, int id) {
        try {
            frameCounter++;
            OverlayDefinition reference = (OverlayDefinition) DefinitionCache.entries.getObject((long) id, 0);
            if (reference != null) {
                return reference;
            }
            byte[] data = client.spareBuffer.getFile(4, -20334, id);
            reference = new OverlayDefinition();
            // Side effect: any i of -92 or more drops pixelRows; setSprite's call with 114 does
            // this.
            if (i >= -92) {
                pixelRows = null;
            }
            if (data != null) {
                reference.load(id, new ByteStream(data), (byte) 75);
            }
            // init runs whether or not file data was loaded, so defaults are set up either way.
            reference.init(79, id);
            DefinitionCache.entries.insertAt(128, id, reference);
            return reference;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.IA(" + i + ',' + id + ')');
        }
    }

    /**
     * clearAll and drawTerrainNode, for any baseX other than 16383, set this back to null.
     */
    static ClientActions subInterfaceMovePacket = new ClientActions(33, 10);

    static int modelCounter = 0;

    abstract void setWidth(int i);

    /**
     * updateCounter counts drawTerrainNode calls and modelCounter drawModel calls.
     */
    static int updateCounter = 0;

    abstract void recolor(short from, short to);

    abstract void retexture(short from, short to);

    /**
     * Draws one frame's face group, interpolated toward the next frame's group when z1 is given.
     * zoom is the divisor and z1index the elapsed amount that drawFaces uses.
     */
    final void renderTile(int zoom, MapDimensions z1, MapDimensions z0, int[] fb, int frame, int nextFrame, int skipIndex, int trx, int level, boolean iterate, int z1index) {
        try {
            renderCounter++;
            // ~frame == skipIndex holds when frame equals -skipIndex - 1; with skipIndex 0 a frame
            // of -1 is skipped.
            if (~frame == skipIndex) {
                return;
            }
            if (!isVisible()) {
                return;
            }
            FaceGroup nodes = z0.faceGroups[frame];
            CacheHolder holder1 = nodes.holder;
            FaceGroup nodes0 = null;
            // The next frame is used only if its group shares the same CacheHolder; otherwise the
            // faces are drawn without interpolation.
            if (z1 != null) {
                nodes0 = z1.faceGroups[nextFrame];
                if (holder1 != nodes0.holder) {
                    nodes0 = null;
                }
            }
            drawFaces(zoom, holder1, (byte) -100, nodes0, nodes, iterate, level, trx, null, false, fb, z1index);
            flush();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.O(" + zoom + ',' + (z1 != null ? "{...}" : "null") + ',' + (z0 != null ? "{...}" : "null") + ',' + (fb != null ? "{...}" : "null") + ',' + frame + ',' + nextFrame + ',' + skipIndex + ',' + trx + ',' + level + ',' + iterate + ',' + z1index + ')');
        }
    }

    abstract int getFlags();

    /**
     * Resets loading, login and scene bookkeeping. Any i above -65 recurses once with -65, so the
     * assignments run twice and lightCounter rises by 2 instead of 1.
     */
    static final void reset(int i) {
        try {
            SharedStateBase.resetFlag = false;
            if (i > -65) {
                reset(-65);
            }
            LoadingScreen.pendingCount = 0;
            Interface.loginResponse = -3;
            lightCounter++;
            client.spriteSeed = 0;
            SceneCache.frameCount = 0;
            BaseScene.spareCounter = 1;
            SceneUtils.defaultIndex = -1;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.B(" + i + ')');
        }
    }

    abstract boolean tryPlace(int x, int y, Transform transform, boolean bool);

    static int transformCounter = 0;

    abstract int getFrame();

    abstract void setYaw(int i);

    abstract int getIndex();

    abstract int getOrientation();

    abstract void merge(ToolkitModel abastractScene, int small, int property, int i, boolean animated);

    /**
     * Queues an update of type 11 for id, with layer stored as primary and priority as secondary.
     */
    static final void setSprite(int i, int layer, int id, int priority) {
        try {
            transformCounter++;
            // Any i other than 16383 first loads overlay definition 3, which also drops pixelRows.
            if (i != 16383) {
                loadDefinition(114, 3);
            }
            QueuedUpdate sprite = QueuedUpdate.create(11, (byte) 95, id);
            sprite.init(false);
            sprite.secondary = priority;
            sprite.primary = layer;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.D(" + i + ',' + layer + ',' + id + ',' + priority + ')');
        }
    }

    /**
     * resetCounter counts resetAnimations calls and transformCounter setSprite calls.
     */
    static int resetCounter = 0;

    /**
     * Resets the animation state of every widget in the group from the given index on.
     */
    static final void resetAnimations(int groupId, int start) {
        int flag = client.unusedFlag;
        try {
            resetCounter++;
            // If the group is not loaded yet, nothing is reset.
            if (!Library3D.ensureLoaded(-1, groupId)) {
                return;
            }
            CachedTile[] widgets = Widgets.groups[groupId];
            int index = start;
            boolean checkBound = flag == 0;
            while (true) {
                if (checkBound) {
                    // A start at or past the end resets nothing; a negative start throws
                    // ArrayIndexOutOfBoundsException, which is wrapped.
                    if (widgets.length <= index) {
                        return;
                    }
                    checkBound = false;
                } else {
                    CachedTile widget = widgets[index];
                    if (widget != null) {
                        widget.animationFrame = 0;
                        widget.animationTick = 0;
                        // framePosition restarts at 1, whereas the frame and tick restart at 0.
                        widget.framePosition = 1;
                    }
                    index++;
                    checkBound = true;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.UA(" + groupId + ',' + start + ')');
        }
    }

    abstract int getRotation();

    abstract void setAlpha(int i);

    abstract void setHeight(int i);

    /**
     * Tilts and lifts the model to sit on the terrain. Corner heights are sampled half of
     * nodeIndex either side of baseY and half of baseZ either side of centerZ. Integer division
     * means a nodeIndex of 5 samples 2 either side.
     */
    final void drawTerrainNode(int nodeIndex, HeightLayer heightNodes, int centerZ, int baseX, int baseY, int baseZ, int offset) {
        try {
            updateCounter++;
            // Any baseX other than 16383 clears the static subInterfaceMovePacket.
            if (baseX != 16383) {
                subInterfaceMovePacket = null;
            }
            int heightNorth = 0;
            int heightEast = 0;
            int heightSouth = heightNodes.interpolateHeight(baseY - -(-nodeIndex / 2), -baseZ / 2 + centerZ);
            int heightSouthEast = heightNodes.interpolateHeight(nodeIndex / 2 + baseY, -baseZ / 2 + centerZ);
            int heightNorthWest = heightNodes.interpolateHeight(-nodeIndex / 2 + baseY, baseZ / 2 + centerZ);
            int heightNorthEast = heightNodes.interpolateHeight(baseY + nodeIndex / 2, baseZ / 2 + centerZ);
            // ~a < ~b is a > b, so each of these four picks the lower of its two corners: southMin
            // = min(S, SE), northMin = min(NE, NW), eastMin = min(SE, NE) and westMin = min(NW,
            // S).
            int southMin = ~heightSouthEast < ~heightSouth ? heightSouth : heightSouthEast;
            int northMin = heightNorthEast <= heightNorthWest ? heightNorthEast : heightNorthWest;
            int eastMin = ~heightSouthEast > ~heightNorthEast ? heightSouthEast : heightNorthEast;
            int westMin = heightNorthWest > heightSouth ? heightSouth : heightNorthWest;
            if (baseZ != 0) {
                // 2607.59... is 16384 / 2π, so the angle lands in the 0 to 16383 range. southMin
                // 100, northMin 0 and baseZ 100 give atan2 = π/4, which is 2048. A negative angle
                // wraps, so -2048 becomes 14336.
                heightNorth = 0x3fff & (int) (2607.5945876176133 * Math.atan2(-northMin + southMin, baseZ));
                // A zero tilt is not sent, and a zero baseZ skips the tilt altogether, which also
                // avoids atan2 along a zero extent.
                if (heightNorth != 0) {
                    setHeight(heightNorth);
                }
            }
            if (nodeIndex != 0) {
                heightEast = 0x3fff & (int) (Math.atan2(westMin - eastMin, nodeIndex) * 2607.5945876176133);
                // ~x != -1 is x != 0.
                if (~heightEast != -1) {
                    setAlpha(heightEast);
                }
            }
            int heightSum = heightNorthEast + heightSouth;
            // heightSum becomes the smaller diagonal sum, min(NE + S, NW + SE).
            if (~heightSum < ~(heightNorthWest + heightSouthEast)) {
                heightSum = heightNorthWest + heightSouthEast;
            }
            // The shift distance masks to 1, so lift is half the smaller diagonal sum less offset.
            // NE 10, S 20, NW 30 and SE 40 give min(30, 70) >> 1 = 15, minus offset.
            int lift = (heightSum >> -2039155103) + -offset;
            if (lift == 0) {
                return;
            }
            moveTo(0, lift, 0);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.V(" + nodeIndex + ',' + (heightNodes != null ? "{...}" : "null") + ',' + centerZ + ',' + baseX + ',' + baseY + ',' + baseZ + ',' + offset + ')');
        }
    }

    abstract int getMode();

    /**
     * Each drawing entry point calls this exactly once, after all of its faces are sent.
     */
    abstract void flush();

    abstract void setFlags(int i);

    /**
     * Applies the frame's transforms; when a next frame and an elapsed amount are given,
     * the values are interpolated between the two frames.
     */
    private final void drawFaces(int zoom, CacheHolder holder, byte b, FaceGroup zoomed, FaceGroup unzoomed, boolean iterate, int level, int trx, boolean[] mask, boolean maskValue, int[] fb, int z1index) {
        // The first branch runs only when a next group exists and z1index is non-zero (~z1index !=
        // -1). Otherwise the second loop below draws the current group as it is.
        int flag = client.unusedFlag;
        try {
            faceCounter++;
            if (zoomed != null && ~z1index != -1) {
                int currentIndex = 0;
                int nextIndex = 0;
                int face = 0;
                boolean checkBound = flag == 0;
                while (true) {
                    if (checkBound) {
                        // Faces are visited from 0 to faceCount - 1. The two cursors advance only
                        // on a match, so both groups' indices must ascend for every entry to be
                        // seen.
                        if (face >= holder.faceCount) {
                            // The divisor is zero for b from -74 to 20. The shown calls pass -100,
                            // 96, 42 and 104, which give 1, -2, -1 and -2.
                            int unused = -59 / ((-27 - b) / 48);
                            return;
                        }
                        checkBound = false;
                    } else {
                        boolean inCurrent = false;
                        if (currentIndex < unzoomed.count && face == unzoomed.indices[currentIndex]) {
                            inCurrent = true;
                        }
                        boolean inNext = false;
                        if (nextIndex < zoomed.count && zoomed.indices[nextIndex] == face) {
                            inNext = true;
                        }
                        faceBlock: {
                            if (inCurrent || inNext) {
                                // Masking drops a face whose mask entry differs from maskValue,
                                // unless its type is 0. Type-0 faces pass in both of drawModel's
                                // passes, and a skipped face still advances the cursors.
                                if (mask != null && mask[face] == !maskValue && holder.faceTypes[face] != 0) {
                                    if (inCurrent) {
                                        currentIndex++;
                                    }
                                    if (!inNext) {
                                        break faceBlock;
                                    }
                                    nextIndex++;
                                    if (flag == 0) {
                                        break faceBlock;
                                    }
                                }
                                int base = 0;
                                int faceType = holder.faceTypes[face];
                                if (faceType == 3) {
                                    // A face missing from one frame is interpolated against a
                                    // neutral value, 128 for type 3 and 0 for others, with coordC
                                    // -1 and no flags.
                                    base = 128;
                                }
                                short currentA;
                                short currentB;
                                short currentC;
                                short currentD;
                                byte currentFlags;
                                current: {
                                    if (inCurrent) {
                                        currentA = unzoomed.coordA[currentIndex];
                                        currentB = unzoomed.coordB[currentIndex];
                                        currentC = unzoomed.coordC[currentIndex];
                                        currentD = unzoomed.coordD[currentIndex];
                                        currentFlags = unzoomed.flags[currentIndex];
                                        currentIndex++;
                                        if (flag == 0) {
                                            break current;
                                        }
                                    }
                                    currentB = (short) base;
                                    currentD = (short) base;
                                    currentA = (short) base;
                                    currentC = -1;
                                    currentFlags = 0;
                                }
                                short nextD;
                                short nextA;
                                short nextC;
                                short nextB;
                                byte nextFlags;
                                next: {
                                    if (inNext) {
                                        nextD = zoomed.coordD[nextIndex];
                                        nextA = zoomed.coordA[nextIndex];
                                        nextC = zoomed.coordC[nextIndex];
                                        nextB = zoomed.coordB[nextIndex];
                                        nextFlags = zoomed.flags[nextIndex];
                                        nextIndex++;
                                        if (flag == 0) {
                                            break next;
                                        }
                                    }
                                    nextD = (short) base;
                                    nextB = (short) base;
                                    nextFlags = 0;
                                    nextA = (short) base;
                                    nextC = -1;
                                }
                                // A coordC other than -1 first sends a type-0 call with zero
                                // values, using the textures and flags of the face that coordC
                                // indexes. The current frame's coordC is preferred, and the next
                                // frame's is used only when the current one is -1.
                                if (currentC == -1) {
                                    if (nextC != -1) {
                                        rotateVertices(iterate, 0, 0, 0, 0, holder.faceTextures[nextC], trx & holder.faceFlags[nextC], level, 0, fb);
                                        if (flag != 0) {
                                            rotateVertices(iterate, 0, 0, 0, 0, holder.faceTextures[currentC], trx & holder.faceFlags[currentC], level, 0, fb);
                                        }
                                    }
                                } else {
                                    rotateVertices(iterate, 0, 0, 0, 0, holder.faceTextures[currentC], trx & holder.faceFlags[currentC], level, 0, fb);
                                }
                                int resultB;
                                int resultA;
                                int resultD;
                                interpolate: {
                                    // Flag bit 2 on the current face or bit 1 on the next face
                                    // turns interpolation off, and the current values are used.
                                    if ((2 & currentFlags) == 0 && (nextFlags & 1) == 0) {
                                        if (faceType == 2) {
                                            // angles wrap at 16384, so take the shortest way round
                                            int deltaB = 0x3fff & -currentB + nextB;
                                            int deltaA = 0x3fff & nextA - currentA;
                                            int deltaD = nextD + -currentD & 0x3fff;
                                            if (deltaB >= 8192) {
                                                deltaB -= 16384;
                                            }
                                            if (deltaA >= 8192) {
                                                deltaA -= 16384;
                                            }
                                            resultB = currentB - -(deltaB * z1index / zoom) & 0x3fff;
                                            resultA = currentA - -(z1index * deltaA / zoom) & 0x3fff;
                                            if (deltaD >= 8192) {
                                                deltaD -= 16384;
                                            }
                                            resultD = currentD - -(z1index * deltaD / zoom) & 0x3fff;
                                            if (flag == 0) {
                                                break interpolate;
                                            }
                                        }
                                        if (faceType == 7) {
                                            // For type 7 only B wraps, at 64: 60 to 4 gives a
                                            // delta of 8, and half of it gives 64 & 63 = 0. A and
                                            // D are linear.
                                            int deltaB = 0x3f & nextB + -currentB;
                                            if (deltaB >= 32) {
                                                deltaB -= 64;
                                            }
                                            resultA = currentA - -((nextA + -currentA) * z1index / zoom);
                                            resultB = 0x3f & z1index * deltaB / zoom + currentB;
                                            resultD = z1index * (nextD - currentD) / zoom + currentD;
                                            if (flag == 0) {
                                                break interpolate;
                                            }
                                        }
                                        // All other face types interpolate linearly as current +
                                        // (next - current) * z1index / zoom, truncated toward
                                        // zero.
                                        resultD = currentD - -(z1index * (nextD + -currentD) / zoom);
                                        resultA = z1index * (nextA + -currentA) / zoom + currentA;
                                        resultB = (nextB - currentB) * z1index / zoom + currentB;
                                        if (flag != 0) {
                                            resultD = currentD;
                                            resultB = currentB;
                                            resultA = currentA;
                                        }
                                    } else {
                                        resultD = currentD;
                                        resultB = currentB;
                                        resultA = currentA;
                                    }
                                }
                                // drawFaces' trx masks the face flags, and its level becomes
                                // rotateVertices' trx, the orientation selector.
                                rotateVertices(iterate, resultA, 0, resultB, resultD, holder.faceTextures[face], holder.faceFlags[face] & trx, level, faceType, fb);
                            }
                        }
                        face++;
                        checkBound = true;
                    }
                }
            }
            int index = 0;
            boolean checkBound = flag == 0;
            while (true) {
                if (checkBound) {
                    if (unzoomed.count <= index) {
                        return;
                    }
                    checkBound = false;
                    continue;
                }
                short face = unzoomed.indices[index];
                // The no-interpolation path applies the same mask rule, and the same coordC
                // pre-call, without the neutral defaults.
                if (mask == null || mask[face] == maskValue || holder.faceTypes[face] == 0) {
                    short textureIndex = unzoomed.coordC[index];
                    if (textureIndex != -1) {
                        rotateVertices(iterate, 0, 0, 0, 0, holder.faceTextures[textureIndex], holder.faceFlags[textureIndex] & trx, level, 0, fb);
                    }
                    rotateVertices(iterate, unzoomed.coordA[index], 0, unzoomed.coordB[index], unzoomed.coordD[index], holder.faceTextures[face], trx & holder.faceFlags[face], level, holder.faceTypes[face], fb);
                }
                index++;
                checkBound = true;
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.FB(" + zoom + ',' + (holder != null ? "{...}" : "null") + ',' + b + ',' + (zoomed != null ? "{...}" : "null") + ',' + (unzoomed != null ? "{...}" : "null") + ',' + iterate + ',' + level + ',' + trx + ',' + (mask != null ? "{...}" : "null") + ',' + maskValue + ',' + (fb != null ? "{...}" : "null") + ',' + z1index + ')');
        }
    }

    abstract void drawLines(int mesh, int[] values, int a, int offset, int b, int j, boolean flag);

    abstract void clearBuffers();

    abstract int getCount();

    abstract void scale(int x, int y, int z);

    abstract void commit();

    abstract void bind(Transform transform, RenderTarget surfaceTarget, int i);

    abstract Matrix transform(Matrix matrix);

    abstract void setMask(int i);

    abstract void setRoll(int i);

    /**
     * Reorients y and z for orientation trx 1, 2 or 3 and then emits the face. Any other trx
     * leaves the values as they are, and x is never changed.
     */
    private final void rotateVertices(boolean iterate, int x, int childFlag, int y, int z, int[] fb, int flagMask, int trx, int faceType, int[] fbRgb) {
        int flag = client.unusedFlag;
        try {
            adjust: {
                // Orientation 2 negates y and z for types 0 and 1, and negates them modulo 16384
                // for type 2; other types are unchanged.
                if (trx != 1) {
                    if (trx == 2) {
                        if (faceType != 0 && faceType != 1) {
                            if (faceType != 2) {
                                break adjust;
                            }
                            z = 0x3fff & -z;
                            y = -y & 0x3fff;
                            if (flag == 0) {
                                break adjust;
                            }
                        }
                        y = -y;
                        z = -z;
                        if (flag == 0) {
                            break adjust;
                        }
                    }
                    // Orientation 3 maps (y, z) to (-z, y) for types 0 and 1, swaps them for type
                    // 3, and maps them to (z, -y) modulo 16384 for type 2.
                    if (trx != 3) {
                        break adjust;
                    }
                    if (faceType != 0 && faceType != 1) {
                        if (faceType == 3) {
                            int swap = y;
                            y = z;
                            z = swap;
                            if (flag == 0) {
                                break adjust;
                            }
                        }
                        if (faceType != 2) {
                            break adjust;
                        }
                        int swap = y;
                        y = 0x3fff & z;
                        z = 0x3fff & -swap;
                        if (flag == 0) {
                            break adjust;
                        }
                    }
                    int swap = y;
                    y = -z;
                    z = swap;
                    if (flag == 0) {
                        break adjust;
                    }
                }
                // Orientation 1 is the opposite quarter turn: types 0 and 1 map (10, 20) to (20,
                // -10), type 3 swaps, and type 2 maps (y, z) to (-z, y) modulo 16384.
                if (faceType == 0 || faceType == 1) {
                    int swap = -y;
                    y = z;
                    z = swap;
                    if (flag == 0) {
                        break adjust;
                    }
                }
                if (faceType != 3) {
                    if (faceType == 2) {
                        int swap = y;
                        y = -z & 0x3fff;
                        z = 0x3fff & swap;
                        if (flag != 0) {
                            int other = y;
                            y = z;
                            z = other;
                        }
                    }
                } else {
                    int swap = y;
                    y = z;
                    z = swap;
                }
            }
            rotationCounter++;
            // ~flagMask != -65536 means flagMask != 65535. Any other mask draws polygons; exactly
            // 65535 draws lines, which also receive the orientation.
            if (~flagMask != -65536) {
                drawPolygons(faceType, fb, y, x, z, iterate, flagMask, fbRgb);
                if (flag != 0) {
                    drawLines(faceType, fb, y, x, z, trx, iterate);
                }
            } else {
                drawLines(faceType, fb, y, x, z, trx, iterate);
            }
            // drawFaces, the only caller, always passes 0, so those calls return here without
            // creating a child.
            if (childFlag == 0) {
                return;
            }
            createChild((byte) -16, -17, true);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.CA(" + iterate + ',' + x + ',' + childFlag + ',' + y + ',' + z + ',' + (fb != null ? "{...}" : "null") + ',' + flagMask + ',' + trx + ',' + faceType + ',' + (fbRgb != null ? "{...}" : "null") + ')');
        }
    }

    abstract void moveTo(int dx, int dy, int dz);

    /**
     * Filled with five TileNode objects by the static block below; drawItem and clearAll may set
     * the whole array to null.
     */
    static TileNode[] tileArray = new TileNode[5];
    // One count per tileArray slot; SceneBuilder.initBuffers zeroes it slot by slot.
    static int[] tileCounts = new int[5];

    public ToolkitModel() {
    }

    abstract void drawPolygons(int faceType, int[] fb, int y, int x, int z, boolean iterate, int flagMask, int[] fbRgb);

    abstract ParticleEmitter[] getJoints();

    abstract ChildModel[] getChildModels();

    static {
        for (int i = 0; i < tileArray.length; i++) {
            tileArray[i] = new TileNode();
        }
    }

    abstract int getX();

    static int rotationCounter = 0;

    abstract void blend(int width, int depth, HeightLayer layer, HeightLayer other, int x, int z, int offset);

    abstract int getY();

    abstract void attach(Transform transform, RenderTarget surfaceTarget, int i, int j);

    static int faceCounter = 0;

    abstract int getLevel();

    /**
     * Draws the primary and secondary animations blended by a per-face mask. The primary pass
     * draws faces whose mask is false and the secondary pass faces whose mask is true; type-0
     * faces appear in both. A drawLines call with an empty array and lineOffset runs between the
     * passes, and flush runs once at the end.
     */
    final void drawModel(int secondaryNext, MapDimensions secondaryDims, boolean iterate, int secondaryFrame, int secondaryDelay, MapDimensions secondaryNextDims, int primaryFrame, int lineOffset, MapDimensions primaryDims, int primaryNext, int primaryDelay, int secondaryElapsed, boolean[] mask, MapDimensions primaryNextDims, int primaryElapsed) {
        try {
            modelCounter++;
            if (~primaryFrame == 0) {
                return;
            }
            // Without a mask or a secondary frame this falls back to drawing only the primary
            // frame, at level 0.
            if (mask == null || secondaryFrame == -1) {
                drawItem(primaryDelay, primaryNext, 0, (byte) 111, primaryNextDims, primaryElapsed, primaryDims, iterate, primaryFrame);
                return;
            }
            if (!isVisible()) {
                return;
            }
            FaceGroup nodes = primaryDims.faceGroups[primaryFrame];
            CacheHolder holder = nodes.holder;
            FaceGroup nextNodes = null;
            if (primaryNextDims != null) {
                nextNodes = primaryNextDims.faceGroups[primaryNext];
                if (holder != nextNodes.holder) {
                    nextNodes = null;
                }
            }
            // Secondary faces are looked up through the primary frame's holder tables, and a
            // secondary next group is dropped unless it shares that holder.
            FaceGroup secondaryNodes = secondaryDims.faceGroups[secondaryFrame];
            FaceGroup secondaryNextNodes = null;
            if (secondaryNextDims != null) {
                secondaryNextNodes = secondaryNextDims.faceGroups[secondaryNext];
                if (secondaryNextNodes.holder != holder) {
                    secondaryNextNodes = null;
                }
            }
            drawFaces(primaryDelay, holder, (byte) 96, nextNodes, nodes, iterate, 0, 65535, mask, false, null, primaryElapsed);
            drawLines(0, new int[0], lineOffset, 0, 0, 0, iterate);
            drawFaces(secondaryDelay, holder, (byte) 42, secondaryNextNodes, secondaryNodes, iterate, 0, 65535, mask, true, null, secondaryElapsed);
            flush();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.EA(" + secondaryNext + ',' + (secondaryDims != null ? "{...}" : "null") + ',' + iterate + ',' + secondaryFrame + ',' + secondaryDelay + ',' + (secondaryNextDims != null ? "{...}" : "null") + ',' + primaryFrame + ',' + lineOffset + ',' + (primaryDims != null ? "{...}" : "null") + ',' + primaryNext + ',' + primaryDelay + ',' + secondaryElapsed + ',' + (mask != null ? "{...}" : "null") + ',' + (primaryNextDims != null ? "{...}" : "null") + ',' + primaryElapsed + ')');
        }
    }

    /**
     * Draws one frame's group, interpolated by interpolation / z0index toward z1's group when both
     * share a holder, with every face flag bit kept (65535).
     */
    final void drawItem(int z0index, int z1index, int level, byte b, MapDimensions z1, int interpolation, MapDimensions z0, boolean iterate, int nodeIndex) {
        try {
            itemCounter++;
            if (~nodeIndex == 0) {
                return;
            }
            // Any b below 77 drops the static tileArray; drawModel passes 111, which keeps it.
            if (b < 77) {
                tileArray = null;
            }
            if (!isVisible()) {
                return;
            }
            FaceGroup nodes = z0.faceGroups[nodeIndex];
            CacheHolder holder = nodes.holder;
            FaceGroup nextNodes = null;
            if (z1 != null) {
                nextNodes = z1.faceGroups[z1index];
                if (holder != nextNodes.holder) {
                    nextNodes = null;
                }
            }
            drawFaces(z0index, holder, (byte) 104, nextNodes, nodes, iterate, level, 65535, null, false, null, interpolation);
            flush();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wp.GA(" + z0index + ',' + z1index + ',' + level + ',' + b + ',' + (z1 != null ? "{...}" : "null") + ',' + interpolation + ',' + (z0 != null ? "{...}" : "null") + ',' + iterate + ',' + nodeIndex + ')');
        }
    }

    // call counters, zeroed by ParamTable.resetState
    static int loadCounter;
    static int drawCounter;
}
