/**
 * Decodes region-update packets and a few drawing and lookup helpers around shared static state.
 * dispatchEvent picks a branch by comparing the packet object with known packet instances and
 * reads that packet's fields from Connection.inBuffer in a fixed order. It turns packed 3- or
 * 4-bit offsets into coordinates relative to RegionBase.baseX and RegionOrigin.baseY and checks
 * them against MapBuilder's map size. It then edits ground item piles, queues location changes,
 * appends projectiles or graphics to their lists, or fills the area sound queue. Every method
 * catches RuntimeException and rethrows it through PacketBuffer.wrapError with a label naming the
 * method and its arguments.
 */
final class RenderHelper implements Enumerated
{
    /**
     * Draws the cross sprite for CrossState.type 1 or 2, 8 pixels up and left of the stored
     * position. The frame is CrossState.cycle / 100, plus 4 for type 2, so cycle 250 picks sprite
     * 2 or 6.
     */
    static final void drawScene(final int x, final int y, final int plane, final boolean flag, final int extra)
    {
        try
        {
            if (CrossState.type == 1)
            {
                // Type values other than 1 or 2 draw nothing, but the call is still counted, the
                // display mode is still updated and the flag is still applied.
                CrossSprites.sprites[CrossState.cycle / 100].draw(CameraPath.flags - 8, PlayerEntity.pendingCount2 - 8);
            }

            ++RenderHelper.callCount;

            if (CrossState.type == 2)
            {
                CrossSprites.sprites[CrossState.cycle / 100 + 4].draw(CameraPath.flags - 8, PlayerEntity.pendingCount2 - 8);
            }

            Display.updateDisplayMode(128);

            if (!flag)
            {
                // Nothing resets delay when flag is true, so a 48 set by an earlier call stays in
                // place.
                RenderHelper.delay = 48;
            }
        }
        catch (RuntimeException ex)
        {
            // The label records every argument, so a failure inside a sprite draw or the display
            // update can be traced to the call that caused it.
            throw PacketBuffer.wrapError(ex,
                    new StringBuffer("ik.B(").append(x).append(',').append(y).
                                     append(',').append(plane).append(',').append(flag).append(',').append(extra).
                                     append(')').toString());
        }
    }

    public static void reset(final int unused)
    {
        try
        {
            // Any other argument first calls dispatchEvent with type -47, which only bumps
            // eventCount and returns, because that method ignores types of 69 or less.
            if (unused != -10693000)
            {
                RenderHelper.dispatchEvent(-47, (StoredMessage)null);
            }

            // After this, buffer and cache are null until something assigns them again, so later
            // users of either must not expect the initial 32-int array.
            RenderHelper.cache = null;
            RenderHelper.buffer = null;
        }
        catch (RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex,
                    new StringBuffer("ik.E(").append(unused).append(')').
                    toString());
        }
    }

    static final void setViewport(final SceneContext other, final SceneContext overlay, final int base)
    {
        try
        {
            // Counted before the guard, so rejected calls are included in frameCount.
            ++RenderHelper.frameCount;
            // Only base values of -38 or lower store the contexts; for example, -37 returns with
            // both targets unchanged.
            if (base >= -37)
            {
                return;
            }

            // The two contexts are stored in separate holders: overlay into OverlayState, and the
            // other context into ViewState.
            OverlayState.overlay = overlay;
            ViewState.view       = other;
        }
        catch (RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex,
                    new StringBuffer("ik.F(").append(other != null ? "{...}" : "null").
                                     append(',').append(overlay != null ? "{...}" : "null").append(',').
                                     append(base).append(')').toString());
        }
    }

    /**
     * The text argument is used only in the error label; only startIndex is kept, in index.
     */
    RenderHelper(final String text, final int startIndex)
    {
        try
        {
            this.index = startIndex;
        }
        catch (RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex,
                    new StringBuffer("ik.<init>(").append(text != null ? "{...}" : "null").append(',').append(startIndex).
                    append(')').toString());
        }
    }

    public final String toString()
    {
        try
        {
            ++RenderHelper.toStringCount;
            // The IllegalStateException is a RuntimeException, so the catch below wraps it, and
            // callers get the wrapped error rather than a string.
            throw new IllegalStateException();
        }
        catch (RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex, new StringBuffer("ik.toString(").append(')').toString());
        }
    }

    static final void dispatchEvent(final int type, final StoredMessage packet)
    {
        // Read once before the try so that all loops below use the same value; when it is 0, each
        // pile loop stops after its first match and the npc branch of the actor lookup ends early.
        final int unusedFlag    = client.unusedFlag;

        try
        {
            ++RenderHelper.eventCount;

            // Returns before anything is read, so the buffer position stays the same for types of
            // 69 or less.
            if (type <= 69)
            {
                return;
            }

            // Packets are matched by identity against the handler instances. Each branch has to
            // consume exactly its packet's fields in wire order, or every later read in the buffer
            // shifts.
            if (GroundItemPile.countPacket == packet)
            {
                // The high nibble (bits 4 to 6) holds the x offset and the low three bits the y
                // offset; for example, v = 0x35 gives offsets 3 and 5 from the region base.
                final int v = Connection.inBuffer.readUnsignedByte(255);

                final int xoff   = v >> 4 & 0x7;
                final int yoff   = v & 0x7;
                final int px     = RegionBase.baseX + xoff;
                final int py     = RegionOrigin.baseY + yoff;
                final int interact = Connection.inBuffer.readUnsignedShort(-109);
                final int loc      = Connection.inBuffer.readUnsignedShort(-11);
                final int func     = Connection.inBuffer.readUnsignedShort(-120);

                // A null pile table or an off-map tile skips the update, but the three shorts
                // above have already been read, so the stream stays aligned.
                if (GroundItems.piles != null && px >= 0 && py >= 0 && px < MapBuilder.mapWidth && py < MapBuilder.mapHeight)
                {
                    // key packs plane << 28 | y << 14 | x
                    final GroundItemPile location =
                        (GroundItemPile)GroundItems.piles.get((long)(px | (PlaneState.plane << 28 | py << 14)), 23576);

                    if (location != null)
                    {
                        // With unusedFlag 0, exit starts true, so an empty pile ends the loop
                        // before any entry is touched.
                        Notices code = (Notices)location.items.advanceFirst((byte)61);
                        // while set, the current entry is checked for the end of the list
                        boolean exit = unusedFlag == 0;

                        while (true)
                        {
                            if (exit)
                            {
                                if (code == null)
                                {
                                    break;
                                }

                                exit = false;
                                continue;
                            }

                            // An entry matches when its level equals the low 15 bits of interact
                            // and its depth equals loc. It is unlinked, given func as its new
                            // depth, and added back to the same tile.
                            if (code.level == (interact & 0x7fff) && code.depth == loc)
                            {
                                code.unlink((byte)-50);
                                code.depth = func;
                                GroundItems.add(false, px, code, PlaneState.plane, py);

                                if (unusedFlag == 0)
                                {
                                    break;
                                }
                            }

                            code = (Notices)location.items.nextCursor(123);
                            exit = true;
                        }

                        // Runs whenever the pile exists, even if no entry matched, so the tile's
                        // displayed objects are rebuilt from the current pile contents.
                        ToolkitModel.placeObjects(58, px, py, PlaneState.plane);
                    }
                }
            }
            else if (ItemPackets.locAnimPacket == packet)
            {
                // All eleven fields are read before the detail check below, so low detail mode
                // still consumes the whole packet.
                final int corner = Connection.inBuffer.readInt((byte)-1);
                final int id = Connection.inBuffer.readUnsignedShortAdd(-78);
                final int type1 = Connection.inBuffer.readUnsignedShortLE(-118);
                final byte sx = Connection.inBuffer.readByteSubtracted(128);
                final int packedCoords = Connection.inBuffer.readUnsignedByteSub(0);

                // Same packing as the other tile packets: bits 4 to 6 of the byte give the x
                // offset and bits 0 to 2 the y offset, added to the region base.
                final int x = RegionBase.baseX + (packedCoords >> 4 & 0x7);
                final int y = RegionOrigin.baseY + (packedCoords & 0x7);
                final byte packedMeta = Connection.inBuffer.readByteNegated(-126);
                final int owner = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                // The owner byte is split into an upper part (owner >> 2) and a two-bit low part
                // (owner & 3). For example, 0x2B gives 10 and 3.
                final int too = owner >> 2;
                final int for_ = owner & 0x3;

                final byte sy = Connection.inBuffer.readByteSubtracted(128);
                final int tuf = Connection.inBuffer.readUnsignedShortAdd(-98);
                final byte x2 = Connection.inBuffer.readByteSubtracted(128);

                // The location is added only outside low detail mode; in low detail mode the
                // decoded fields are discarded.
                if (!Settings.current.isLowDetail())
                {
                    SceneObjectLoader.addLocation(x2, corner, 123, sy, packedMeta, PlaneState.plane, tuf, id, sx, type1,
                                   too, y, x, for_);
                }
            }
            else if (ChatSender.spotAnimPacket == packet)
            {
                // Tile-unit packet: 3-bit offsets address one of 8 by 8 tiles from the region
                // base.
                final int colrow   = Connection.inBuffer.readUnsignedByte(255);
                final int xOffset = colrow >> 4 & 0x7;
                final int yOffset = colrow & 0x7;

                final int x = xOffset + RegionBase.baseX;
                final int y = yOffset + RegionOrigin.baseY;

                final int x2   = Connection.inBuffer.readUnsignedShort(-88);
                final int meta  = Connection.inBuffer.readUnsignedByte(255);
                final int param = Connection.inBuffer.readUnsignedShort(-48);

                if (x >= 0 && y >= 0 && x < MapBuilder.mapWidth && y < MapBuilder.mapHeight)
                {
                    // Tile centres in fine units are 128 * tile + 64, so tile 10 maps to 1344. The
                    // spawn height is the ground height there minus the meta byte.
                    final int cz = GameUtils.getTileHeight(PlaneState.plane, 0, 128 * y + 64, 64 + 128 * x);
                    // The x and y tile values are passed twice each, as both ends of the graphic's
                    // tile span, so it covers a single tile.
                    final SpriteSequence item = new SpriteSequence(x2, param, GameClock.cycle, PlaneState.plane, 128 * x + 64,
                                                      cz - meta, 128 * y + 64, x, x, y, y);
                    // The graphic is wrapped in a Channel node so it can be appended to
                    // GraphicList.entries.
                    GraphicList.entries.addLast(42, new Channel(item));
                }
            }
            else if (Region2.halfTileProjectilePacket == packet)
            {
                // Half-tile packet: 4-bit offsets (0 to 15) are added to twice the region base.
                // For example, baseX 100 with offset 9 gives 209 half-tiles.
                final int colrow   = Connection.inBuffer.readUnsignedByte(255);
                final int xOffset = colrow >> 4 & 0xF;
                final int yOffset = colrow & 0xF;

                final int x = xOffset + RegionBase.baseX * 2;
                final int y = yOffset + RegionOrigin.baseY * 2;

                // dx and dy are signed bytes, so the target can lie up to 128 half-tiles behind or
                // 127 ahead of the start.
                final int dx = Connection.inBuffer.readByte((byte) 54);
                final int dy = Connection.inBuffer.readByte((byte) 54);

                final int x2 = x + dx;
                final int y2 = y + dy;
                final int something = Connection.inBuffer.readShort((byte)-116);
                final int atype    = Connection.inBuffer.readUnsignedShort(-53);

                // Both heights are sent as a byte and scaled by 4, so a byte of 10 gives a height
                // offset of 40.
                final int height1 = 4 * Connection.inBuffer.readUnsignedByte(255);
                final int height2 = 4 * Connection.inBuffer.readUnsignedByte(255);

                final int start   = Connection.inBuffer.readUnsignedShort(-2);
                final int end     = Connection.inBuffer.readUnsignedShort(-61);

                final int delayByte = Connection.inBuffer.readUnsignedByte(255);
                // A byte of 255 is turned into -1 before it reaches the Projectile.
                final int delay   = delayByte == 255 ? -1 : delayByte;
                final int rate    = Connection.inBuffer.readUnsignedByte(255);

               // A projectile is created only when both endpoints pass these range checks and the
               // type is not 65535; otherwise every field is still read and then dropped.
               if ((x >= 0 && y >= 0 && x < 2 * MapBuilder.mapWidth && y < 2 * MapBuilder.mapWidth
                        && x2 >= 0 && y2 >= 0 && x2 < 2 * MapBuilder.mapHeight && y2 < 2 * MapBuilder.mapHeight
                        && atype != 65535))
                {
                    // Multiplying half-tiles by 64 gives the same fine units as 128 per tile; for
                    // example, half-tile 209 becomes 13376.
                    final int y1Big = y * 64;
                    final int x1Big = x * 64;
                    final int y2Big = y2 * 64;
                    final int x2Big = x2 * 64;

                    // The start height is the ground height under the start point minus height1.
                    final int tile_height = GameUtils.getTileHeight(PlaneState.plane, 0, y1Big, x1Big)
                                      - height1;

                    // start and end are offsets from the current GameClock.cycle, so the
                    // projectile's timing is relative to the frame in which the packet arrives.
                    final Projectile projectile =
                        new Projectile(atype, PlaneState.plane, x1Big, y1Big, tile_height, GameClock.cycle + start,
                                  GameClock.cycle + end, delay, rate, something, height2);

                    // The target height is measured the same way from the ground at the end point,
                    // using height2. The target takes effect at the same start cycle.
                    projectile.setTarget(y2Big, -height2
                                                   + GameUtils.getTileHeight(PlaneState.plane, 0, y2Big, x2Big),
                                                   x2Big, (byte)84, GameClock.cycle + start);

                    // Projectiles are wrapped in a MapBounds node before being queued.
                    ProjectileList.entries.addLast(42, new MapBounds(projectile));
                }
            }
            else if (SpriteRenderer.animateLocPacket == packet)
            {
                final int id      = Connection.inBuffer.readUnsignedShortLE(118);
                // 65535 is turned into -1 before the spawn call.
                final int ifaceId = id == 65535 ? -1 : id;
                final int colrow  = Connection.inBuffer.readUnsignedByteNeg((byte)64);

                final int x       = RegionBase.baseX + (colrow >> 4 & 0x7);
                final int y       = RegionOrigin.baseY + (colrow & 0x7);

                // The upper six bits select the shape, which indexes ShapeTables.layerForShape to
                // get the layer; the low two bits are passed as the first argument.
                final int gt = Connection.inBuffer.readUnsignedByteSub(0);
                final int index   = gt >> 2;

                LocSpawner.spawn(gt & 0x3, ifaceId, ShapeTables.layerForShape[index], y, PlaneState.plane, x, 8,
                               index);
            }
            else if (LocRemovePackets.packet == packet)
            {
                // The rotation comes from the low two bits and the shape from the upper six. For
                // example, 43 (0x2B) gives rotation 3 and shape 10.
                final int index = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                final int rotation = 3 & index;
                final int locType  = index >> 2;
                final int layer    = ShapeTables.layerForShape[locType];

                final int colrow  = Connection.inBuffer.readUnsignedByte(255);
                final int xOffset = colrow >> 4 & 0x7;
                final int yOffset = colrow & 0x7;
                final int x       = xOffset + RegionBase.baseX;
                final int y       = yOffset + RegionOrigin.baseY;

                if (x >= 0 && y >= 0 && x < MapBuilder.mapWidth && y < MapBuilder.mapHeight)
                {
                    // Passes -1 in the slot where the spawn branch passes a location id.
                    ModelLoader.queueChange(0, x, locType, y,
                                   rotation, 0, PlaneState.plane, layer, -1, -1);
                }
            }
            else if (ClientState.locSpawnPacket == packet)
            {
                // Same shape and rotation packing as the branch above, but here the position byte
                // comes after the id, so the two read orders differ.
                final int s1   = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                final int rotation = 3 & s1;
                final int locType  = s1 >> 2;
                final int layer    = ShapeTables.layerForShape[locType];
                final int locId  = Connection.inBuffer.readUnsignedShort(-43);
                final int v      = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                final int x      = RegionBase.baseX + (v >> 4 & 0x7);
                final int y      = RegionOrigin.baseY + (v & 0x7);

                if (x >= 0 && y >= 0 && x < MapBuilder.mapWidth && y < MapBuilder.mapHeight)
                {
                    ModelLoader.queueChange(0, x, locType, y,
                                   rotation, 0, PlaneState.plane, layer, locId, -1);
                }
            }
            else if (EntityProjectilePackets.packet == packet)
            {
                // Half-tile coordinates as in the other half-tile branch; the source position may
                // then be moved to an actor attach point below.
                final int colrow   = Connection.inBuffer.readUnsignedByte(255);
                final int xOffset = colrow >> 4 & 0xf;
                final int yOffset = colrow & 0xf;
                final int x       = xOffset + RegionBase.baseX * 2;
                final int y       = yOffset + RegionOrigin.baseY * 2;

                final int dx = Connection.inBuffer.readByte((byte) 54);
                final int dy = Connection.inBuffer.readByte((byte) 54);

                final int x2 = x + dx;
                final int y2 = y + dy;
                final int something = Connection.inBuffer.readShort((byte)-116);
                // tmp6 goes into the Projectile in the slot where the plain half-tile branch
                // passes its first short; the first short here, something, picks the source actor
                // instead.
                final int tmp6  = Connection.inBuffer.readShort((byte)-116);
                final int atype = Connection.inBuffer.readUnsignedShort(-104);
                int height1 = Connection.inBuffer.readByte((byte) 54);
                // The byte is scaled by 4 and used as the end height offset, both in the
                // constructor and in setTarget.
                final int timeIndex   = 4 * Connection.inBuffer.readUnsignedByte(255);
                final int deltaA = Connection.inBuffer.readUnsignedShort(-17);
                final int deltaB = Connection.inBuffer.readUnsignedShort(-124);
                final int end    = Connection.inBuffer.readUnsignedByte(255);
                final int start  = Connection.inBuffer.readUnsignedByte(255);
                // 255 becomes -1, as in the other projectile branches.
                final int radius1 = end == 255 ? -1 : end;

                if ((x >= 0 && y >= 0 && x < 2 * MapBuilder.mapWidth && y < 2 * MapBuilder.mapWidth
                        && x2 >= 0 && y2 >= 0 && x2 < 2 * MapBuilder.mapHeight && y2 < 2 * MapBuilder.mapHeight
                        && atype != 65535))
                {
                    int y1Big = y * 64;
                    int x1Big = x * 64;
                    final int y2Big = y2 * 64;
                    final int x2Big = x2 * 64;

                    // A value of 0 means no source actor, so the projectile starts from the plain
                    // half-tile position.
                    if (something != 0)
                    {
                        int actualIndex;
                        int offset;
                        Actor scene;

                        // positive values index the npc list, negative ones the player list
                        resolve:
                        {
                            if (something >= 0)
                            {
                                // After subtracting 1, the low 11 bits give the slot and bits 11
                                // to 14 give the attach point. For example, 0x1805 gives slot 4
                                // and attach point 3.
                                actualIndex = something - 1;
                                offset      = actualIndex >> 11 & 0xf;
                                scene       = CachedTile.tileCache[actualIndex & 0x7ff];

                                // With unusedFlag 0 the npc path ends here; otherwise control
                                // falls through to the player lookup below and recomputes the
                                // index from -something.
                                if (unusedFlag == 0)
                                {
                                    break resolve;
                                }
                            }

                            // The same decoding is applied to the negated value; for example,
                            // -0x1805 also gives slot 4 and attach point 3.
                            actualIndex = -something - 1;
                            offset      = actualIndex >> 11 & 0xf;
                            actualIndex &= 0x7ff;

                            // With unusedFlag 0 the local player's own index resolves to
                            // SceneHelper.activeScene rather than its PlayerList slot.
                            if (actualIndex == PlayerList.localIndex)
                            {
                                scene = SceneHelper.activeScene;

                                if (unusedFlag != 0)
                                {
                                    scene = PlayerList.players[actualIndex];
                                }
                            }
                            else
                            {
                                scene = PlayerList.players[actualIndex];
                            }
                        }

                        // A missing actor leaves the tile-based start point unchanged.
                        if (scene != null)
                        {
                            final TileInfo tile_info = scene.getTileInfo(26647);
                            // Both the table and the selected entry must exist; otherwise the
                            // actor's attach point is not applied.
                            if (tile_info.attachPoints != null && tile_info.attachPoints[offset] != null)
                            {
                                final int v1 = tile_info.attachPoints[offset][0];
                                final int v2 = tile_info.attachPoints[offset][2];
                                // The actor's rotation index selects the entries in the sine and
                                // cosine tables. The >> 15 on each product brings the rotated
                                // offset back to fine units.
                                final int rotation = scene.matrix.getIndex(-14579);
                                final int cos = MapDecoder.cosTable[rotation];
                                final int sin = MapDecoder.sinTable[rotation];
                                // Rotates the attach point's (v1, v2) horizontal offset by the
                                // actor's facing before adding it to the start point.
                                final int px_adjust = v1 * sin + cos * v2 >> 15;
                                final int py_adjust = sin * v2 - cos * v1 >> 15;

                                x1Big += px_adjust;
                                y1Big += py_adjust;
                                // The vertical component of the attach point is taken off height1,
                                // so it also shifts the start height computed below.
                                height1 -= tile_info.attachPoints[offset][1];
                            }
                        }
                    }

                    // The ground height is sampled at the adjusted start point, so an attach point
                    // offset can move the projectile onto a neighbouring tile's height.
                    final int tile_height = GameUtils.getTileHeight(PlaneState.plane, 0, y1Big, x1Big)
                                      - height1;

                    final Projectile projectile =
                        new Projectile(atype, PlaneState.plane, x1Big, y1Big, tile_height, GameClock.cycle + deltaA,
                            GameClock.cycle + deltaB, radius1, start, tmp6, timeIndex);
                    projectile.setTarget(y2Big, GameUtils.getTileHeight(PlaneState.plane, 0, y2Big,
                            x2Big) - timeIndex, x2Big, (byte)84, GameClock.cycle + deltaA);

                    ProjectileList.entries.addLast(42, new MapBounds(projectile));
                }
            }
            else if (MessagePackets.packet == packet)
            {
                // The leading byte is read only to move past it; its value is not used.
                Connection.inBuffer.readUnsignedByte(255);
                final int colrow  = Connection.inBuffer.readUnsignedByte(255);
                final int xOffset = colrow >> 4 & 0x7;
                final int yOffset = colrow & 0x7;
                final int x       = xOffset + RegionBase.baseX;
                final int y       = yOffset + RegionOrigin.baseY;

                final int typ = Connection.inBuffer.readUnsignedShort(-4);
                final int controllerId = Connection.inBuffer.readUnsignedByte(255);

                // The int and the string are read in this order, after the id and controller
                // bytes, to match the packet layout.
                final int tmp6 = Connection.inBuffer.readIntME((byte)-109);

                final String message = Connection.inBuffer.readString(79);

                // The message is queued at the decoded tile on the current plane; this branch does
                // no bounds check.
                FormattedText.queueMessage(controllerId, x, (byte)-37, y,
                                           PlaneState.plane, message, tmp6, typ);
            }
            else if (SubInterface.areaSoundPacket == packet)
            {
                // Tile-unit position as in the other 3-bit branches.
                final int colrow   = Connection.inBuffer.readUnsignedByte(255);
                final int xOffset = colrow >> 4 & 0x7;
                final int yOffset = colrow & 0x7;

                final int x       = xOffset + RegionBase.baseX;
                final int y       = yOffset + RegionOrigin.baseY;
                final int id      = Connection.inBuffer.readUnsignedShort(-73);
                // 65535 is turned into -1, which the c8 check below then rejects.
                final int actualId = id == 65535 ? -1 : id;

                final int meta  = Connection.inBuffer.readUnsignedByte(255);
                final int tmp   = meta >> 4 & 0xf;          //radius
                // Only the low three bits of the meta byte are used here, so bit 3 is ignored.
                final int completionHandler  = meta & 0x7;

                final int speed  = Connection.inBuffer.readUnsignedByte(255);
                final int points = Connection.inBuffer.readUnsignedByte(255);
                if (x >= 0 && y >= 0 && x < MapBuilder.mapWidth && y < MapBuilder.mapHeight)
                {
                    // c1 to c4 require SceneHelper.activeScene.offsets[0] to lie within x - tmp -
                    // 1 to x + tmp + 1, and heights[0] within the same span around y. For example,
                    // x 50 and tmp 3 accept 46 to 54.
                    final boolean c1  = ~SceneHelper.activeScene.offsets[0] <= ~(x - tmp - 1);
                    final boolean c2  = x + tmp + 1 >= SceneHelper.activeScene.offsets[0];
                    final boolean c3  = ~SceneHelper.activeScene.heights[0] <= ~(y - tmp - 1);
                    final boolean c4  = ~(y + tmp + 1) <= ~SceneHelper.activeScene.heights[0];
                    // ~packetFlag == -1 holds only when packetFlag is 0, so c5 needs a nonzero
                    // packetFlag.
                    final boolean c5  = !(~client.packetFlag ==
                                          -1);
                    final boolean c6  = completionHandler > 0;
                    final boolean c7  = LayerRenderer.mode < 50;
                    // ~actualId is 0 only when actualId is -1, so c8 rejects the 65535 id.
                    final boolean c8  = ~actualId != 0;

                    if (c1 && c2 && c3 && c4 && c5 && c6 && c7 && c8)
                    {
                        // All six queue arrays share the slot LayerRenderer.mode and are filled
                        // before it advances; c7 keeps the count below 50.
                        LayerRenderer.indexBuffer[LayerRenderer.mode]   = actualId;
                        LayerRenderer.tileCache[LayerRenderer.mode]     = completionHandler;
                        SceneBuilder.indices[LayerRenderer.mode] = speed;
                        LayerRenderer.effects[LayerRenderer.mode]   = null;
                        // Packs plane << 24, x << 16, y << 8 and tmp into one int. For example,
                        // plane 1, x 50, y 60 and tmp 3 give 0x01323C03.
                        LayerRenderer.positions[LayerRenderer.mode]   = tmp + ((x << 16) + (PlaneState.plane << 24) + (y << 8));
                        SceneUtil.scratch[LayerRenderer.mode]        = points;
                        ++LayerRenderer.mode;
                    }
                }
            }
            else if (ItemPackets.foreignItemPacket == packet)
            {
                // Two item shorts and a third short that is compared with the local player index
                // are read before the position byte.
                final int tmp1 = Connection.inBuffer.readUnsignedShortAdd(-74);
                final int tmp2 = Connection.inBuffer.readUnsignedShortLE(-96);
                final int location = Connection.inBuffer.readUnsignedShort(-82);

                final int colrow  = Connection.inBuffer.readUnsignedByteNeg((byte)118);
                final int xOffset = colrow >> 4 & 0x7;
                final int yOffset = colrow & 0x7;
                final int x       = RegionBase.baseX + xOffset;
                final int y       = RegionOrigin.baseY + yOffset;

                // The complemented comparisons give x >= 0, x < mapWidth and y < mapHeight; c2
                // covers y >= 0.
                final boolean c1  = ~x <= -1;
                final boolean c2  = y >= 0;
                final boolean c3  = ~x > ~MapBuilder.mapWidth;
                final boolean c4  = ~MapBuilder.mapHeight < ~y;
                // An item whose third short equals PlayerList.localIndex is read but not added.
                final boolean c5  = location != PlayerList.localIndex;

                if (c1 && c2 && c3 && c4 && c5)
                {
                    // The new item is added to the tile's pile, and the tile's objects are then
                    // rebuilt so it shows.
                    GroundItems.add(false, x, new Notices(tmp1, tmp2),
                                                      PlaneState.plane, y);
                    ToolkitModel.placeObjects(-71, x, y, PlaneState.plane);
                }
            }
            else if (OwnItemPackets.packet == packet)
            {
                // The same two-short item layout, but with the position read last and no owner
                // check.
                final int tmp1    = Connection.inBuffer.readUnsignedShortAdd(104);
                final int tmp2    = Connection.inBuffer.readUnsignedShortAdd(118);
                final int type1   = Connection.inBuffer.readUnsignedByteAdd((byte)-21);
                final int x       = RegionBase.baseX + (type1 >> 4 & 0x7);
                final int y       = RegionOrigin.baseY + (type1 & 0x7);

                if (x >= 0 && y >= 0 && x < MapBuilder.mapWidth && y < MapBuilder.mapHeight)
                {
                    GroundItems.add(false, x, new Notices(tmp1, tmp2),
                                                      PlaneState.plane, y);
                    ToolkitModel.placeObjects(-85, x, y, PlaneState.plane);
                }
            }
            else if (PlayerList.settingPacket == packet)
            {
                // The definition is loaded by id, and modelsReady is called with the byte; its
                // result is not used.
                final int id  = Connection.inBuffer.readUnsignedShort(-58);
                final int var = Connection.inBuffer.readUnsignedByte(255);

                final ObjectDefinition resource =
                    ModelCache2.loadModel(0, id);

                resource.modelsReady(var, -1);
            }
            else if (TextRenderer.projectilePacket == packet)
            {
                // Tile-unit projectile: unlike the half-tile branches, both endpoints here are
                // whole tiles.
                final int colrow  = Connection.inBuffer.readUnsignedByte(255);
                final int xOffset = colrow >> 4 & 0x7;
                final int yOffset = colrow & 0x7;

                final int x      = RegionBase.baseX + xOffset;
                final int y      = RegionOrigin.baseY + yOffset;
                final int dx   = Connection.inBuffer.readByte((byte) 54);
                final int dy   = Connection.inBuffer.readByte((byte) 54);
                final int x2 = x + dx;
                final int y2 = y + dy;

                final int xml  = Connection.inBuffer.readShort((byte)-116);
                final int name  = Connection.inBuffer.readUnsignedShort(-127);

                // Both height bytes are scaled by 4; the first is taken off the start ground
                // height and the second off the target ground height.
                final int tmp5  = 4 * Connection.inBuffer.readUnsignedByte(255);
                final int delay = 4 * Connection.inBuffer.readUnsignedByte(255);

                final int tmp4  = Connection.inBuffer.readUnsignedShort(-77);
                final int secondsOnScreen = Connection.inBuffer.readUnsignedShort(-49);
                final int fullscreen   = Connection.inBuffer.readUnsignedByte(255);
                final int align    = Connection.inBuffer.readUnsignedByte(255);

                // 255 becomes -1, as in the other projectile branches.
                final int wait   = fullscreen == 255 ? -1 : fullscreen;

                // Each complemented comparison checks one bound of 0 <= x < mapWidth, and the same
                // for y, x2 and y2. c9 excludes type 65535.
                final boolean c1 = ~x <= -1;
                final boolean c2 = ~y <= -1;
                final boolean c3 = ~x > ~MapBuilder.mapWidth;
                final boolean c4 = ~y > ~MapBuilder.mapHeight;
                final boolean c5 = x2 >= 0;
                final boolean c6 = y2 >= 0;
                final boolean c7 = ~MapBuilder.mapWidth < ~x2;
                final boolean c8 = !(y2 >= MapBuilder.mapHeight);
                final boolean c9 = name != 65535;

                if (c1 && c2 && c3 && c4 && c5 && c6 && c7 && c8 && c9)
                {
                    // y1Big is built from y2 and y2Big from y, so the start point below is (x1Big,
                    // y2Big) at tile (x, y) and the target is (x2Big, y1Big) at tile (x2, y2).
                    // Each value is the tile centre, 128 * tile + 64.
                    final int y1Big = y2 * 128 + 64;
                    final int x1Big = x * 128 + 64;
                    final int y2Big = 128 * y + 64;
                    final int x2Big = x2 * 128 + 64;

                    // The start height is the ground height at the source tile centre minus tmp5.
                    final int tile_height = GameUtils.getTileHeight(PlaneState.plane, 0, y2Big, x1Big)
                                      - tmp5;

                    final Projectile projectile = new Projectile(name, PlaneState.plane, x1Big,
                                                           y2Big, tile_height, GameClock.cycle + tmp4,
                                                           GameClock.cycle + secondsOnScreen, wait, align, xml, delay);

                    // The target height is the ground height at the target tile centre minus
                    // delay. The target becomes active at the same start cycle, GameClock.cycle +
                    // tmp4.
                    projectile.setTarget(y1Big, GameUtils.getTileHeight(PlaneState.plane, 0, y1Big, x2Big)
                                                          - delay, x2Big, (byte)84, GameClock.cycle + tmp4);

                    ProjectileList.entries.addLast(42, new MapBounds(projectile));
                }
            }
            else if (Display.itemRemovePacket == packet)
            {
                // The position byte comes first here and is decoded with the subtracting read.
                final int colrow  = Connection.inBuffer.readUnsignedByteSub(0);
                final int xOffset = colrow >> 4 & 0x7;
                final int yOffset = colrow & 0x7;

                final int x      = RegionBase.baseX + xOffset;
                final int y      = RegionOrigin.baseY + yOffset;
                final int meta = Connection.inBuffer.readUnsignedShortLE(115);

                if (x >= 0 && y >= 0 && x < MapBuilder.mapWidth && y < MapBuilder.mapHeight)
                {
                    // key packs plane << 28 | y << 14 | x
                    final GroundItemPile location =
                        (GroundItemPile)GroundItems.piles.get(
                                (long)(x | (y << 14 | PlaneState.plane << 28)), 23576);

                    if (location != null)
                    {
                        Notices code = (Notices)location.items.advanceFirst((byte)61);
                        // while set, the current entry is checked for the end of the list
                        boolean exit = unusedFlag == 0;

                        while (true)
                        {
                            if (exit)
                            {
                                if (code == null)
                                {
                                    break;
                                }

                                exit = false;
                                continue;
                            }

                            // Matches only on the low 15 bits of level. With unusedFlag 0, only
                            // the first matching entry is removed, even if the pile holds
                            // duplicates.
                            if (code.level == (meta & 0x7fff))
                            {
                                code.unlink((byte)-50);

                                if (unusedFlag == 0)
                                {
                                    break;
                                }
                            }

                            code = (Notices)location.items.nextCursor(78);
                            exit = true;
                        }

                        // A pile left with no entries is unlinked from the table, so later lookups
                        // for this tile return null.
                        if (location.items.isEmpty(false))
                        {
                            location.unlink((byte)-50);
                        }

                        // The tile's objects are rebuilt whether or not an entry was removed.
                        ToolkitModel.placeObjects(-99, x, y, PlaneState.plane);
                    }
                }
            }
            else
            {
                // An unrecognised packet is reported with the "T3 - " label, and the connection is
                // then treated as lost.
                ClientHelper.reportError(
                        new StringBuffer().append("T3 - ").append(packet).toString(),
                        null, 125);
                ResourceStore.handleConnectionLost((byte)58);
            }
        }
        catch (RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex,
                    new StringBuffer("ik.A(").append(type).append(',').append(packet != null ? "{...}" : "null").
                    append(')').toString());
        }
    }

    static final String[] formatLines(final String[] lines, final int unused)
    {
        final int unusedFlag    = client.unusedFlag;

        try
        {
            // The call is counted before the argument check.
            ++RenderHelper.helpCount;

            // For arguments of 93 or less, a lookup is made and its result discarded; this still
            // loads definition -82 and counts one checkCount.
            if (unused <= 93)
            {
                RenderHelper.lookupFlag(-112, -82 , -23 );
            }

            // Exactly five entries are always produced. If lines is non-null it needs at least
            // five elements, or lines[i] throws and the error is wrapped below.
            final String[] linesFormatted = new String[5];
            // while set, the loop bound is checked before the next line
            boolean exit = unusedFlag == 0;

            // With unusedFlag 0, exit starts true, so the bound is checked before the first line
            // as well as after each later one.
            int i = 0;

            while (true)
            {

                if (exit)
                {
                    if (i >= 5)
                    {
                        break;
                    }

                    exit = false;
                    continue;
                }

                // Each entry starts as its number and ": ". A null array or a null element leaves
                // just that prefix, so index 2 of a null array gives "2: ".
                linesFormatted[i] = String.valueOf(i) + ": ";

                if (lines != null && lines[i] != null)
                {
                    linesFormatted[i] += lines[i];
                }

                ++i;
                exit = true;
            }

            return linesFormatted;
        }
        catch (RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex,
                    new StringBuffer("ik.D(").append(lines != null ? "{...}" : "null").append(',').append(unused).
                    append(')').toString());
        }
    }

    static final boolean lookupFlag(int mode, final int id, final int arg)
    {
        try
        {
            ++RenderHelper.checkCount;

            // The definition is loaded before mode is adjusted, so the load depends only on id.
            final ObjectDefinition resource = ModelCache2.loadModel(0, id);

            if (mode == 11)
            {
                // Mode 11 is handled as mode 10.
                mode = 10;
            }

            // ~mode >= -9 means mode <= 8, and arg >= ~mode means arg >= -mode - 1. For example,
            // mode 2 with arg 0 becomes 4, while mode 10 is never changed.
            if (arg >= ~mode && ~mode >= -9)
            {
                mode = 4;
            }

            // The result comes straight from modelsReady with the adjusted mode.
            return resource.modelsReady(mode, -1);
        }
        catch (RuntimeException ex)
        {
            throw PacketBuffer.wrapError(ex,
                    new StringBuffer("ik.C(").append(mode).append(',').append(id).append(',').append(arg).
                    append(')').toString());
        }
    }

    /**
     * Starts as a 32-int array and is set to null by reset.
     */
    static int[] buffer  = new int[32];
    /**
     * Set only by the constructor, from startIndex.
     */
    int          index;
    /**
     * Set to 48 by drawScene when its flag is false; nothing here clears it.
     */
    static int   delay           = 0;
    /**
     * Incremented on every setViewport call, including calls rejected by the base check.
     */
    static int   frameCount     = 0;
    static int   slot           = 0;
    /**
     * Counts formatLines calls, including those that then throw.
     */
    static int   helpCount     = 0;
    /**
     * Counts lookupFlag calls, including the one made from formatLines.
     */
    static int   checkCount = 0;
    /**
     * Counts drawScene calls whose first type check completes.
     */
    static int   callCount      = 0;
    /**
     * Counts dispatchEvent calls, including ignored low types such as reset's -47.
     */
    static int   eventCount     = 0;
    /**
     * Set to null by reset.
     */
    static NodeTable cache           = null;
    /**
     * Counts toString calls; each one also throws.
     */
    static int   toStringCount = 0;
}
