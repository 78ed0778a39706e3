/**
 * Maps up to maxSize integer indices onto capacity frame slots, each slot being three int arrays
 * of frameSize, and reports through wasMiss whether the returned slot already held that index. The
 * constructor fixes one of three modes for getFrame. When capacity equals maxSize the cache is
 * full; when capacity is 1 there is a single shared slot; otherwise it is a least-recently-used
 * cache whose order lives in recentList and whose index-to-slot map lives in entries. getFullImage
 * hands out every slot of a full cache, and clear releases all storage. The static methods draw
 * hint icons, project world points into SceneRenderer.screenPos, and vet a name before sending an
 * add-friend packet.
 */
final class SpriteCache {
    /**
     * Nodes in request order: getFrame appends at the tail and evicts from the head.
     */
    private NodeQueue recentList;
    /**
     * Number of frame slots, which is the first dimension of frames.
     */
    private int capacity;
    /**
     * Number of distinct indices and the length of entries; valid indices run from 0 to maxSize -
     * 1.
     */
    private int maxSize;
    static int updateCount;
    static int clearCount;
    static int pendingIndex = -1;
    static int chatCount;
    static int dispatchCount;
    static int imageCount;
    /**
     * Slots handed out so far in LRU mode; once it reaches capacity, every miss evicts.
     */
    private int allocatedCount;
    /**
     * Set to null by clearLoading, and by drawViewport unless reset is true.
     */
    static LocalizedText loadingText = new LocalizedText("Loading defaults - ", "Lade Standardeinstellungen - ", "Chargement des paramètres par défaut - ", "Carregando padrões - ");
    static int getCount;
    /**
     * Shaped [capacity][3][frameSize]; allocated once in the constructor and dropped by clear.
     */
    private int[][][] frames;
    static int tickCount;
    static int renderCount;
    /**
     * For each index, the node that owns its slot in LRU mode, or NodeCache.sentinel once the
     * index has been used in full mode.
     */
    private CollisionCheck[] entries;
    /**
     * Set by every getFrame and read by the caller: true means the slot's contents belong to
     * another index or were never filled.
     */
    boolean wasMiss;
    static int resetCount;
    /**
     * Index last served in single-slot mode; starting at -1 makes the first request a miss.
     */
    private int lastKey = -1;

    /**
     * Returns the three arrays of the slot for index and sets wasMiss. Example in LRU mode with
     * capacity 2: requests for 3 and 5 take slots 0 and 1. A request for 7 then evicts 3 from the
     * head and reuses slot 0, and entries[3] is cleared, so a later request for 3 misses again.
     */
    final int[][] getFrame(byte tag, int index) {
        boolean flowToggle = client.unusedFlag != 0;
        try {
            getCount++;
            if (tag != 104)
                this.recentList = null;
            // Full mode: the slot equals the index, and a miss means the entry had never been
            // marked.
            if (this.maxSize == this.capacity) {
                this.wasMiss = this.entries[index] == null;
                this.entries[index] = NodeCache.sentinel;
                return this.frames[index];
            }
            // Single-slot mode: every index shares frames[0], so any change of index counts as a
            // miss.
            if (this.capacity == 1) {
                this.wasMiss = this.lastKey != index;
                this.lastKey = index;
                return this.frames[0];
            }
            CollisionCheck node = this.entries[index];
            if (node == null) {
                this.wasMiss = true;
                allocate: {
                    // Fresh slots are numbered 0, 1, 2 and so on until capacity is reached.
                    if (this.capacity > this.allocatedCount) {
                        node = new CollisionCheck(index, this.allocatedCount);
                        this.allocatedCount++;
                        if (!flowToggle)
                            break allocate;
                    }
                    // evict the least recently used entry and reuse its slot
                    CollisionCheck oldest = (CollisionCheck) this.recentList.removeFirst(false);
                    node = new CollisionCheck(index, oldest.frameSlot);
                    // Clearing the evicted index's entry makes its next request miss instead of
                    // reading a slot now owned by another index.
                    this.entries[oldest.entryIndex] = null;
                    oldest.unlink((byte) -13);
                }
                this.entries[index] = node;
                if (flowToggle)
                    this.wasMiss = false;
            } else
                this.wasMiss = false;
            // With tag 104 the argument is 42, the same value updateRecord passes to addLast.
            // Appending here keeps the head as the least recently requested node.
            this.recentList.addLast(tag - 62, node);
            return this.frames[node.frameSlot];
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.H(" + tag + ',' + index + ')');
        }
    }

    /**
     * The pending scene queue is flushed on every call, and tickCount grows only when force is
     * false.
     */
    static final void resetStatic(boolean force) {
        try {
            do {
                SceneQueue.pending.flush((byte) -118);
                if (force)
                    break;
                tickCount++;
                break;
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.D(" + force + ')');
        }
    }

    /**
     * Returns all slots at once and marks every entry with the sentinel, so later getFrame calls
     * on those indices report hits.
     */
    final int[][][] getFullImage(byte mode) {
        try {
            imageCount++;
            if (this.capacity != this.maxSize)
                throw new RuntimeException("Can only retrieve a full image cache");
            // the division doubles as a check on mode
            int index = 65 / ((mode - -41) / 62);
            int idx_T = 0;
            boolean firstPass = client.unusedFlag != 0;
            while (firstPass || this.capacity > idx_T) {
                firstPass = false;
                this.entries[idx_T] = NodeCache.sentinel;
                idx_T++;
            }
            return this.frames;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.I(" + mode + ')');
        }
    }

    /**
     * Releases every slot's arrays, then frames, entries and recentList, which leaves the cache
     * unusable. The check on i runs after frames is gone. Any i from -79 to -11 makes the divisor
     * 0, so the exception leaves frames null while entries and recentList remain. For example, i =
     * 0 gives -60 / -1.
     */
    final void clear(int i) {
        try {
            do {
                int index = 0;
                boolean firstPass = client.unusedFlag != 0;
                while (firstPass || this.capacity > index) {
                    firstPass = false;
                    this.frames[index][0] = null;
                    this.frames[index][1] = null;
                    this.frames[index][2] = null;
                    this.frames[index] = null;
                    index++;
                }
                clearCount++;
                this.frames = null;
                int code2 = -60 / ((-45 - i) / 35);
                this.entries = null;
                this.recentList.clearNodes((byte) 4);
                this.recentList = null;
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.G(" + i + ')');
        }
    }

    /**
     * Nothing is refreshed unless Library3D.ensureLoaded accepts index and level is at least 56.
     * The index check runs first, so it happens even when level then stops the call.
     */
    static final void addSprite(boolean z, int x, int y, int index, byte level) {
        try {
            dispatchCount++;
            if (!Library3D.ensureLoaded(-1, index))
                return;
            if (level < 56)
                return;
            CachedFile.refreshMatching(true, y, x, Widgets.groups[index], -1, z);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.F(" + z + ',' + x + ',' + y + ',' + index + ',' + level + ')');
        }
    }

    /**
     * Projects each hint of type 2 through Renderer2D.project and draws its icon blinking. While
     * GameClock.cycle % 20 is below 10 the icon shows, so it is visible for 10 cycles and hidden
     * for the next 10.
     */
    static final void drawItems(int plane, int originY, int mode, int offsetY, int scale, int offsetX, int originX) {
        boolean flowToggle = client.unusedFlag != 0;
        try {
            HintIcon[] items = HintIcon.hints;
            boolean firstPass = false;
            // Any mode other than -12 calls addSprite with level -112, which is below 56, so that
            // call returns right after the ensureLoaded check.
            if (mode != -12) {
                addSprite(true, 91, 120, 19, (byte) -112);
                firstPass = flowToggle;
            }
            for (int index = 0; firstPass || index < items.length; index++) {
                firstPass = false;
                HintIcon item = items[index];
                if (item != null)
                    if (-3 == ~item.type || flowToggle) {
                        // tile coordinates are converted to world units relative to the map base
                        Renderer2D.project(item.range * 2, item.offsetX + (-StaticObject.stateCount + item.tileX << 731621799), originX, scale >> 1884850241, -103, item.offsetY + (item.tileY - MapBuilder.baseY << 1255808039), originY >> 1715549505, plane, item.height);
                        // ~x < 0 means x >= 0, so a negative first screen coordinate, as
                        // drawViewport stores for points off the map, skips drawing. The icon is
                        // drawn 12 pixels left of and 28 pixels above the projected point.
                        if (~SceneRenderer.screenPos[0] < 0 && GameClock.cycle % 20 < 10)
                            LoginController.cachedSprites[item.icon].draw(SceneRenderer.screenPos[0] + offsetX - 12, offsetY + SceneRenderer.screenPos[1] - 28);
                    }
            }
            renderCount++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.E(" + plane + ',' + originY + ',' + mode + ',' + offsetY + ',' + scale + ',' + offsetX + ',' + originX + ')');
        }
    }

    /**
     * loadingText is dropped on every call; for stage above -32, drawItems runs first with mode
     * 33.
     */
    public static void clearLoading(int stage) {
        try {
            do {
                if (stage <= -32)
                    break;
                drawItems(-21, 28, 33, -101, -18, 77, -58);
                break;
            } while (false);
            loadingText = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.B(" + stage + ')');
        }
    }

    /**
     * Projects the world point (x, y) into SceneRenderer.screenPos, or stores -1, -1 when the
     * point lies outside the usable map. A point must be at least 128 units from the low edges and
     * 256 from the high ones. With mapWidth 104, x may run from 128 to 104 * 128 - 256 = 13056.
     */
    static final void drawViewport(int pitch, int yaw, int roll, int zoom, int baseHeight, boolean reset, int depthOffset, int y, int x, int limit) {
        try {
            if (!reset)
                loadingText = null;
            updateCount++;
            if (x < 128 || y < 128 || x > MapBuilder.mapWidth * 128 - 256 || 128 * MapBuilder.mapHeight - 256 < y) {
                SceneRenderer.screenPos[1] = -1;
                SceneRenderer.screenPos[0] = -1;
            } else {
                // The height is the terrain height at the point minus baseHeight.
                int z = -baseHeight + GameUtils.getTileHeight(depthOffset, 0, y, x);
                // The shared projector's rotation is set from yaw only for this projection and is
                // set to -yaw afterwards, so other users of WorldMarker.projector see that final
                // state.
                Transforms.rotation.set(yaw, 0, 0);
                WorldMarker.projector.setRotation(Transforms.rotation);
                WorldMarker.projector.project(x, z, y, SceneRenderer.screenPos);
                Transforms.rotation.set(-yaw, 0, 0);
                WorldMarker.projector.setRotation(Transforms.rotation);
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.A(" + pitch + ',' + yaw + ',' + roll + ',' + zoom + ',' + baseHeight + ',' + reset + ',' + depthOffset + ',' + y + ',' + x + ',' + limit + ')');
        }
    }

    /**
     * Checks in order the list size, the friend list and its previous names, the ignore list from
     * startSlot onward, and the player's own name. It prints a localized message and returns at
     * the first hit; otherwise it writes an add-friend packet. A null name, or one that normalizes
     * to null, returns silently.
     */
    static final void addFriend(int startSlot, String name) {
        boolean flowToggle = client.unusedFlag != 0;
        try {
            do {
                chatCount++;
                if (name == null)
                    break;
                // && binds tighter than ||, so the list is full at 100 for a non-member and at 200
                // for anyone. A member with 150 friends may still add.
                if (LocalizedText.friendCount >= 100 && !AccountFlags.member || LocalizedText.friendCount >= 200) {
                    ChatLog.print(FriendMessages.listFull.get(89, LocalizedText.language), 0);
                    return;
                }
                String normalized = NameUtil.normalize((byte) -123, name);
                if (normalized != null) {
                    boolean firstPass = flowToggle;
                    for (int i = 0; firstPass || i < LocalizedText.friendCount; i++) {
                        firstPass = false;
                        // Names are compared in normalized form, so any spellings that
                        // NameUtil.normalize maps together count as duplicates.
                        String candidate = NameUtil.normalize((byte) -116, TextRenderer.tagStrings[i]);
                        if (candidate != null && candidate.equals(normalized)) {
                            ChatLog.print(name + DuplicateMessages.suffix.get(-113, LocalizedText.language), 0);
                            return;
                        }
                        if (LocalizedText.friendPreviousNames[i] != null) {
                            String previous = NameUtil.normalize((byte) -112, LocalizedText.friendPreviousNames[i]);
                            if (previous != null && previous.equals(normalized)) {
                                ChatLog.print(name + DuplicateMessages.suffix.get(124, LocalizedText.language), 0);
                                return;
                            }
                        }
                    }
                    int slot = startSlot;
                    firstPass = flowToggle;
                    // The ignore scan starts at startSlot, not at 0, so lower slots are not
                    // checked.
                    while (firstPass || CommandNode.ignoreCount > slot) {
                        firstPass = false;
                        String candidate = NameUtil.normalize((byte) -112, FrameGroup.labels[slot]);
                        if (candidate != null && candidate.equals(normalized)) {
                            ChatLog.print(IgnoreMessages.prefix.get(-102, LocalizedText.language) + name + ChatMessages.ignoredSuffix.get(37, LocalizedText.language), 0);
                            return;
                        }
                        if (GameThread.cachedNames[slot] != null) {
                            String previous = NameUtil.normalize((byte) -95, GameThread.cachedNames[slot]);
                            if (previous != null && previous.equals(normalized)) {
                                ChatLog.print(IgnoreMessages.prefix.get(-120, LocalizedText.language) + name + ChatMessages.ignoredSuffix.get(-108, LocalizedText.language), 0);
                                return;
                            }
                        }
                        slot++;
                    }
                    if (NameUtil.normalize((byte) -117, SceneHelper.activeScene.name).equals(normalized)) {
                        ChatLog.print(Settings.ownNameMessage.get(117, LocalizedText.language), 0);
                        return;
                    }
                    PacketStats.friendAdds++;
                    LayerRenderer.submitTransform(TextRenderer.addFriendOpcode, 0);
                    // The payload is a length byte from LocLookup.encodedLength followed by the
                    // string itself.
                    ClientState.textBuffer.writeByte(true, LocLookup.encodedLength(-4580, name));
                    ClientState.textBuffer.writeString(startSlot ^ 0xffffd30c, name);
                }
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.C(" + startSlot + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    static {
        resetCount = 0;
    }

    /**
     * entries gets one slot per index and frames one per slot. Choosing capacity equal to maxSize
     * or to 1 selects the full or single-slot mode of getFrame.
     */
    SpriteCache(int capacity, int maxSize, int frameSize) {
        this.allocatedCount = 0;
        this.recentList = new NodeQueue();
        this.wasMiss = false;
        try {
            do {
                this.maxSize = maxSize;
                this.capacity = capacity;
                this.entries = new CollisionCheck[this.maxSize];
                this.frames = new int[this.capacity][3][frameSize];
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "rn.<init>(" + capacity + ',' + maxSize + ',' + frameSize + ')');
        }
    }

}
