/**
 * Keeps nodes in a circular doubly linked list around a sentinel head, whose next is the first
 * node and whose prev is the last, so an empty queue is a head linked to itself. addLast and
 * moveFirst link a node in, removeFirst unlinks the first, and moveNode and moveFirstTo splice a
 * run of nodes onto another queue's tail. advanceFirst or removeLast seeds the private cursor,
 * which nextCursor and previousCursor then step until it reaches the head. The class also holds
 * static helpers for drawing map tiles, bit-field writes, cp1252 decoding, cache flushing and
 * hover-text state.
 */
final class NodeQueue {
    /**
     * Each callsX counter is raised once per call of the method with the matching letter in its
     * wrapError label.
     */
    static int callsN = 0;
    static int callsP = 0;
    static int callsQ = 0;
    static int callsF = 0;
    Node head;
    static Archive pendingIq;
    static ObjectCache cache;
    /**
     * Walk position for nextCursor and previousCursor; null means no walk is active, and reaching
     * the head ends a walk.
     */
    private Node cursor;
    static int callsL = 0;
    static int callsH = 0;
    static int callsR = 0;
    static int callsE = 0;
    static int callsB = 0;
    static int callsA = 0;
    static int callsM = 0;
    static LayoutHelper buffer;
    static int callsK = 0;
    static int callsJ = 0;
    static int callsI = 0;
    static int callsC = 0;
    static int callsG = 0;
    static int sentinelIndex;
    
	public NodeQueue() {
        // The head is a sentinel rather than data; every link method assumes next and prev are
        // never null, which holds only because the head starts linked to itself.
        this.head = new Node();
        try {
            this.head.next = this.head;
            this.head.prev = this.head;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.<init>(" + ')');
        }
    }

    static {
        NodeQueue.cache = new ObjectCache(256);
        NodeQueue.pendingIq = null;
        NodeQueue.buffer = new LayoutHelper(42, 7);
        // -1 is the start value; nothing in this class changes it.
        NodeQueue.sentinelIndex = -1;
    }

    /**
     * Draws the tiles around a sizeX by sizeY footprint at tileX, tileY on plane and plane plus
     * one, handing each tile's two handlers and its stacked ground items to model.handleChild.
     * Each one is placed at an offset from the footprint origin with the height difference between
     * the two tiles.
     */
    static final void drawTiles(final SceneContext context, final InputHandler model, final int plane, final int tileX, final int tileY, final int sizeX, final int sizeY) {
        boolean first = true;
        int minX = tileX;
        final int maxX = tileX + sizeX;
        final int minY = tileY - 1;
        final int maxY = tileY + sizeY;
        int level = plane;
        // A level equal to CharTable.excludedLevel is skipped entirely, and it neither widens minX
        // nor clears first.
        while (level <= plane + 1) {
            if (level != CharTable.excludedLevel) {
                for (int x = minX; x <= maxX; ++x) {
                    if (x >= 0 && x < MapBounds.sizeX) {
                        for (int y = minY; y <= maxY; ++y) {
                            // On the first drawn level only the border is used: the column x ==
                            // maxX, the row y == maxY, and the row below the footprint (y == tileY
                            // - 1) except at x == tileX. Later levels draw the whole range.
                            if (y >= 0 && y < MapBounds.sizeY && (!first || x >= maxX || y >= maxY || y < tileY && x != tileX)) {
                                final Tile tile = MapLoader.regionTiles[level][x][y];
                                if (tile != null) {
                                    // average corner height of this tile minus that of the origin tile
                                    final int heightDelta = (MapDecoder.tiles[level].getElevation(x, y) + MapDecoder.tiles[level].getElevation(x + 1, y) + MapDecoder.tiles[level].getElevation(x, y + 1) + MapDecoder.tiles[level].getElevation(x + 1, y + 1)) / 4 - (MapDecoder.tiles[plane].getElevation(tileX, tileY) + MapDecoder.tiles[plane].getElevation(tileX + 1, tileY) + MapDecoder.tiles[plane].getElevation(tileX, tileY + 1) + MapDecoder.tiles[plane].getElevation(tileX + 1, tileY + 1)) / 4;
                                    final InputHandler primary = tile.cursor;
                                    final InputHandler secondary = tile.handler;
                                    if (primary != null && primary.checkReady(true)) {
                                        // The x offset is the tile distance in tileSize units plus
                                        // (1 - sizeX) times NodeCache.lastCode. For sizeX 2 and x
                                        // = tileX + 2, it is 2 * tileSize - lastCode.
                                        model.handleChild(first, 0, primary, (x - tileX) * WorldScale.tileSize + (1 - sizeX) * NodeCache.lastCode, heightDelta, (y - tileY) * WorldScale.tileSize + (1 - sizeY) * NodeCache.lastCode, context);
                                    }
                                    if (secondary != null && secondary.checkReady(true)) {
                                        model.handleChild(first, 0, secondary, (x - tileX) * WorldScale.tileSize + (1 - sizeX) * NodeCache.lastCode, heightDelta, (y - tileY) * WorldScale.tileSize + (1 - sizeY) * NodeCache.lastCode, context);
                                    }
                                    for (TileLink link = tile.stackTop; link != null; link = link.next) {
                                        final GroundItem item = link.item;
                                        // An item is drawn only where the scan meets its min
                                        // corner, or meets the scan's first column or row, so an
                                        // item spanning many tiles is not sent for every tile it
                                        // covers.
                                        if (item != null && item.checkReady(true) && ((x == item.minX || x == minX) && (y == item.minY || y == minY))) {
                                            // maxX is the item's max X, so minX 10 and
                                            // maxX 11 give a span of 2.
                                            final int spanX = item.maxX - item.minX + 1;
                                            final int spanY = item.maxY - item.minY + 1;
                                            model.handleChild(first, 0, item, (item.minX - tileX) * WorldScale.tileSize + (spanX - sizeX) * NodeCache.lastCode, heightDelta, (item.minY - tileY) * WorldScale.tileSize + (spanY - sizeY) * NodeCache.lastCode, context);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Each drawn level widens the scan one column to the left for the next level.
                --minX;
                first = false;
            }
            ++level;
        }
    }

    /**
     * Counts nodes by following next from the first node until the walk comes back to the head. An
     * empty queue, whose head.next is the head, gives 0.
     */
    final int countNodes(final int check) {
        final int flag = client.unusedFlag;
        try {
            ++callsN;
            int count = 0;
            // throws ArithmeticException for some check values
            final int trap = -111 % ((check - 30) / 59);
            Node node = this.head.next;
            boolean skipCheck = flag != 0;
            // When client.unusedFlag is nonzero, skipCheck forces the loop body to run once before
            // the head test is made.
            while (skipCheck || node != this.head) {
                skipCheck = false;
                ++count;
                node = node.next;
            }
            return count;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.N(" + check + ')');
        }
    }

    /**
     * Stores value into bits startBit..endBit of ClientVars.values[baseVar] and leaves the other bits
     * unchanged.
     */
    static final void writeBits(int value, final byte check, final int id) {
        try {
            ++callsK;
            final BitFieldDefinition info = BitFieldDefinition.loadDefinition((byte) (-99), id);
            final int index = info.baseIndex;
            final int shift = info.lowBit;
            final int end = info.highBit;
            // The field width is highBit - lowBit; the mask table gives the largest value that
            // fits. For a mask of 15 and a shift of 4, shiftedMask is 0xF0.
            final int mask = BitMasks.masks[end - shift];
            if (check > -119) {
                buffer = null;
            }
            // A value outside 0..mask is stored as 0 rather than being truncated into the field.
            if (value < 0 || value > mask) {
                value = 0;
            }
            final int shiftedMask = mask << shift;
            // Clears the field in the current value, then ORs in the shifted value. Continuing the
            // example, 5 becomes 0x50 and every bit outside 0xF0 is kept.
            MapLoader.touchCacheEntry((value << shift & shiftedMask) | (ClientVars.values[index] & ~shiftedMask), (byte) (-75), index);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.K(" + value + ',' + check + ',' + id + ')');
        }
    }

    
    // Appends the node at the tail of the queue
    final void addLast(final int check, final Node node) {
        try {
            ++callsB;
            // A node already in a list is unlinked first, so it is never linked into two places at
            // once.
            if (node.prev != null) {
                node.unlink((byte) (-50));
            }
            // The node is linked only when check is 42; otherwise it is left unlinked after the
            // step above.
            if (check != 42) {
                return;
            }
            node.next = this.head;
            node.prev = this.head.prev;
            node.prev.next = node;
            node.next.prev = node;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.B(" + check + ',' + (node != null ? "{...}" : "null") + ')');
        }
    }

    // Moves the given node and every node after it to the tail of the target queue
    final void moveNode(final NodeQueue target, final byte check, final Node node) {
        try {
            ++callsA;
            final Node oldTail = this.head.prev;
            this.head.prev = node.prev;
            this.head.prev.next = this.head;
            if (check != -16) {
                this.cursor = null;
            }
            // When node is the head, the queue was empty: head.prev is reassigned to itself and
            // the target is never touched, so a null target is allowed here.
            if (this.head == node) {
                return;
            }
            node.prev = target.head.prev;
            node.prev.next = node;
            target.head.prev = oldTail;
            oldTail.next = target.head;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.A(" + (target != null ? "{...}" : "null") + ',' + check + ',' + (node != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns the cursor node and moves the cursor to its successor. When the cursor is the head
     * it returns null and ends the walk. The cursor must first be set by advanceFirst or
     * removeLast.
     */
    final Node nextCursor(final int check) {
        try {
            ++callsJ;
            final Node tmp_node = this.cursor;
            if (tmp_node == this.head) {
                this.cursor = null;
                return null;
            }
            // throws ArithmeticException for some check values
            final int trap = -25 / ((check + 42) / 62);
            this.cursor = tmp_node.next;
            return tmp_node;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.J(" + check + ')');
        }
    }
    
    /**
     * Flushes three shared caches with the same arguments, holding each cache's own lock only
     * while that cache is flushed.
     */
    static final void flushCaches(final int flever, final int flags) {
        try {
            if (flever <= 77) {
                buffer = null;
            }
            synchronized (ClientState.recentList) {
                ClientState.recentList.flushEntries(3, flags);
            }
            ++callsM;
            synchronized (WidgetLayer.cache) {
                WidgetLayer.cache.flushEntries(3, flags);
            }
            synchronized (NpcDefinitions.headModelCache) {
                NpcDefinitions.headModelCache.flushEntries(3, flags);
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.M(" + flever + ',' + flags + ')');
        }
    }

    /**
     * Unlinks and returns the first node, or returns null when head.next is the head.
     */
    final Node removeFirst(final boolean clearArchive) {
        try {
            ++callsF;
            if (clearArchive) {
                pendingIq = null;
            }
            final Node tmp_node = this.head.next;
            if (tmp_node == this.head) {
                return null;
            }
            tmp_node.unlink((byte) (-50));
            return tmp_node;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.F(" + clearArchive + ')');
        }
    }
    
    /**
     * Clears the static cache, pendingIq and buffer. Unless check is 7, it first writes 15 into
     * bit field 66 through writeBits.
     */
    public static void reset(final byte check) {
        try {
            cache = null;
            if (check != 7) {
                writeBits(15, (byte) (-51), 66);
            }
            NodeQueue.pendingIq = null;
            NodeQueue.buffer = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.O(" + check + ')');
        }
    }

    /**
     * Returns the cursor node and moves the cursor to its predecessor, for a backward walk started
     * by removeLast. It returns null and ends the walk once the head is reached.
     */
    final Node previousCursor(final int check) {
        try {
            if (check != -1) {
                cache = null;
            }
            ++callsC;
            final Node tmp_node = this.cursor;
            if (tmp_node == this.head) {
                this.cursor = null;
                return null;
            }
            this.cursor = tmp_node.prev;
            return tmp_node;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.C(" + check + ')');
        }
    }

    /**
     * Converts one byte to a char: bytes 0xA0 to 0xFF and 0x01 to 0x7F keep their code point, and
     * 0x80 to 0x9F go through CharMapper.cp1252Chars.
     */
    static final char decodeCp1252(final byte value, final byte check) {
        try {
            ++callsR;
            // throws ArithmeticException for some check values
            final int trap = -111 % ((-53 - check) / 33);
            // Masking with 0xFF makes the signed byte unsigned, so byte -1 becomes 255 and decodes
            // to char 255.
            int codePoint = value & 0xFF;
            if (codePoint == 0) {
                throw new IllegalArgumentException("Non cp1252 character 0x" + Integer.toString(codePoint, 16) + " provided");
            }
            if (codePoint >= 128 && codePoint < 160) {
                char mapped = CharMapper.cp1252Chars[codePoint - 128];
                // A table entry of 0 marks an unmapped cp1252 slot, which decodes to '?' instead
                // of throwing the error that byte 0 raises.
                if (mapped == 0) {
                    mapped = '?';
                }
                codePoint = mapped;
            }
            return (char) codePoint;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.R(" + value + ',' + check + ')');
        }
    }

    /**
     * length cp1252 bytes of bytes from offset as a String, each byte as decodeCp1252 turns it
     * (ByteStream.readString decodes a 0-ended string through it). CommandNode's text document
     * packet passes the whole packet body. The first argument is not used.
     */
    static final String decodeString(int dummy, byte[] bytes, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Reads bytes[offset] through bytes[offset + length - 1], so that range must lie
            // inside the array; a length of 0 gives an empty string.
            chars[i] = decodeCp1252(bytes[offset + i], (byte) -106);
        }
        return new String(chars);
    }

    /**
     * Moves this queue's contents, from the first node to the tail, onto target's tail. Any check
     * other than 25778 empties this queue first, so nothing is moved.
     */
    final void moveFirstTo(final NodeQueue target, final int check) {
        try {
            if (check != 25778) {
                this.clearNodes((byte) 50);
            }
            this.moveNode(target, (byte) (-16), this.head.next);
            ++callsE;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.E(" + (target != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    final boolean isEmpty(final boolean check) {
        try {
            ++callsI;
            if (check) {
                this.moveFirstTo(null, (byte) (-36));
            }
            // True when the head links to itself, that is, when the queue holds no nodes.
            return this.head.next == this.head;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.I(" + check + ')');
        }
    }
    
    /**
     * Returns the tail without unlinking it and points the cursor at the node before it, ready for
     * previousCursor. Any check other than 63 gives null and changes nothing.
     */
    final Node removeLast(final int check) {
        try {
            ++callsG;
            if (check != 63) {
                return null;
            }
            final Node node = this.head.prev;
            if (node == this.head) {
                this.cursor = null;
                return null;
            }
            this.cursor = node.prev;
            return node;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.G(" + check + ')');
        }
    }

    /**
     * Returns the first node without unlinking it and points the cursor at the second node, ready
     * for nextCursor. An empty queue gives null and clears the cursor.
     */
    final Node advanceFirst(final byte check) {
        try {
            ++callsP;
            final Node tmp_node = this.head.next;
            if (tmp_node == this.head) {
                this.cursor = null;
                return null;
            }
            if (check != 61) {
                return null;
            }
            this.cursor = tmp_node.next;
            return tmp_node;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.P(" + check + ')');
        }
    }

    // Inserts the node directly after the head
    final void moveFirst(final byte check, final Node node) {
        try {
            ++callsH;
            if (node.prev != null) {
                node.unlink((byte) (-50));
            }
            // The four assignments splice the node between the head and the old first node; prev
            // and next are set before the neighbours are rewritten, so the old first node is still
            // reachable.
            node.prev = head;
            if (check != 89) {
                buffer = null;
            }
            node.next = head.next;
            node.prev.next = node;
            node.next.prev = node;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.H(" + check + ',' + (node != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Unlinks the first node repeatedly until the head links to itself, then clears the cursor so
     * that no walk points at a removed node.
     */
    final void clearNodes(final byte check) {
        final int flag = client.unusedFlag;
        try {
            ++callsQ;
            do {
                final Node tmp_node = this.head.next;
                if (this.head == tmp_node) {
                    break;
                }
                tmp_node.unlink((byte) (-50));
            }
            while (flag == 0);
            if (check != 4) {
                drawTiles(null, null, 123, -41, 12, 36, 79);
            }
            this.cursor = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.Q(" + check + ')');
        }
    }

    /**
     * Stores the hover-text widget and its position: value becomes hoverTextX and code becomes
     * hoverTextY. Unless check is 1, reset runs first.
     */
    static final void assignState(final int check, final int code, final CachedTile holder, final int value) {
        try {
            if (check != 1) {
                reset((byte) (-17));
            }
            NodeQueue.hoverTextX = value;
            NodeQueue.hoverTextWidget = holder;
            ++callsL;
            NodeQueue.hoverTextY = code;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "sf.L(" + check + ',' + code + ',' + (holder != null ? "{...}" : "null") + ',' + value + ')');
        }
    }

    // The component of the mouse-over text content type (client.java sets it with its screen x and y
    // each tick; GameTick clears it); TextureGenerator.drawNameTag draws the menu text in it.
    static CachedTile hoverTextWidget;
    static int hoverTextX;
    static int hoverTextY;
}
