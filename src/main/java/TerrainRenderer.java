/**
 * Decodes one player's movement record from a bit-packed buffer and rebuilds tile heights for a
 * rectangle of the map, alongside instance hooks that each count their call and return a fixed
 * value. applyNpcUpdate reads, in order, a queued bit, a two-bit type and then type-specific
 * fields, and writes the result into PlayerList, the actor's base coordinates, and
 * HeightLayer.plane for the local player. smoothTiles writes client.tileHeights in three passes:
 * the whole area, then the edge column and row from their neighbours, then the corner tile.
 * Several hooks clear the shared static fields bitMasks, soundNames and mapLabelFont depending on
 * a check argument. Most methods rethrow runtime failures through PacketBuffer.wrapError, tagged
 * with their arguments.
 */
final class TerrainRenderer extends SceneObject implements Renderable {

    /**
     * Counts the call in wpCount and returns null; no model is built.
     */
    public final ToolkitModel getModel(SceneContext context, int index, byte check) {
        try {
            int unused = -19 % ((-check + 46) / 47);
            ++wpCount;
            return null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.J(" + (context != null ? "{...}" : "null") + ',' + index + ',' + check + ')');
        }
    }

    /**
     * Any check other than 7 also clears MapLocation.empty; the result is always null.
     */
    final PendingValue buildFrame(SceneContext context, int check) {
        try {
            dCount++;
            if (check != 7) MapLocation.empty = null;
            return null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.K(" + (context != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * A check of -93 or above also calls hasPendingUpdate and discards its answer; the result is
     * always 0.
     */
    final int processByte(byte check) {
        try {
            ++byteCallCount;
            if (check >= -93) hasPendingUpdate(-38);
            return 0;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.C(" + check + ')');
        }
    }

    public final void prepareModel(SceneContext context, int check) {
        try {
            ++requestCount;
            // A check below -68 returns here, after the call has been counted.
            if (check < -68) return;
            applyNpcUpdate(null, (byte) -99, 26);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.V(" + (context != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    // Fills the area from the plane below, then copies the edge rows and the corner tile from their neighbours.
    static final void smoothTiles(int check, int lengthY, int startX, int startY, int plane, int lengthX) {
        // When flagged is set, each loop below runs its first pass without testing its bound, so a
        // zero or negative length still touches one row or column.
        boolean flagged = client.unusedFlag != 0;
        try {
            int y = startY;
            boolean skipOuterCheck = flagged;
            while (skipOuterCheck || y < startY + lengthY) {
                skipOuterCheck = false;
                boolean skipInnerCheck = flagged;
                for (int x = startX; skipInnerCheck || x < startX + lengthX; ++x) {
                    skipInnerCheck = false;
                    // Cells outside the map are skipped silently. Plane 0 is zeroed, and a higher
                    // plane takes the height of the plane beneath minus TileDecoder.PLANE_HEIGHT.
                    if (x >= 0 && x < MapBuilder.mapWidth && y >= 0 && y < MapBuilder.mapHeight)
                        client.tileHeights[plane][x][y] = plane > 0 ? client.tileHeights[plane - 1][x][y] - TileDecoder.PLANE_HEIGHT : 0;
                }

                ++y;
            }

            ++smoothCount;
            // The left column is copied from column startX - 1 for rows after startY, and the
            // whole pass is skipped at startX 0, where there is no left neighbour. The corner cell
            // is left for the last step.
            if (startX > 0 && startX < MapBuilder.mapWidth) {
                boolean skipCheck = flagged;
                for (int z = startY + 1; skipCheck || z < startY + lengthY; ++z) {
                    skipCheck = false;
                    if (z >= 0 && MapBuilder.mapHeight > z)
                        client.tileHeights[plane][startX][z] = client.tileHeights[plane][startX - 1][z];
                }
            }

            // The startY row is copied from row startY - 1 for columns after startX, and is
            // likewise skipped at startY 0.
            if (startY > 0 && startY < MapBuilder.mapHeight) {
                boolean skipCheck = flagged;
                for (int x = startX + 1; skipCheck || x < startX + lengthX; ++x) {
                    skipCheck = false;
                    if (x >= 0 && MapBuilder.mapWidth > x)
                        client.tileHeights[plane][x][startY] = client.tileHeights[plane][x][startY - 1];
                }
            }

            // Any check other than -21375 also clears MapLocation.empty.
            if (check != -21375) MapLocation.empty = null;

            // The corner takes the first neighbour, tried as left, then below, then diagonal, that
            // differs from the plane beneath; on plane 0 it takes the first one that is nonzero.
            // If none qualifies, it keeps the value from the first pass.
            if (startX >= 0 && startY >= 0 && startX < MapBuilder.mapWidth && MapBuilder.mapHeight > startY) {
                if (plane != 0) {
                    if (startX > 0 && client.tileHeights[plane - 1][startX - 1][startY] != client.tileHeights[plane][startX - 1][startY])
                        client.tileHeights[plane][startX][startY] = client.tileHeights[plane][startX - 1][startY];
                    else if (startY > 0 && client.tileHeights[plane][startX][startY - 1] != client.tileHeights[plane - 1][startX][startY - 1])
                        client.tileHeights[plane][startX][startY] = client.tileHeights[plane][startX][startY - 1];
                    else if (startX > 0 && startY > 0 && client.tileHeights[plane][startX - 1][startY - 1] != client.tileHeights[plane - 1][startX - 1][startY - 1])
                        client.tileHeights[plane][startX][startY] = client.tileHeights[plane][startX - 1][startY - 1];
                } else {
                    if (startX > 0 && client.tileHeights[plane][startX - 1][startY] != 0)
                        client.tileHeights[plane][startX][startY] = client.tileHeights[plane][startX - 1][startY];
                    else if (startY > 0 && client.tileHeights[plane][startX][startY - 1] != 0)
                        client.tileHeights[plane][startX][startY] = client.tileHeights[plane][startX][startY - 1];
                    else if (startX > 0 && startY > 0 && client.tileHeights[plane][startX - 1][startY - 1] != 0)
                        client.tileHeights[plane][startX][startY] = client.tileHeights[plane][startX - 1][startY - 1];
                }
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.E(" + check + ',' + lengthY + ',' + startX + ',' + startY + ',' + plane + ',' + lengthX + ')');
        }
    }

    final void render(SceneContext context, int threshold) {
        try {
            ++clearCount;
            // A threshold above 114 returns before soundNames is cleared.
            if (threshold > 114) return;
            soundNames = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.B(" + (context != null ? "{...}" : "null") + ',' + threshold + ')');
        }
    }

    public final int getRotation(byte check) {
        try {
            // A check above -3 runs clearCaches first, which clears the four shared static fields.
            if (check > -3) clearCaches(-34);
            ++pollCount;
            return 0;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.O(" + check + ')');
        }
    }

    /**
     * Returns the owner of the region tile, or null when the slot holds no tile. The coordinates
     * are not range-checked, so they must lie inside MapLoader.regionTiles.
     */
    static final SceneObject getSceneObject(int plane, int x, int y) {
        Tile tile = MapLoader.regionTiles[plane][x][y];
        return tile == null ? null : tile.owner;
    }

    public final void flushModel(byte check, SceneContext context) {
        try {
            ++eventCount;
            // Check 76 returns once the call is counted.
            if (check == 76) {
                return;
            }

            applyNpcUpdate(null, (byte) 23, -101);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.A(" + check + ',' + (context != null ? "{...}" : "null") + ')');
        }
    }

    public final int getId(boolean enabled) {
        try {
            if (!enabled) this.getId(false);
            ++toggleCount;
            return 0;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.W(" + enabled + ')');
        }
    }

    public final void reset(int check) {
        try {
            ++resetCount;
            // Check -21910 keeps target; any other value drops it.
            if (check == -21910) return;
            this.target = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.R(" + check + ')');
        }
    }

    public final boolean hasPendingUpdate(int check) {
        try {
            ++readyCount;
            int unused = 86 % ((-1 - check) / 46);
            return false;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.S(" + check + ')');
        }
    }

    public static void clearCaches(int i) {
        try {
            // MapLocation.empty, bitMasks, soundNames and mapLabelFont all end up null whatever i is.
            if (i != -1) MapLocation.empty = null;
            MapLocation.empty = null;
            bitMasks = null;
            soundNames = null;
            mapLabelFont = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.D(" + i + ')');
        }
    }

    /**
     * The sizes go to SceneObject with zero offsets and a ground entry looked up from id and
     * originY; parent becomes target.
     */
    TerrainRenderer(int id, int originY, int sizeX, int sizeY, int sizeZ, SceneObject parent) {
        super(sizeX, sizeY, sizeZ, 0, 0, 0, GroundRegistry.lookup(id, -6, originY));

        try {
            target = parent;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    "ed.<init>(" + id + ',' + originY + ',' + sizeX + ',' + sizeY + ',' + sizeZ + ','
                            + (parent != null ? "{...}" : "null") + ')');
        }
    }

    static final void applyNpcUpdate(PacketBuffer buffer, byte check, int index) {
        // With flagged false, each direction branch below ends at its first break, and the
        // mappings noted here assume that.
        boolean flagged = client.unusedFlag != 0;

        try {
            // Both callers in this class pass checks of at most 29, so they also clear
            // mapLabelFont.
            if (check <= 29) mapLabelFont = null;

            ++decodeCount;
            // The queued bit decides two things: whether index is appended to
            // EntityUpdates.pending at position SceneUtils.defaultFlag, which then advances, and
            // whether a move is only stored or applied at once.
            boolean queued = buffer.readBits(1, false) == 1;
            if (queued) {
                EntityUpdates.pending[SceneUtils.defaultFlag++] = index;
            }

            // Type 0 removes or resets the player, 1 is a one-tile step, 2 is a two-tile step, and
            // 3 reads one more bit to choose a 12-bit or a 30-bit relative move.
            int type = buffer.readBits(2, false);
            // Every branch dereferences actor, so players[index] must be filled before this record
            // is read.
            Player actor = PlayerList.players[index];
            if (type == 0) {
                if (queued) {
                    // A queued type 0 only marks baseX as -1, and the player stays in its slot.
                    actor.baseX = -1;
                } else {
                    // Removing the local player's slot is refused with a RuntimeException, which
                    // the catch below wraps.
                    if (PlayerList.localIndex == index) {
                        throw new RuntimeException("s:lr");
                    }

                    // With the shift counts reduced to their low five bits, this is ((baseY +
                    // heights[0]) >> 6) + (((stateCount + offsets[0]) >> 6) << 14) + (plane <<
                    // 28). For baseY 3200, heights 40, stateCount 3136, offsets 64 and plane 1
                    // that gives 50 + 819200 + 268435456 = 269254706.
                    PlayerList.positions[index] = (MapBuilder.baseY - -actor.heights[0] >> 798805734) + ((StaticObject.stateCount + actor.offsets[0] >> 770619622 << -983146066) + (actor.plane << 1458829916));
                    // A faceTarget of -1 means none is set, and the index from the actor's matrix
                    // is stored instead.
                    if (actor.faceTarget != -1) {
                        Panel.colorBuffer[index] = actor.faceTarget;
                        if (flagged) {
                            Panel.colorBuffer[index] = actor.matrix.getIndex(-14579);
                        }
                    } else {
                        Panel.colorBuffer[index] = actor.matrix.getIndex(-14579);
                    }

                    ObjectCache.lookupTable[index] = actor.targetIndex;
                    if (actor.pendingCount > 0) {
                        ClientHelper.removeObject(1, actor);
                    }

                    PlayerList.players[index] = null;
                    // This extra bit is read only after the slot is cleared; when set,
                    // HuffmanCodec.decodeEntity reads further data for this index from the same
                    // buffer, so the bit order must stay as written.
                    if (buffer.readBits(1, false) != 0) {
                        HuffmanCodec.decodeEntity((byte) -86, index, buffer);
                    }
                }
            } else if (type == 1) {
                // One-tile step in one of eight directions
                int direction = buffer.readBits(3, false);
                // Codes 0 to 7 give (dx, dy) of (-1,-1), (0,-1), (1,-1), (-1,0), (1,0), (-1,1),
                // (0,1), (1,1); code 2 reaches the shared tail that adds one to x and subtracts
                // one from y.
                int x = actor.offsets[0];
                int y = actor.heights[0];
                step: {
                    if (direction != 0) {
                        if (direction == 1) {
                            --y;
                            if (!flagged) break step;
                        }
                        if (direction != 2) {
                            if (direction == 3) {
                                --x;
                                if (!flagged) break step;
                            }
                            if (direction == 4) {
                                ++x;
                                if (!flagged) break step;
                            }
                            if (direction == 5) {
                                ++y;
                                --x;
                                if (!flagged) break step;
                            }
                            if (direction == 6) {
                                ++y;
                                if (!flagged) break step;
                            }
                            if (direction != 7) break step;
                            ++x;
                            ++y;
                            if (!flagged) break step;
                        }
                        ++x;
                        --y;
                        if (flagged) {
                            --y;
                            --x;
                        }
                    } else {
                        --y;
                        --x;
                    }
                }

                // A queued step only stores the target in baseY and baseX; otherwise baseX is set
                // to -1 and moveTo applies the step using the player's slot mode.
                if (queued) {
                    actor.baseY = y;
                    actor.baseX = x;
                } else {
                    actor.baseX = -1;
                    actor.moveTo(ToneCurve.slotModes[index], y, -36, x);
                }
            } else if (type == 2) {
                // Two-tile step on the outer ring of the 5x5 square
                int direction = buffer.readBits(4, false);
                // The 16 codes run row by row: 0 to 4 have dy -2 with dx -2 to 2, 5 and 6 have dy
                // -1 with dx -2 and 2, 7 and 8 have dy 0, 9 and 10 have dy 1, and 11 to 15 have dy
                // 2 with dx -2 to 2.
                int x = actor.offsets[0];
                int y = actor.heights[0];
                step: {
                    if (direction != 0) {
                        if (direction != 1) {
                            if (direction != 2) {
                                if (direction == 3) {
                                    ++x;
                                    y -= 2;
                                    if (!flagged) break step;
                                }
                                if (direction == 4) {
                                    y -= 2;
                                    x += 2;
                                    if (!flagged) break step;
                                }
                                if (direction == 5) {
                                    x -= 2;
                                    --y;
                                    if (!flagged) break step;
                                }
                                if (direction != 6) {
                                    if (direction == 7) {
                                        x -= 2;
                                        if (!flagged) break step;
                                    }
                                    if (direction == 8) {
                                        x += 2;
                                        if (!flagged) break step;
                                    }
                                    if (direction != 9) {
                                        if (direction == 10) {
                                            ++y;
                                            x += 2;
                                            if (!flagged) break step;
                                        }
                                        if (direction == 11) {
                                            y += 2;
                                            x -= 2;
                                            if (!flagged) break step;
                                        }
                                        if (direction == 12) {
                                            --x;
                                            y += 2;
                                            if (!flagged) break step;
                                        }
                                        if (direction != 13) {
                                            if (direction != 14) {
                                                if (direction != 15) break step;
                                                x += 2;
                                                y += 2;
                                                if (!flagged) break step;
                                            }
                                            y += 2;
                                            ++x;
                                            if (!flagged) break step;
                                        }
                                        y += 2;
                                        if (!flagged) break step;
                                    }
                                    x -= 2;
                                    ++y;
                                    if (!flagged) break step;
                                }
                                x += 2;
                                --y;
                                if (!flagged) break step;
                            }
                            y -= 2;
                            if (!flagged) break step;
                        }
                        --x;
                        y -= 2;
                        if (flagged) {
                            y -= 2;
                            x -= 2;
                        }
                    } else {
                        y -= 2;
                        x -= 2;
                    }
                }

                if (queued) {
                    actor.baseX = x;
                    actor.baseY = y;
                } else {
                    actor.baseX = -1;
                    actor.moveTo(ToneCurve.slotModes[index], y, -61, x);
                }
            } else if (buffer.readBits(1, false) == 0) {
                // Short relative move packed as turn and signed 5-bit offsets
                int packed = buffer.readBits(12, false);
                // The effective shifts are 10 and 5: the top two bits are the plane change, then a
                // 5-bit x and a 5-bit y, each mapped to -16..15. For example 0x7E1 gives turn 1, x
                // 31 - 32 = -1 and y 1.
                int turn = packed >> 542920522;
                int offsetX = packed >> -584400603 & 31;
                if (offsetX > 15) {
                    offsetX -= 32;
                }

                int offsetY = packed & 31;
                if (offsetY > 15) {
                    offsetY -= 32;
                }

                int x = actor.offsets[0] - -offsetX;
                int y = offsetY + actor.heights[0];
                // With flagged set, a queued move is both stored and applied.
                if (queued) {
                    actor.baseY = y;
                    actor.baseX = x;
                    if (flagged) {
                        actor.baseX = -1;
                        actor.moveTo(ToneCurve.slotModes[index], y, -100, x);
                    }
                } else {
                    actor.baseX = -1;
                    actor.moveTo(ToneCurve.slotModes[index], y, -100, x);
                }

                // The plane wraps within 0 to 3: (turn + plane) & 3, so plane 3 with turn 2
                // becomes 1.
                actor.plane = (byte) (turn + actor.plane & 3);
                if (PlayerList.localIndex == index) {
                    HeightLayer.plane = actor.plane;
                }
            } else {
                // Long move with 14-bit offsets wrapped to the map
                int packed = buffer.readBits(30, false);
                // turn is the top two bits of the 30 (shift 28), y is the low 14 bits and x comes
                // from the bits above them after the mask.
                int turn = packed >> -1233900484;
                int offsetX = (packed & 0xfffd2d3) >> 308128238;
                int offsetY = 0x3fff & packed;
                // Each axis is made absolute, wrapped to 0..16383 and made relative again. With
                // stateCount 16000, offsets 300 and offsetX 100, 16400 & 0x3fff is 16, so x is 16
                // - 16000 = -15984.
                int x = -StaticObject.stateCount + (StaticObject.stateCount + actor.offsets[0] - -offsetX & 0x3fff);
                int y = -MapBuilder.baseY + (offsetY + actor.heights[0] + MapBuilder.baseY & 0x3fff);
                if (queued) {
                    actor.baseX = x;
                    actor.baseY = y;
                    if (flagged) {
                        actor.baseX = -1;
                        actor.moveTo(ToneCurve.slotModes[index], y, -85, x);
                    }
                } else {
                    actor.baseX = -1;
                    actor.moveTo(ToneCurve.slotModes[index], y, -85, x);
                }

                actor.plane = (byte) (turn + actor.plane & 3);
                // Only the local player's record also updates HeightLayer.plane.
                if (index != PlayerList.localIndex) return;
                HeightLayer.plane = actor.plane;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.F(" + (buffer != null ? "{...}" : "null") + ',' + check + ',' + index + ')');
        }
    }

    final boolean handleEvent(int first, int second, SceneContext context, int check) {
        try {
            fillCount++;
            // Any check other than 2 also clears bitMasks; the result is always false.
            if (check != 2) bitMasks = null;
            return false;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e,
                    "ed.G(" + first + ',' + second + ',' + (context != null ? "{...}" : "null") + ',' + check + ')');
        }
    }


    /**
     * Set from the constructor's parent and cleared by reset unless its check is -21910.
     */
    SceneObject target;
    /**
     * Cleared by handleEvent for checks other than 2, and by clearCaches.
     */
    static int[] bitMasks = {16, 32, 64, 128};
    /**
     * Cleared by render for thresholds of 114 or less, and by clearCaches.
     */
    static LocalizedText soundNames = new LocalizedText("flash2:", "blinken2:", "clignotant2:", "flash2:");
    /**
     * Cleared by applyNpcUpdate for checks of 29 or less, and by clearCaches.
     */
    static TextRenderer mapLabelFont;
    static int spareCount;
    /**
     * From here on, each counter is incremented once on entry to the method that owns it.
     */
    static int decodeCount;
    static int byteCallCount;
    static int wpCount;
    static int requestCount;
    static int eventCount;
    static int clearCount;
    static int smoothCount;
    static int readyCount;
    static int toggleCount;
    static int pollCount;
    static int dCount;
    static int fillCount;
    static int resetCount;
    static int delayCount;

    public final int getType(int i) {
        try {
            ++delayCount;
            // Inputs below 26 give -48; 26 and above give 0.
            return i < 26 ? -48 : 0;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ed.I(" + i + ')');
        }
    }

    // call counters, zeroed by ParamTable.resetState
    static int validateCounter;
}
