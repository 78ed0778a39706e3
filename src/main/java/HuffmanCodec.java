/**
 * Encodes and decodes byte streams with a prefix code built from one bit length per byte value,
 * and also holds static helpers for player position records, shared caches and the event queue.
 * The constructor turns the lengths into left-aligned codewords and a flat int tree. encode looks
 * each codeword up by byte value and packs it most significant bit first. decode walks the tree
 * bit by bit over that same packing, so output decodes correctly only with a codec built from the
 * same lengths. decodeEntity reads a 2-bit type from a PacketBuffer and either creates a Player or
 * rewrites a packed position in PlayerList.positions. Each member except getTileObject rethrows
 * runtime failures through PacketBuffer.wrapError with its call arguments.
 */
final class HuffmanCodec {

    /**
     * Bit length of the codeword for each byte value, indexed by the unsigned byte; 0 marks a
     * value with no codeword, which encode rejects. The constructor stores the caller's array
     * itself here.
     */
    private byte[] codeLengths;
    /**
     * Codeword for each byte value, left-aligned in the int: a code of length n occupies bits 31
     * down to 32-n.
     */
    private int[] codewords;
    /**
     * Flattened decoding tree rooted at slot 0. A negative slot holds ~symbol and is a leaf;
     * otherwise slot n is an inner node whose 0-child is slot n+1 and whose 1-child is the slot
     * index stored in tree[n]. For lengths {1,2,2} the codes are 0, 10 and 11, and the tree is [2,
     * -1, 4, -2, -3, ...]: bits 1,0 go from 0 to tree[0]=2, then to slot 3, where -2 yields symbol
     * 1.
     */
    private int[] tree;

    /**
     * Encodes length bytes of src from srcOffset into dest from byte destOffset and returns how
     * many dest bytes were touched, counting a final partial byte. Output always starts on a byte
     * boundary. dest needs room for every touched byte; an index past its end raises
     * ArrayIndexOutOfBoundsException, which the catch wraps.
     */
    final int encode(byte[] src, int check, byte[] dest, int length, int destOffset, int srcOffset) {
        // client.unusedFlag is an opaque guard; when it is non-zero the loops skip their first bound check
        int guard = client.unusedFlag;
        try {
            ++encodeCount;
            int current = 0;
            // length becomes the exclusive end index in src, so the error message built in the
            // catch reports this end index rather than the original count.
            length += srcOffset;
            // Output position counted in bits from the start of dest, so destOffset 3 starts at
            // bit 24.
            int bitPosition = destOffset << 3;
            boolean checkEnd = guard == 0;

            while (true) {
                if (checkEnd) {
                    if (srcOffset >= length) {
                        if (check != 255) {
                            this.decode(117, (byte[]) null, 89, 71, 16, (byte[]) null);
                        }

                        // Rounds the bit count up to whole bytes: ending at bit 13 with destOffset
                        // 0 gives (13+7)>>3 = 2 bytes.
                        return ((bitPosition + 7 >> 3) - destOffset);
                    }

                    checkEnd = false;
                    continue;
                }

                // Masking to 0..255 lets negative bytes index the 256-entry tables.
                int value = src[srcOffset] & 255;
                int codeword = this.codewords[value];
                byte codeLength = this.codeLengths[value];
                // A zero length means the table the codec was built from gives this byte value no
                // code.
                if (codeLength == 0) {
                    throw new RuntimeException("No codeword for data value " + value);
                }

                int bytePosition = bitPosition >> 3;
                int bitOffset = bitPosition & 7;
                // Clears the carried byte when this code starts on a byte boundary: for bitOffset
                // 0, -0>>31 is 0 and current becomes 0; for offsets 1..7 the shift yields -1, so
                // current keeps the earlier bits of the shared byte.
                current &= -bitOffset >> 31;
                // Index of the last byte this code touches; a 32-bit code at bit offset 7 reaches
                // (7+32-1)>>3 = 4 bytes further, which is why there are five nested writes.
                int lastByte = bytePosition + ((bitOffset + codeLength - 1) >> 3);
                bitPosition += codeLength;
                // Adding 24 turns the bit offset into the right shift that brings the code's top
                // 8-bitOffset bits into the low bits of the byte: at offset 3 the shift is 27,
                // leaving the top five code bits in byte bits 4..0.
                bitOffset += 24;
                // Merges the new bits into the partly filled byte through TileUtil.combineFlags;
                // current keeps the result so a following code that starts in this byte can add to
                // it.
                dest[bytePosition] = (byte) (current = TileUtil.combineFlags(current, codeword >>> bitOffset));
                if (bytePosition < lastByte) {
                    bytePosition++;
                    // Each further byte takes the next 8 code bits by shifting 8 less; the cast to
                    // byte drops the higher bits that were already written.
                    bitOffset -= 8;
                    dest[bytePosition] = (byte) (current = codeword >>> bitOffset);
                    if (bytePosition < lastByte) {
                        bytePosition++;
                        bitOffset -= 8;
                        dest[bytePosition] = (byte) (current = codeword >>> bitOffset);
                        if (bytePosition < lastByte) {
                            bitOffset -= 8;
                            bytePosition++;
                            dest[bytePosition] = (byte) (current = codeword >>> bitOffset);
                            if (bytePosition < lastByte) {
                                bytePosition++;
                                bitOffset -= 8;
                                // By the fifth byte the shift count has become negative (the
                                // starting offset minus 8), so the code is shifted left instead;
                                // at starting offset 7 it moves left by 1, putting its last bit at
                                // the top of the byte.
                                dest[bytePosition] = (byte) (current = codeword << -bitOffset);
                            }
                        }
                    }
                }

                // The next source byte is read only after the end test runs again.
                ++srcOffset;
                checkEnd = true;
            }
        } catch (RuntimeException ex) {
            // Wraps any runtime failure with the call's arguments, showing arrays only as {...} or
            // null.
            throw PacketBuffer.wrapError(ex, "wg.D(" + (src != null ? "{...}" : "null") + ',' + check + ',' + (dest != null ? "{...}" : "null") + ',' + length + ',' + destOffset + ',' + srcOffset + ')');
        }
    }

    /**
     * Decodes bits from src starting at byte srcOffset until length symbols are written to dest
     * from destOffset, and returns how many source bytes were read, including the byte in which
     * the last symbol ended. Bits are read most significant first, as encode writes them. Length 0
     * returns 0 without touching either array.
     */
    final int decode(int srcOffset, byte[] src, int length, int destOffset, int check, byte[] dest) {
        int guard = client.unusedFlag;
        try {
            ++decodeCount;
            if (length == 0) {
                return 0;
            } else {
                // length becomes the exclusive end index in dest; decoding stops as soon as
                // destOffset reaches it.
                length += destOffset;
                // Any check other than -28925 first replaces the font and NPC model caches through
                // initCaches.
                if (check != -28925) {
                    initCaches(102, 23, 46);
                }

                // node is kept across bytes, so a code may span a byte boundary; it returns to the
                // root only after a leaf.
                int node = 0;
                int position = srcOffset;

                // Walks the tree one bit at a time, most significant bit first
                do {
                    // Eight unrolled steps follow, one per bit from 128 down to 1; a clear bit
                    // moves to the next slot (the 0-child) and a set bit follows the pointer
                    // stored in the slot (the 1-child).
                    byte packed = src[position];
                    // A byte that is not negative has bit 7 clear, so this sign test reads the top
                    // bit.
                    if (~packed <= -1) {
                        ++node;
                        if (guard != 0) {
                            node = this.tree[node];
                        }
                    } else {
                        node = this.tree[node];
                    }

                    // A negative entry is a leaf holding ~symbol: the symbol is emitted, decoding
                    // stops once dest reaches its end, and otherwise the walk restarts at the
                    // root.
                    int entry = this.tree[node];
                    if (~entry > -1) {
                        dest[destOffset++] = (byte) (~entry);
                        if (length <= destOffset) {
                            break;
                        }

                        node = 0;
                    }

                    // ~(x) == -1 holds exactly when x == 0, so a clear bit 6 takes the 0-child.
                    if (~(packed & 64) == -1) {
                        ++node;
                        if (guard != 0) {
                            node = this.tree[node];
                        }
                    } else {
                        node = this.tree[node];
                    }

                    entry = this.tree[node];
                    if (entry < 0) {
                        dest[destOffset++] = (byte) (~entry);
                        if (length <= destOffset) {
                            break;
                        }

                        node = 0;
                    }

                    if (~(packed & 32) == -1) {
                        ++node;
                        if (guard != 0) {
                            node = this.tree[node];
                        }
                    } else {
                        node = this.tree[node];
                    }

                    entry = this.tree[node];
                    if (~entry > -1) {
                        dest[destOffset++] = (byte) (~entry);
                        if (destOffset >= length) {
                            break;
                        }

                        node = 0;
                    }

                    // The test is inverted here: a set bit 4 follows the pointer and a clear one
                    // steps to the next slot, the same rule as in the other steps.
                    if (~(packed & 16) != -1) {
                        node = this.tree[node];
                        if (guard != 0) {
                            ++node;
                        }
                    } else {
                        ++node;
                    }

                    entry = this.tree[node];
                    if (entry < 0) {
                        dest[destOffset++] = (byte) (~entry);
                        // ~destOffset <= ~length is destOffset >= length, the same end test
                        // written with complements.
                        if (~destOffset <= ~length) {
                            break;
                        }

                        node = 0;
                    }

                    if ((packed & 8) == 0) {
                        ++node;
                        if (guard != 0) {
                            node = this.tree[node];
                        }
                    } else {
                        node = this.tree[node];
                    }

                    entry = this.tree[node];
                    if (~entry > -1) {
                        dest[destOffset++] = (byte) (~entry);
                        if (~length >= ~destOffset) {
                            break;
                        }

                        node = 0;
                    }

                    if ((packed & 4) == 0) {
                        ++node;
                        if (guard != 0) {
                            node = this.tree[node];
                        }
                    } else {
                        node = this.tree[node];
                    }

                    entry = this.tree[node];
                    if (~entry > -1) {
                        dest[destOffset++] = (byte) (~entry);
                        if (~destOffset <= ~length) {
                            break;
                        }

                        node = 0;
                    }

                    if ((packed & 2) != 0) {
                        node = this.tree[node];
                        if (guard != 0) {
                            ++node;
                        }
                    } else {
                        ++node;
                    }

                    entry = this.tree[node];
                    if (~entry > -1) {
                        dest[destOffset++] = (byte) (~entry);
                        if (length <= destOffset) {
                            break;
                        }

                        node = 0;
                    }

                    if (~(packed & 1) == -1) {
                        ++node;
                        if (guard != 0) {
                            node = this.tree[node];
                        }
                    } else {
                        node = this.tree[node];
                    }

                    entry = this.tree[node];
                    if (~entry > -1) {
                        dest[destOffset++] = (byte) (~entry);
                        if (~destOffset <= ~length) {
                            break;
                        }

                        node = 0;
                    }

                    // position moves on only after all eight bits; an early break leaves it on the
                    // byte holding the last bit used.
                    ++position;
                } while (guard == 0);

                // The +1 counts that byte: if the last symbol ends in the third byte, position is
                // srcOffset+2 and 3 is returned.
                return (position - srcOffset) + 1;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wg.F(" + srcOffset + ',' + (src != null ? "{...}" : "null") + ',' + length + ',' + destOffset + ',' + check + ',' + (dest != null ? "{...}" : "null") + ')');
        }
    }

    // Builds the canonical codewords and the decoding tree from the code lengths
    HuffmanCodec(byte[] lengths) {
        int guard = client.unusedFlag;
        try {
            // Symbols are numbered by array index, so 256 lengths are needed to cover every byte
            // value encode can meet.
            int count = lengths.length;
            this.codeLengths = lengths;
            this.codewords = new int[count];
            // Starts at 8 slots and is doubled whenever a descent steps past its end.
            this.tree = new int[8];
            // nextCodes[n] is the next free left-aligned codeword of length n for n 1..32; every
            // entry starts at 0, and slot 0 is read when a length-1 code ends in 1.
            int[] nextCodes = new int[33];
            // First slot not used by any path yet; it is handed out as the 1-child of a new inner
            // node.
            int nextNode = 0;
            int symbol = 0;
            boolean checkEnd = guard == 0;

            while (true) {
                if (checkEnd) {
                    if (symbol >= count) {
                        return;
                    }

                    checkEnd = false;
                } else {
                    byte codeLength = lengths[symbol];
                    // A length of 0 gives the symbol neither a codeword nor a tree path.
                    if (codeLength != 0) {
                        // bit is the lowest bit of a left-aligned code of this length; for length
                        // 2 it is 1<<30.
                        int bit = 1 << 32 - codeLength;
                        // Takes the next free code of this length; for lengths {1,2,2} the symbols
                        // get 0, 10 and 11.
                        int code = nextCodes[codeLength];
                        this.codewords[symbol] = code;
                        int nextCode;
                        computeNext: {
                            // When the code's last bit is 0, its sibling (the same code with that
                            // bit set) becomes the next free code of this length. The loop below
                            // then advances each shorter length whose next free code equals this
                            // code, because this code now starts with that shorter code.
                            if (~(code & bit) == -1) {
                                nextCode = code | bit;
                                int shorter = codeLength - 1;
                                boolean checkShorter = guard == 0;

                                while (true) {
                                    if (checkShorter) {
                                        // ~shorter > -2 is shorter < 1, so the walk stops before
                                        // length 0.
                                        if (~shorter > -2) {
                                            if (guard != 0) {
                                                break;
                                            }

                                            break computeNext;
                                        }

                                        checkShorter = false;
                                    } else {
                                        int shorterCode = nextCodes[shorter];
                                        // Stops at the first shorter length whose next code
                                        // differs from this code.
                                        if (code != shorterCode && guard == 0) {
                                            break computeNext;
                                        }

                                        int shorterBit = 1 << 32 - shorter;
                                        // A shorter code that already ends in 1 has no sibling, so
                                        // it takes the next code of the length one shorter. In the
                                        // example, when 10 is assigned, nextCodes[1] holds 1 and
                                        // becomes nextCodes[0], which is 0.
                                        if (~(shorterCode & shorterBit) != -1) {
                                            nextCodes[shorter] = nextCodes[shorter - 1];
                                            if (guard == 0) {
                                                break computeNext;
                                            }
                                        }

                                        // Otherwise that shorter code moves to its sibling through
                                        // TileUtil.combineFlags, and the check continues one
                                        // length shorter.
                                        nextCodes[shorter] = TileUtil.combineFlags(shorterCode, shorterBit);
                                        --shorter;
                                        checkShorter = true;
                                    }
                                }
                            }

                            // When the code ends in 1, the next free code of this length comes
                            // from the length one shorter: after 11 is assigned in the example,
                            // nextCodes[2] takes nextCodes[1], which is 0.
                            nextCode = nextCodes[codeLength - 1];
                        }

                        nextCodes[codeLength] = nextCode;
                        // Longer lengths whose next code equals the one just used would start with
                        // it, so they move to the same nextCode. After symbol 0 takes 0 in the
                        // example, nextCodes[2..32] all become 0x80000000, which reads as 10 at
                        // length 2.
                        int longer = codeLength + 1;
                        boolean checkLonger = guard == 0;

                        while (true) {
                            if (checkLonger) {
                                if (~longer < -33) {
                                    // Runs once longer passes 32 (~longer < -33): the symbol's
                                    // path is added from the root, one code bit per level taken
                                    // from the top, until depth reaches codeLength.
                                    int node = 0;
                                    int depth = 0;
                                    boolean checkDepth = guard == 0;

                                    while (true) {
                                        if (checkDepth) {
                                            if (~codeLength >= ~depth) {
                                                // ~symbol is negative for every symbol index, which
                                                // is how decode tells a leaf from a pointer.
                                                this.tree[node] = ~symbol;
                                                // ~nextNode >= ~node is nextNode <= node; moving
                                                // nextNode past the leaf keeps later inner nodes off
                                                // this slot.
                                                if (~nextNode >= ~node) {
                                                    nextNode = node + 1;
                                                }
                                                break;
                                            }

                                            checkDepth = false;
                                        } else {
                                            int mask = Integer.MIN_VALUE >>> depth;
                                            descend: {
                                                // A 0 bit steps to the adjacent slot; a 1 bit
                                                // follows tree[node], and when that slot still holds
                                                // 0 it first creates the child at nextNode.
                                                if ((code & mask) == 0) {
                                                    ++node;
                                                    if (guard == 0) {
                                                        break descend;
                                                    }
                                                }

                                                if (this.tree[node] == 0) {
                                                    this.tree[node] = nextNode;
                                                }

                                                node = this.tree[node];
                                            }

                                            // ~node <= ~tree.length is node >= tree.length: the
                                            // step left the array, so the tree is copied into one
                                            // twice the size before the next write.
                                            if (~node <= ~this.tree.length) {
                                                int[] grown = new int[this.tree.length * 2];
                                                int index = 0;
                                                boolean checkCopy = guard == 0;

                                                while (true) {
                                                    if (checkCopy) {
                                                        if (~this.tree.length >= ~index) {
                                                            this.tree = grown;
                                                            break;
                                                        }

                                                        checkCopy = false;
                                                    } else {
                                                        grown[index] = this.tree[index];
                                                        ++index;
                                                        checkCopy = true;
                                                    }
                                                }
                                            }

                                            mask >>>= 1;
                                            ++depth;
                                            checkDepth = true;
                                        }
                                    }
                                    break;
                                }

                                checkLonger = false;
                            } else {
                                // Comparing complements is plain equality.
                                if (~code == ~nextCodes[longer]) {
                                    nextCodes[longer] = nextCode;
                                }

                                ++longer;
                                checkLonger = true;
                            }
                        }
                    }

                    ++symbol;
                    checkEnd = true;
                }
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wg.<init>(" + (lengths != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * EntityMover caches are flushed only when apply is true and value actually changes
     * NpcDefinitions.actionFilter. Setting the same value again does nothing.
     */
    static final void setFlag(boolean apply, boolean value) {
        try {
            ++setFlagCount;
            if (apply) {
                if (value != NpcDefinitions.actionFilter) {
                    NpcDefinitions.actionFilter = value;
                    EntityMover.flushCaches(-1);
                }
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wg.G(" + apply + ',' + value + ')');
        }
    }

    /**
     * Only check values below -83 clear the three shared references; any other value leaves them
     * as they are.
     */
    public static void reset(int check) {
        try {
            if (check < -83) {
                sharedHandle = null;
                currentView = null;
                MapBuilder.underwaterTerrainIds = null;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wg.C(" + check + ')');
        }
    }

    /**
     * ArchiveRegistry.currentTarget is set on every call; a check below 67 first drops
     * currentView.
     */
    static final void setCurrentTarget(Archive archive, byte check) {
        try {
            if (check < 67) {
                currentView = null;
            }

            ++setTargetCount;
            ArchiveRegistry.currentTarget = archive;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wg.A(" + (archive != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    // Packed positions hold the plane in bits 28-29, x in bits 14-21 and y in bits 0-7
    static final boolean decodeEntity(byte check, int index, PacketBuffer buffer) {
        try {
            ++decodeEntityCount;
            // Two-bit record type: 0 adds a player at index, 1 changes only the plane, 2 steps one
            // tile, and 3 applies a relative move. Only type 0 returns true.
            int type = buffer.readBits(2, false);
            if (type == 0) {
                // A set flag bit first reads a further record for the same index, recursing with
                // check -86.
                if (buffer.readBits(1, false) != 0) {
                    decodeEntity((byte) -86, index, buffer);
                }
                // Offsets within the 64-tile region, each 0..63.
                int offsetX = buffer.readBits(6, false);
                int offsetY = buffer.readBits(6, false);
                boolean update = buffer.readBits(1, false) == 1;
                // Stores index in EntityUpdates.pending at SceneUtils.defaultFlag, which is
                // post-incremented so the next queued index goes in the following slot.
                if (update) {
                    EntityUpdates.pending[SceneUtils.defaultFlag++] = index;
                }
                // An occupied slot raises a RuntimeException, which the catch below wraps like any
                // other failure.
                if (PlayerList.players[index] != null) {
                    throw new RuntimeException("hr:lr");
                } else {
                    Player entity = PlayerList.players[index] = new Player();
                    entity.index = index;
                    // Appearance data held for this index is applied only if present; the mask,
                    // target index and first flag are always copied from their per-index tables.
                    if (AppearanceStore.buffers[index] != null) {
                        entity.decodeAppearance((byte) -55, AppearanceStore.buffers[index]);
                    }
                    entity.applyMask(Panel.colorBuffer[index], check ^ 0xffffc055);
                    entity.targetIndex = ObjectCache.lookupTable[index];
                    int packed = PlayerList.positions[index];
                    int plane = packed >> 28;
                    int regionX = (0x3fc3da & packed) >> 14;
                    entity.flags[0] = ToneCurve.slotModes[index];
                    int regionY = packed & 255;
                    entity.plane = (byte) plane;
                    // Tile coordinate = region * 64 + offset, made relative by subtracting
                    // MapBuilder.baseY or StaticObject.stateCount; region y 50 with offset 10
                    // gives 3210 before the subtraction.
                    entity.teleportTo(-22006, -MapBuilder.baseY + ((regionY << 6) + offsetY), offsetX + (regionX << 6) - StaticObject.stateCount);
                    entity.baseX = -1;
                    return true;
                }
            } else if (type == 1) {
                // The plane moves by a 2-bit delta masked with 3 through BitUtils.and, and the low
                // 28 bits that hold x and y are kept.
                int planeDelta = buffer.readBits(2, false);
                int packed = PlayerList.positions[index];
                PlayerList.positions[index] = (BitUtils.and(3, (packed >> 28) + planeDelta) << 28) + BitUtils.and(268435455, packed);
                return false;
            } else if (type == 2) {
                // Five bits: the top two are the plane delta and the low three pick one of eight
                // neighbouring tiles.
                int bits = buffer.readBits(5, false);
                int planeDelta = bits >> 3;
                int direction = bits & 7;
                int packed = PlayerList.positions[index];
                // By precedence this is 3 & ((packed >> 28) + planeDelta), so plane 3 plus delta 1
                // wraps to 0; x is likewise (packed >> 14) & 0xff.
                int plane = 3 & (packed >> 28) + planeDelta;
                int x = 0xff & packed >> 14;
                int y = packed & 255;
                // ~direction == -n means direction == n-1. Mapping: 0 is x-1,y-1; 1 is y-1; 2 is
                // x+1,y-1; 3 is x-1; 4 is x+1; 5 is x-1,y+1; 6 is y+1; 7 is x+1,y+1.
                if (~direction == -1) {
                    --y;
                    --x;
                }
                if (~direction == -2) {
                    --y;
                }
                if (~direction == -3) {
                    ++x;
                    --y;
                }
                if (direction == 3) {
                    --x;
                }
                if (direction == 4) {
                    ++x;
                }
                if (~direction == -6) {
                    ++y;
                    --x;
                }
                if (direction == 6) {
                    ++y;
                }
                if (direction == 7) {
                    ++y;
                    ++x;
                }
                // Reassembles the packed value with the plane at bit 28, x at bit 14 and y in the
                // low bits.
                PlayerList.positions[index] = y + ((plane << 28) + (x << 14));
                return false;
            } else {
                // Eighteen bits: the plane delta in bits 16-17, the x delta from bits 8-15 (the
                // mask's lower bits are shifted out) and the y delta in bits 0-7.
                int bits = buffer.readBits(18, false);
                int planeDelta = bits >> 16;
                int deltaX = (bits & 0xffec) >> 8;
                // Any check other than -86 sets updateMode to -73.
                if (check != -86) {
                    updateMode = -73;
                }
                int deltaY = bits & 255;
                int packed = PlayerList.positions[index];
                // Each field is added and wrapped on its own: y 250 with deltaY 10 gives 260 & 255
                // = 4, and no carry reaches x or the plane.
                PlayerList.positions[index] = ((planeDelta + (packed >> 28) & 3) << 28) + (((packed >> 14) + deltaX & 255) << 14) + (0xff & deltaY + packed);
                return false;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wg.H(" + check + ',' + index + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns the cursor of the tile at level, x, y in MapLoader.regionTiles, or null when that
     * tile is empty; this method has no error wrapper, so an index out of range throws unwrapped.
     */
    static final BaseNode getTileObject(int level, int x, int y) {
        Tile tile = MapLoader.regionTiles[level][x][y];
        if (tile == null) {
            return null;
        }
        return tile.cursor;
    }

    /**
     * Both caches are replaced on every call, which drops whatever they held: the toolkit-bound
     * caches of interface fonts (ToolkitModel.fontCache) and NPC models (WidgetLayer.cache), made
     * anew for each toolkit (DisplayEvents.notifyChanged) and after a release (Panel.resetState).
     */
    static final void initCaches(int secondarySize, int primarySize, int check) {
        // A check of -110 or lower returns right after the two caches are replaced.
        try {
            ToolkitModel.fontCache = new ObjectCache(primarySize);
            ++initCachesCount;
            WidgetLayer.cache = new ObjectCache(secondarySize);
            if (check <= -110) {
                return;
            }
            getTileObject(57, 86, 74);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wg.B(" + secondarySize + ',' + primarySize + ',' + check + ')');
        }
    }

    /**
     * Pushes value with first argument 3 onto EventQueue.instance while holding its monitor, so
     * the push cannot interleave with other code synchronized on the same queue; enqueueCount only
     * counts calls whose check is 8.
     */
    static final void enqueue(int value, int check) {
        try {
            synchronized (EventQueue.instance) {
                EventQueue.instance.push(3, value);
            }
            if (check != 8) {
                return;
            }
            ++enqueueCount;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wg.E(" + value + ',' + check + ')');
        }
    }

    /**
     * Call counters, each incremented by the method it is named after.
     */
    static int encodeCount;
    static int enqueueCount;
    static int decodeEntityCount;
    static int setTargetCount;
    static int decodeCount;
    static int setFlagCount;
    static int initCachesCount;
    /**
     * Dropped to null by reset when check is below -83 and by setCurrentTarget when check is below
     * 67.
     */
    static ObjectCache currentView = new ObjectCache(50);
    /**
     * Starts at -1; decodeEntity sets it to -73 for a type-3 record read with any check other than
     * -86.
     */
    static int updateMode = -1;
    /**
     * Cleared by reset.
     */
    static DataEntry sharedHandle;
}
