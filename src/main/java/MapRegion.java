/**
 * A region of the game world, with all its loaded map & entity data.
 */
class MapRegion {

	/**
	 * Unloads this region from memory
	 */
	public static void reset() {
		// Drops every static reference the region holds, so the tile arrays, caches, scene list
		// and loaded archive can be garbage collected. Unlike releaseArrays, this also clears
		// localPlayer, archive, entityCache, the spawn table and the one-element scratch arrays.
		// Before the region is used again, the fields that loadArea and the draw methods
		// dereference must be assigned again.
		localPlayer = null;
		archive = null;
		entityCache = null;
		tileLevels = null;
		singleShort = null;
		oneByte = null;
		spawnData = null;
		sceneList = null;
		floorColors = null;
		underlayIds = null;
		tileColorHigh = null;
		tileColorLow = null;
		overlayTypes = null;
		overlayRotations = null;
		overlayIds = null;
		overlayShapes = null;
		locCache = null;
		locGrid = null;
	}

    /**
     * Decodes the raw map data into custom data structures
     */
    static final void loadArea(SceneContext ctx, int hueShift, int lightnessShift) {
        // Reads file 0 of the group named by localPlayer.groupId, so setLocalPlayer and
        // initFromArchive must already have run. allocateArrays must also have sized the tile
        // arrays for regionWidth by regionHeight. The file starts with two palettes, each a count
        // byte followed by that many floor ids. Compact tiles in decodeTile refer to floors by a
        // 6-bit index into these palettes.
        ByteStream inputData = new ByteStream(archive.getFile(localPlayer.groupId, 0, "area"));
        int underlayCount = inputData.readUnsignedByte(255);
        int[] underlayLookup = new int[underlayCount];

        for (int n = 0; n < underlayCount; n++) {
            underlayLookup[n] = inputData.readUnsignedByte(255);
        }
        
        // The overlay palette follows the underlay palette directly and uses the same layout, so
        // the two must be read in this order.
        int overlayCount = inputData.readUnsignedByte(255);
        int[] overlayLookup = new int[overlayCount];
        for (int n = 0; n < overlayCount; n++) {
            overlayLookup[n] = inputData.readUnsignedByte(255);
        }

        // The rest of the file is a series of blocks that runs to the end of the data. Each block
        // opens with a type byte: 0 means a whole 64x64 map square, and any other value means an
        // 8x8 chunk of one. Block positions are world tiles, turned region-relative by subtracting
        // regionBaseX and regionBaseY. For example, mapX 50, x 3 and regionBaseX 3136 give 3200 +
        // 3 - 3136 = 67.
        while (inputData.position < inputData.data.length) {
            if (inputData.readUnsignedByte(255) == 0) {
                // A whole 64x64 map square
                int mapX = inputData.readUnsignedByte(255);
                int mapZ = inputData.readUnsignedByte(255);
                
                // decodeTile reads its bytes straight from the stream, so this x-outer, z-inner
                // order must match the order in which tiles are stored.
                for (int x = 0; x < 64; x++) {
                    for (int z = 0; z < 64; z++) {
                        decodeTile(ctx, inputData, mapX, mapZ, mapX * 64 + x - regionBaseX, mapZ * 64 + z - regionBaseY, underlayLookup, overlayLookup);
                    }
                }
                continue;
            }

            // A single 8x8 chunk of a map square
            int mapX = inputData.readUnsignedByte(255);
            int mapZ = inputData.readUnsignedByte(255);
            int chunkX = inputData.readUnsignedByte(255);
            int chunkZ = inputData.readUnsignedByte(255);
            
            for (int x = 0; x < 8; x++) {
                for (int z = 0; z < 8; z++) {
                    // The chunk offset adds 8 tiles per chunk step. For example, mapX 50, chunkX
                    // 2, x 5 and regionBaseX 3136 give 3200 + 16 + 5 - 3136 = 85.
                    decodeTile(ctx, inputData, mapX, mapZ, mapX * 64 + chunkX * 8 + x - regionBaseX, mapZ * 64 + chunkZ * 8 + z - regionBaseY, underlayLookup, overlayLookup);
                }
            }
        }

        // Each blended colour is a 24-bit RGB value split across two arrays: the top byte goes in
        // tileColorHigh and the low 16 bits in tileColorLow.
        tileColorHigh = new byte[regionWidth * regionHeight];
        tileColorLow = new short[regionWidth * regionHeight];

        // Handles the three upper levels kept in locGrid. Here tile.color is read as an underlay
        // id and is then overwritten with the blended RGB, so this loop must run only once per
        // decode.
        for (int level = 0; level < 3; level++) {
            // A fresh array for each level means tiles that are absent on this level stay at id 0,
            // which blendColors leaves out of the averages.
            byte[] levelUnderlays = new byte[regionWidth * regionHeight];

            for (int squareX = 0; squareX < locGrid[level].length; squareX++) {
                for (int squareZ = 0; squareZ < locGrid[level][0].length; squareZ++) {
                    TileNode node = locGrid[level][squareX][squareZ];
                    
                    if (node != null) {
                        for (LevelTile tile = (LevelTile) node.first(-1489721243); tile != null; tile = (LevelTile) node.next(-78)) {
                            // The index is square offset times 64 plus the local position, stored
                            // row-major by regionWidth. For example, squareX 1, localX 5, squareZ
                            // 2, localZ 7 and regionWidth 192 give 69 + 135 * 192 = 25989.
                            levelUnderlays[squareX * 64 + tile.localX + (squareZ * 64 + tile.localZ) * regionWidth] = (byte) tile.color;
                        }
                    }
                }
            }

            // tileColorHigh and tileColorLow serve as scratch output for each level. The loop
            // below copies the results into the tiles before the next level overwrites them.
            blendColors(levelUnderlays, tileColorHigh, tileColorLow, hueShift, lightnessShift);

            for (int squareX = 0; squareX < locGrid[level].length; squareX++) {
                for (int squareZ = 0; squareZ < locGrid[level][0].length; squareZ++) {
                    TileNode node = locGrid[level][squareX][squareZ];

                    if (node != null) {
                        for (LevelTile tile = (LevelTile) node.first(-1489721243); tile != null; tile = (LevelTile) node.next(-24)) {
                            int index = squareX * 64 + tile.localX + (squareZ * 64 + tile.localZ) * regionWidth;
                            tile.color = (tileColorHigh[index] & 255) << 16 | tileColorLow[index] & '\uffff';

                            if (tile.color != 0) {
                                // A non-zero colour gets a full alpha byte. Zero stays zero,
                                // meaning no colour, and drawTile then skips the fill for upper
                                // levels.
                                tile.color |= -16777216;
                            }
                        }
                    }
                }
            }
        }

        // The ground level is blended last, so the two colour arrays end up holding the level-0
        // colours that drawTiles reads.
        blendColors(underlayIds, tileColorHigh, tileColorLow, hueShift, lightnessShift);
        // underlayIds is no longer needed once blended. A later decodeTile or loadArea needs
        // allocateArrays to run again first.
        underlayIds = null;
        // Must run after decoding, because the markers come from overlayIds, locCache and locGrid.
        addLocMarkers();
    }

    private static final void updateSpritePosition(SceneContext ctx, PanelWindow marker, int stepX, int stepZ, int originX, int originZ) {
        // Converts the marker's region-relative tile (heightHint as x, cursorX as z) into screen
        // pixels using 16.16 fixed-point steps. X grows right from screenLeft, and z grows up from
        // screenBottom. For example, stepX 4<<16, heightHint 10, viewMinX 2 and screenLeft 100
        // give 100 + 32 = 132.
        marker.widthHint = screenLeft + (originX + stepX * (marker.heightHint - viewMinX) >> 16);
        marker.frameIndex = screenBottom - (originZ + stepZ * (marker.cursorX - viewMinY) >> 16);
    }

    /**
     * Similar to the {@link #computeFloorColors(DrawTarget, int, int)} method, which computes
     * a floor color from a floor-id, this instead returns the computed color. Used for
     * background tiles.
     */
    private static final int getFloorColor(DrawTarget target, int floorId, int hueShift, int lightnessShift) {
        // An id with no definition yields 0, which callers treat as no colour.
        OverlayDefinition definition = ToolkitModel.loadDefinition(-120, floorId);

        if (definition == null) {
            return 0;
        } else {
            // Texture ID
            int textureId = definition.texture;
            
            // A disabled texture is ignored, so the definition falls through to its plain color.
            if (textureId >= 0 && target.getTexture(textureId, -117).isDisabled) {
                textureId = -1;
            }

            int hsl;
            int packed;
            // Priority order is mapColor, then the texture's colour, then color. A color of -1
            // yields 0.
            if (definition.mapColor >= 0) {
                hsl = definition.mapColor;
                // In the packed value, the low 7 bits are clamped to 0..127 after lightnessShift
                // is added, and bits 7 to 9 (mask 896) are kept as they are. The top six bits
                // (mask 0xfc00) get hueShift added and wrap. For example, 0x1234 with hueShift
                // 0x400 and lightnessShift 10 gives 0x1400 + 0x200 + 62 = 0x163E.
                int lightness = (hsl & 127) + lightnessShift;
                if (lightness < 0) {
                    lightness = 0;
                } else if (lightness > 127) {
                    lightness = 127;
                }

                packed = (hsl + hueShift & 0xfc00) + (hsl & 896) + lightness;
                return -16777216 | ColorTables.shiftTable[AnimatedWall.packKey(ConfigReader.computeValue(98, 96, packed), (byte) 125) & '\uffff'];
            } else if (textureId >= 0) {
                // A textured floor with no mapColor takes its packed colour from the texture's
                // regionSeed, and no shifts are applied.
                hsl = target.getTexture(textureId, -128).regionSeed;
                hsl = ConfigReader.computeValue(115, 96, hsl);
                return -16777216 | ColorTables.shiftTable[AnimatedWall.packKey(hsl, (byte) 123) & '\uffff'];
            } else if (definition.color == -1) {
                return 0;
            } else {
                hsl = definition.color;
                int lightness = (hsl & 127) + lightnessShift;
                if (lightness < 0) {
                    lightness = 0;
                } else if (lightness > 127) {
                    lightness = 127;
                }

                packed = (hsl + hueShift & 0xfc00) + (hsl & 896) + lightness;
                return -16777216 | ColorTables.shiftTable[AnimatedWall.packKey(ConfigReader.computeValue(101, 96, packed), (byte) -70) & '\uffff'];
            }
        }
    }

    private static final void decodeTile(SceneContext ctx, ByteStream stream, int mapX, int mapZ, int x, int z, int[] underlayLookup, int[] overlayLookup) {
        // If bit 0 of the flag byte is clear, the tile uses a compact single-level form. If it is
        // set, it uses a full form that can hold several levels and locs.
        int flags = stream.readUnsignedByte(255);
        int isUnderlay;
        int lookupIndex;
        int floorId;

        if ((flags & 1) == 0) {
            // In the compact form, bit 1 set means an overlay and bit 1 clear means an underlay.
            isUnderlay = (flags & 2) != 0 ? 0 : 1;
            // Bits 2 to 7 give the palette index. Index 62 leaves the tile as it was, and 63 means
            // an explicit floor id byte follows. For example, flags 0x0A selects overlayLookup[2],
            // while 0xFC reads an underlay id byte.
            lookupIndex = flags >> 2 & 63;
            if (lookupIndex == 62) {
                return;
            }

            if (lookupIndex == 63) {
                floorId = stream.readUnsignedByte(255);
            } else if (isUnderlay != 0) {
                floorId = underlayLookup[lookupIndex];
            } else {
                floorId = overlayLookup[lookupIndex];
            }

            if (isUnderlay != 0) {
                underlayIds[x + z * regionWidth] = (byte) floorId;
                // A plain underlay tile clears any overlay already on it.
                overlayTypes[x + z * regionWidth] = 0;
            } else {
                // The overlay form also carries an underlay byte, read signed and stored raw. Its
                // rotation is zero.
                overlayTypes[x + z * regionWidth] = (byte) floorId;
                overlayRotations[x + z * regionWidth] = 0;
                underlayIds[x + z * regionWidth] = stream.readByte((byte) 54);
            }
        } else {
            // Bits 1 and 2 hold the level count minus one, giving 1 to 4 levels. Bit 3 adds
            // overlay and rotation bytes to each level, and bit 4 adds a loc list. For example,
            // flags 0x1B gives 2 levels with both.
            int levelCount = (flags >> 1 & 3) + 1;
            int hasOverlay = (flags & 8) == 0 ? 0 : 1;
            int hasLocs = (flags & 16) == 0 ? 0 : 1;

            for (int level = 0; level < levelCount; level++) {
                int underlay = stream.readUnsignedByte(255);
                int overlay = 0;
                int rotation = 0;
                
                if (hasOverlay != 0) {
                    overlay = stream.readUnsignedByte(255);
                    rotation = stream.readUnsignedByte(255);
                }

                int locCount = 0;
                if (hasLocs != 0) {
                    locCount = stream.readUnsignedByte(255);
                }

                // Level 0 goes into the flat region arrays. Levels 1 to 3 become LevelTile entries
                // in locGrid[level - 1].
                if (level == 0) {
                    underlayIds[x + z * regionWidth] = (byte) underlay;
                    overlayTypes[x + z * regionWidth] = (byte) overlay;
                    overlayRotations[x + z * regionWidth] = (byte) rotation;
                    
                    if (locCount == 1) {
                        // A single loc is stored inline as id + 1, so 0 means no loc. Its shape
                        // byte is kept alongside it.
                        overlayIds[x + z * regionWidth] = (short) (stream.readUnsignedShort(-94) + 1);
                        overlayShapes[x + z * regionWidth] = stream.readByte((byte) 54);
                    } else if (locCount > 1) {
                        // Stored as a short, -1 becomes 0xffff. Readers mask with 65535 and then
                        // look up the group in locCache under the key x << 16 | z; for example, x
                        // 5 and z 9 give 327689.
                        overlayIds[x + z * regionWidth] = -1;
                        short[] ids = new short[locCount];
                        byte[] shapes = new byte[locCount];

                        for (int n = 0; n < locCount; n++) {
                            ids[n] = (short) stream.readUnsignedShort(-113);
                            shapes[n] = stream.readByte((byte) 54);
                        }

                        LocGroup group = new LocGroup(ids, shapes);
                        locCache.put(124, group, x << 16 | z);
                    }
                } else {
                    short[] ids = null;
                    byte[] shapes = null;
                    
                    if (locCount > 0) {
                        ids = new short[locCount];
                        shapes = new byte[locCount];

                        for (int n = 0; n < locCount; n++) {
                            ids[n] = (short) stream.readUnsignedShort(-51);
                            shapes[n] = stream.readByte((byte) 54);
                        }
                    }

                    // The square index is measured from the region's first square. For example,
                    // regionBaseX 3136 gives 49, so mapX 50 becomes 1.
                    if (locGrid[level - 1][mapX - (regionBaseX >> 6)][mapZ - (regionBaseY >> 6)] == null) {
                        locGrid[level - 1][mapX - (regionBaseX >> 6)][mapZ - (regionBaseY >> 6)] = new TileNode();
                    }

                    // Storing x & 63 as the local position, and rebuilding it later from the
                    // square index, both hold only when regionBaseX and regionBaseY are multiples
                    // of 64.
                    LevelTile tile = new LevelTile(x & 63, z & 63, underlay, overlay, rotation, ids, shapes);
                    locGrid[level - 1][mapX - (regionBaseX >> 6)][mapZ - (regionBaseY >> 6)].add(tile, -29983);
                }
            }
        }
    }

    static final void initFromArchive(Archive archive) {
        // Empties the entity cache, then loads each file of the "details" group as a Renderer2D
        // keyed by its own id. getEntity, setLocalPlayer and the searches below look entities up
        // by that id.
        MapRegion.archive = archive;
        MapRegion.entityCache.clear(5142);
        
        int detailsGroupId = MapRegion.archive.getGroupId(-1, "details");
        int[] fileIds = MapRegion.archive.getFileIds(101, detailsGroupId);
        
        for (int n = 0; n < fileIds.length; ++n) {
            Renderer2D entity = AreaLoader.load(fileIds[n], MapRegion.archive, (byte) 92, detailsGroupId);
            MapRegion.entityCache.put(83, entity, entity.id);
        }
        
        // Called only after the cache is filled.
        WorldMapLoader.update(false, true, 106);
    }

    static final void addSpawns() {
        // mapPosition writes its result here. Slots 1 and 2 are read back as the x and z world
        // tiles.
        int[] offset = new int[3];

        for (int n = 0; n < spawnData.size; ++n) {
            // Each position packs the plane in bits 28 and 29, x in bits 14 to 27 and z in bits 0
            // to 13. For example, plane 1, x 3200 and z 3300 pack to (1 << 28) | (3200 << 14) |
            // 3300. A spawn gets a marker only when localPlayer maps that position.
            if (localPlayer.mapPosition(spawnData.positions[n] >> 28 & 3, (byte) -114, spawnData.positions[n] & 16383, spawnData.positions[n] >> 14 & 16383, offset)) {
                PanelWindow marker = new PanelWindow(spawnData.ids[n]);
                // Markers hold region-relative tiles, which renderView later turns into screen
                // pixels.
                marker.heightHint = offset[1] - regionBaseX;
                marker.cursorX = offset[2] - regionBaseY;
                sceneList.addLast(42, marker);
            }
        }
    }

    static final NodeQueue renderView(SceneContext ctx) {
        // The step is pixels per tile in 16.16 fixed point. For example, 512 pixels over a
        // 128-tile view gives (512 << 16) / 128 = 4 << 16, which is 4 pixels per tile.
        int w = viewMaxX - viewMinX;
        int h = viewMaxY - viewMinY;
        return renderSprites(ctx, (screenRight - screenLeft << 16) / w, (screenBottom - screenTop << 16) / h, 0, 0);
    }

    static final Renderer2D getEntity(int index) {
        // Looks up the entity by the file id that initFromArchive used as its key.
        return (Renderer2D) MapRegion.entityCache.get((long) index, 23576);
    }

    /**
     * Averages underlay attributes over a 10x10 tile window, from x-4 to x+5 and z-4 to z+5,
     * clipped to the region. It keeps running sums for each row along x and then a running sum
     * along z, so each tile costs a constant amount of work.
     */
    private static final void blendColors(byte[] src, byte[] dst, short[] dst2, int hueShift, int lightnessShift) {
        int[] hueSums = new int[regionHeight];
        int[] saturationSums = new int[regionHeight];
        int[] lightnessSums = new int[regionHeight];
        int[] chromaSums = new int[regionHeight];
        int[] counts = new int[regionHeight];

        // Starting at -5 primes the sums, so by x = 0 the row sums already cover columns 0 to 5.
        for (int x = -5; x < regionWidth; x++) {
            int nextX = x + 5;
            int prevX = x - 5;

            int z;
            int floorId;
            // Adds column x+5 and removes column x-5. Ids of 0 are skipped, and the definition
            // lookup uses id - 1.
            for (z = 0; z < regionHeight; z++) {
                if (nextX < regionWidth) {
                    floorId = src[nextX + z * regionWidth] & 255;
                    if (floorId > 0) {
                        MaskConstants floor = UnderlayDefinitions.get(floorId - 1, 1);
                        hueSums[z] += floor.hue;
                        saturationSums[z] += floor.saturation;
                        lightnessSums[z] += floor.lightness;
                        chromaSums[z] += floor.chroma;
                        counts[z]++;
                    }
                }

                if (prevX >= 0) {
                    floorId = src[prevX + z * regionWidth] & 255;
                    if (floorId > 0) {
                        MaskConstants floor = UnderlayDefinitions.get(floorId - 1, 1);
                        hueSums[z] -= floor.hue;
                        saturationSums[z] -= floor.saturation;
                        lightnessSums[z] -= floor.lightness;
                        chromaSums[z] -= floor.chroma;
                        counts[z]--;
                    }
                }
            }

            if (x >= 0) {
                int hue = 0;
                int saturation = 0;
                int lightness = 0;
                int chroma = 0;
                int count = 0;

                // The same slide runs along z over the row sums, so at z the totals cover rows z-4
                // to z+5.
                for (z = -5; z < regionHeight; z++) {
                    int edgeZ = z + 5;
                    if (edgeZ < regionHeight) {
                        hue += hueSums[edgeZ];
                        saturation += saturationSums[edgeZ];
                        lightness += lightnessSums[edgeZ];
                        chroma += chromaSums[edgeZ];
                        count += counts[edgeZ];
                    }

                    edgeZ = z - 5;
                    if (edgeZ >= 0) {
                        hue -= hueSums[edgeZ];
                        saturation -= saturationSums[edgeZ];
                        lightness -= lightnessSums[edgeZ];
                        chroma -= chromaSums[edgeZ];
                        count -= counts[edgeZ];
                    }

                    // Nothing is written where the window holds no underlay. A tile whose own id
                    // is 0 is written as 0, meaning no colour.
                    if (z >= 0 && count > 0) {
                        int index;
                        if ((src[x + z * regionWidth] & 255) == 0) {
                            index = x + z * regionWidth;
                            dst[index] = 0;
                            dst2[index] = 0;
                        } else {
                            // Saturation and lightness are plain averages over the count. Hue is
                            // weighted by chroma as hue * 256 / chroma. If the total chroma is
                            // zero, the packed colour is 0.
                            int hsl = chroma == 0 ? 0 : NamedEntry.packColor(lightness / count, hue * 256 / chroma, (byte) -117, saturation / count);

                            int shiftedLightness = (hsl & 127) + lightnessShift;
                            if (shiftedLightness < 0) {
                                shiftedLightness = 0;
                            } else if (shiftedLightness > 127) {
                                shiftedLightness = 127;
                            }

                            // The same hue and lightness shift as getFloorColor.
                            int packed = (hsl + hueShift & 0xfc00) + (hsl & 896) + shiftedLightness;
                            index = x + z * regionWidth;
                            int rgb = ColorTables.shiftTable[AnimatedWall.packKey(ConfigReader.computeValue(12345678, 96, packed), (byte) 117) & '\uffff'];
                            dst[index] = (byte) (rgb >> 16 & 255);
                            dst2[index] = (short) (rgb & '\uffff');
                        }
                    }
                }
            }
        }
    }

    private static final void drawTiles(SceneContext ctx, int stepX, int stepZ, int originX, int originZ) {
        // One extra column or row is added when the view stops short of the region edge, so the
        // partly visible tile at the far side is drawn.
        int tilesX = viewMaxX - viewMinX;
        int tilesZ = viewMaxY - viewMinY;
        
        if (viewMaxX < regionWidth) {
            tilesX++;
        }
        
        if (viewMaxY < regionHeight) {
            tilesZ++;
        }
        
        int startX;
        int tileWidth;
        int startZ;
        int tileHeight;
        int tileIndex;
        
        for (int x = 0; x < tilesX; x++) {
            // Each tile's edges come from consecutive fixed-point positions, so neighbouring tiles
            // share edges without gaps. When a step is under one pixel, some tiles get width 0 and
            // are skipped. For example, a step of 32768 gives widths 0, 1, 0 and so on.
            startX = (originX + stepX * x >> 16) + screenLeft;
            tileWidth = (originX + stepX * (x + 1) >> 16) + screenLeft - startX;
            
            if (tileWidth > 0) {
                int tx = x + viewMinX;
                
                if (tx >= 0 && tx < regionWidth) {
                    for (int z = 0; z < tilesZ; z++) {
                        // Screen y runs down while z runs up, so row z spans from screenBottom
                        // minus the position of z+1 to screenBottom minus the position of z.
                        startZ = screenBottom - (originZ + stepZ * (z + 1) >> 16);
                        tileHeight = screenBottom - (originZ + stepZ * z >> 16) - startZ;
                        
                        if (tileHeight > 0) {
                            int ty = z + viewMinY;
                            tileIndex = tx + ty * regionWidth;
                            int color = 0;
                            int overlayType = 0;
                            int underlayColor = 0;

                            if (ty >= 0 && ty < regionHeight) {
                                color = (tileColorHigh[tileIndex] & 255) << 16 | tileColorLow[tileIndex] & '\uffff';
                                
                                if (color != 0) {
                                    color |= -16777216;
                                }

                                overlayType = overlayTypes[tileIndex] & 255;
                                // Despite its name, underlayColor holds the loc reference from
                                // overlayIds: 0 means none, 65535 means a locCache group, and any
                                // other value is id + 1.
                                underlayColor = overlayIds[tileIndex] & '\uffff';
                            }

                            // An empty tile is filled with background. localPlayer.backgroundColor
                            // wins unless it is -1. Otherwise bit 2 of the coordinates picks
                            // between a fixed colour and the background floor's colour, giving
                            // checks 4 tiles wide.
                            if (color == 0 && overlayType == 0 && underlayColor == 0) {
                                int fillColor;
                                
                                if (localPlayer.backgroundColor != -1) {
                                    fillColor = -16777216 | localPlayer.backgroundColor;
                                } else if ((x + viewMinX & 4) != (z + viewMaxY & 4)) {
                                    fillColor = 0xff4b5368;
                                } else {
                                    // floorColors is offset by one, so a backgroundFloor of -1
                                    // reads slot 0, which is never filled and stays 0.
                                    fillColor = floorColors[GameWindow.backgroundFloor + 1];
                                }

                                // A zero colour is drawn as opaque black, so the background never
                                // leaves a hole.
                                if (fillColor == 0) {
                                    fillColor = -16777216;
                                }

                                ctx.fillRect(startX, startZ, tileWidth, tileHeight, fillColor, 0);
                            } else if (underlayColor > 0) {
                                if (underlayColor == 65535) {
                                    LocGroup objectGroup = (LocGroup) locCache.get((long) (tx << 16 | ty), 23576);
                                    if (objectGroup != null) {
                                        drawTile(ctx, startX, startZ, tileWidth, tileHeight, color, overlayType, overlayRotations[tileIndex], objectGroup.ids, objectGroup.shapes, true);
                                    }
                                } else {
                                    singleShort[0] = (short) (underlayColor - 1);
                                    oneByte[0] = overlayShapes[tileIndex];
                                    drawTile(ctx, startX, startZ, tileWidth, tileHeight, color, overlayType, overlayRotations[tileIndex], singleShort,
                                            oneByte, true);
                                }
                            } else {
                                drawTile(ctx, startX, startZ, tileWidth, tileHeight, color, overlayType, overlayRotations[tileIndex], null, null, true);
                            }
                        }
                    }
                } else {
                    // Columns outside the region are drawn entirely as background.
                    for (int z = 0; z < tilesZ; z++) {
                        startZ = screenBottom - (originZ + stepZ * (z + 1) >> 16);
                        tileHeight = screenBottom - (originZ + stepZ * z >> 16) - startZ;
                        int fillColor;
                        
                        if (localPlayer.backgroundColor != -1) {
                            fillColor = -16777216 | localPlayer.backgroundColor;
                        } else if ((x + viewMinX & 4) != (z + viewMaxY & 4)) {
                            fillColor = 0xff4b5368;
                        } else {
                            fillColor = floorColors[GameWindow.backgroundFloor + 1];
                        }
						
                        if (fillColor == 0) {
                            fillColor = -16777216;
                        }

                        ctx.fillRect(startX, startZ, tileWidth, tileHeight, fillColor, 0);
                    }
                }
            }
        }

        // A second pass draws map-scene sprites after all ground tiles, so the sprites sit on top.
        // The 16-tile margin picks up sprites anchored outside the view whose images reach into
        // it, since drawOverlay can draw larger than one tile.
        for (int x = -16; x < tilesX + 16; x++) {
            startX = (originX + stepX * x >> 16) + screenLeft;
            tileWidth = (originX + stepX * (x + 1) >> 16) + screenLeft - startX;
            
            if (tileWidth > 0) {
                int tx = x + viewMinX;
                if (tx >= 0 && tx < regionWidth) {
                    for (int z = -16; z < tilesZ + 16; z++) {
                        startZ = screenBottom - (originZ + stepZ * (z + 1) >> 16);
                        tileHeight = screenBottom - (originZ + stepZ * z >> 16) - startZ;
                        
                        if (tileHeight > 0) {
                            int ty = z + viewMinY;
                            
                            if (ty >= 0 && ty < regionHeight) {
                                int locId = overlayIds[tx + ty * regionWidth] & '\uffff';
                                
                                if (locId > 0) {
                                    if (locId == 65535) {
                                        LocGroup objectGroup = (LocGroup) locCache.get((long) (tx << 16 | ty), 23576);
                                        
                                        if (objectGroup != null) {
                                            drawOverlay(ctx, startX, startZ, tileWidth, tileHeight, objectGroup.ids, objectGroup.shapes);
                                        }
                                    } else {
                                        singleShort[0] = (short) (locId - 1);
                                        oneByte[0] = overlayShapes[tx + ty * regionWidth];
                                        drawOverlay(ctx, startX, startZ, tileWidth, tileHeight, singleShort, oneByte);
                                    }
                                } else {
                                    // Passing null arrays makes drawOverlay return immediately.
                                    drawOverlay(ctx, startX, startZ, tileWidth, tileHeight, null, null);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Converts the view's tile range into square indices clamped to locGrid. For example,
        // viewMinX -10 gives -1, which is raised to 0.
        int bx = viewMinX >> 6;
        int bz = viewMinY >> 6;
        
        if (bx < 0) {
            bx = 0;
        }
        
        if (bz < 0) {
            bz = 0;
        }
        
        int ex = viewMaxX >> 6;
        int ez = viewMaxY >> 6;
        
        if (ex >= locGrid[0].length) {
            ex = locGrid[0].length - 1;
        }
        
        if (ez >= locGrid[0][0].length) {
            ez = locGrid[0][0].length - 1;
        }
        
        int level;
        
        // On each upper level, tiles are drawn before that level's sprites. This keeps a higher
        // level's tiles over a lower level's sprites.
        for (level = 0; level < 3; level++) {
            for (int squareX = bx; squareX <= ex; squareX++) {
                for (int squareZ = bz; squareZ <= ez; squareZ++) {
                    TileNode node = locGrid[level][squareX][squareZ];
                    
                    if (node != null) {
                        // Rebuilds the world tile position and then makes it relative to the view.
                        // For example, squareX 1, regionBaseX 3136, localX 5 and viewMinX 60 give
                        // 3200 + 5 - 3136 - 60 = 9.
                        int baseX = (squareX + (regionBaseX >> 6)) * 64;
                        int baseZ = (squareZ + (regionBaseY >> 6)) * 64;

                        for (LevelTile tile = (LevelTile) node.first(-1489721243); tile != null; tile = (LevelTile) node.next(-100)) {
                            int tileX = baseX + tile.localX - regionBaseX - viewMinX;
                            int tileZ = baseZ + tile.localZ - regionBaseY - viewMinY;
                            int sx0 = (originX + stepX * tileX >> 16) + screenLeft;
                            int sx1 = (originX + stepX * (tileX + 1) >> 16) + screenLeft;
                            int sy1 = screenBottom - (originZ + stepZ * (tileZ + 1) >> 16);
                            int sy0 = screenBottom - (originZ + stepZ * tileZ >> 16);
                            // Passing baseLevel false lets drawTile skip empty fills, so the lower
                            // levels show through.
                            drawTile(ctx, sx0, sy1, sx1 - sx0, sy0 - sy1, tile.color, tile.overlayId & 255, tile.overlayRotation, tile.locIds, tile.locShapes, false);
                        }
                    }
                }
            }

            for (int squareX = bx; squareX <= ex; squareX++) {
                for (int squareZ = bz; squareZ <= ez; squareZ++) {
                    TileNode node = locGrid[level][squareX][squareZ];
                    
                    if (node != null) {
                        int baseX = (squareX + (regionBaseX >> 6)) * 64;
                        int baseZ = (squareZ + (regionBaseY >> 6)) * 64;

                        for (LevelTile tile = (LevelTile) node.first(-1489721243); tile != null; tile = (LevelTile) node.next(-34)) {
                            int tileX = baseX + tile.localX - regionBaseX - viewMinX;
                            int tileZ = baseZ + tile.localZ - regionBaseY - viewMinY;
                            int sx0 = (originX + stepX * tileX >> 16) + screenLeft;
                            int sx1 = (originX + stepX * (tileX + 1) >> 16) + screenLeft;
                            int sy1 = screenBottom - (originZ + stepZ * (tileZ + 1) >> 16);
                            int sy0 = screenBottom - (originZ + stepZ * tileZ >> 16);
                            drawOverlay(ctx, sx0, sy1, sx1 - sx0, sy0 - sy1, tile.locIds, tile.locShapes);
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes all floor colors into the internal array, so they are reusable
     */
    static final void computeFloorColors(DrawTarget target, int hueShift, int lightnessShift) {
        // Slot id + 1 holds floor id, so slot 0 stays 0. An overlay byte n in overlayTypes
        // therefore draws the colour of definition n - 1, and 0 means none. This needs
        // allocateArrays to have run first.
        for (int id = 0; id < Instrument.count; id++) {
            floorColors[id + 1] = getFloorColor(target, id, hueShift, lightnessShift);
        }
    }

    /**
     * Prepares the underlying arrays static for use in the {@link #drawView(SceneContext)} and
     * {@link #renderView(SceneContext)} methods.
     */
    static final void allocateArrays() {
        // Every array has one entry per region tile, stored row-major as x + z * regionWidth.
        underlayIds = new byte[regionWidth * regionHeight];
        overlayTypes = new byte[regionWidth * regionHeight];
        overlayRotations = new byte[regionWidth * regionHeight];
        overlayIds = new short[regionWidth * regionHeight];
        overlayShapes = new byte[regionWidth * regionHeight];
        locCache = new NodeTable(1024);
        // locGrid covers the three upper levels by 64-tile squares. For example, a 192x128 region
        // gives 3 x 3 x 2.
        locGrid = new TileNode[3][regionWidth >> 6][regionHeight >> 6];
        floorColors = new int[Instrument.count + 1];
    }

    static final void setView(int viewMinX, int viewMaxY, int viewMaxX, int viewMinY, int screenLeft, int screenTop, int screenRight, int screenBottom) {
        // View bounds arrive as world tiles, in the order minX, maxY, maxX, minY, and are stored
        // relative to the region. This means regionBaseX and regionBaseY must be set first. Screen
        // bounds are stored as given.
        MapRegion.viewMinX = viewMinX - regionBaseX;
        MapRegion.viewMaxY = viewMaxY - regionBaseY;
        MapRegion.viewMaxX = viewMaxX - regionBaseX;
        MapRegion.viewMinY = viewMinY - regionBaseY;
        MapRegion.screenLeft = screenLeft;
        MapRegion.screenTop = screenTop;
        MapRegion.screenRight = screenRight;
        MapRegion.screenBottom = screenBottom;
    }

    /**
     * Draws the specified tile onto the target canvas
     */
    private static final void drawTile(SceneContext ctx, int x, int y, int width, int height, int color, int overlayId, int rotation, short[] objectIds, byte[] objectTypes, boolean baseLevel) {
        // The base level always fills its tile. Upper levels draw only when they have a colour or
        // an overlay, so anything else stays see-through.
        if (baseLevel || color != 0 || overlayId > 0) {
            if (overlayId == 0) {
                ctx.fillRect(x, y, width, height, color, 0);
            } else {
                // The low 6 bits of rotation choose the overlay shape, where 0 means the whole
                // tile, and bits 6 and 7 its orientation. For example, 133 gives shape 5 and
                // orientation 2. Shapes are drawn only when the tile is over one pixel in each
                // direction.
                int textureId = rotation & 63;
                if (textureId != 0 && width > 1 && height > 1) {
                    int layered = baseLevel ? 0 : 1;
                    // The underlay colour and the overlay's floor colour are both passed in.
                    // layered is 1 for the upper levels.
                    OverlayRenderer.drawShape(ctx, textureId, floorColors[overlayId], height, width, y, tileLevels, lightLevel, color, 74, layered, rotation >> 6 & 3, x);
                } else {
                    int fillColor = floorColors[overlayId];
                    // On upper levels, an overlay whose colour is 0 is not drawn.
                    if (baseLevel || fillColor != 0) {
                        ctx.fillRect(x, y, width, height, fillColor, 0);
                    }
                }
            }
        }

        if (objectIds == null) {
            return;
        }

        int endX = x + width - 1;
        int endY = y + height - 1;

        for (int n = 0; n < objectIds.length; ++n) {
            // In the type byte, the low 6 bits are the loc shape and bits 6 and 7 its rotation.
            // Only shapes 0, 2, 3 and 9 are drawn as lines, and only for locs without a map scene,
            // which drawOverlay draws instead. interactionFlag 1 changes the line colour.
            int objectType = objectTypes[n] & 63;
            if (objectType == 0 || objectType == 2 || objectType == 3 || objectType == 9) {
                ObjectDefinition objectDefinition = ModelCache2.loadModel(0, objectIds[n] & 65535);
                if (objectDefinition.mapSceneId == -1) {
                    int color2 = -3355444;

                    if (objectDefinition.interactionFlag == 1) {
                        color2 = -3407872;
                    }

                    int objectRotation = objectTypes[n] >> 6 & 3;
                    // Shape 0 draws one edge: rotation 0 the left, 1 the top, 2 the right and 3
                    // the bottom edge on screen.
                    if (objectType == 0) {
                        if (objectRotation == 0) {
                            ctx.drawVLine(x, y, height, color2, 0);
                        } else if (objectRotation == 1) {
                            ctx.drawHLine(x, y, width, color2, 0);
                        } else if (objectRotation == 2) {
                            ctx.drawVLine(endX, y, height, color2, 0);
                        } else {
                            ctx.drawHLine(x, endY, width, color2, 0);
                        }
                    } else if (objectType == 2) {
                        // Shape 2 draws a corner of two edges: a vertical in a fixed colour and a
                        // horizontal in the loc colour.
                        if (objectRotation == 0) {
                            ctx.drawVLine(x, y, height, -1, 0);
                            ctx.drawHLine(x, y, width, color2, 0);
                        } else if (objectRotation == 1) {
                            ctx.drawVLine(endX, y, height, -1, 0);
                            ctx.drawHLine(x, y, width, color2, 0);
                        } else if (objectRotation == 2) {
                            ctx.drawVLine(endX, y, height, -1, 0);
                            ctx.drawHLine(x, endY, width, color2, 0);
                        } else {
                            ctx.drawVLine(x, y, height, -1, 0);
                            ctx.drawHLine(x, endY, width, color2, 0);
                        }
                    } else if (objectType == 3) {
                        // Shape 3 marks a single corner pixel.
                        if (objectRotation == 0) {
                            ctx.drawHLine(x, y, 1, color2, 0);
                        } else if (objectRotation == 1) {
                            ctx.drawHLine(endX, y, 1, color2, 0);
                        } else if (objectRotation == 2) {
                            ctx.drawHLine(endX, endY, 1, color2, 0);
                        } else {
                            ctx.drawHLine(x, endY, 1, color2, 0);
                        }
                    } else if (objectType == 9) {
                        // Shape 9 draws a diagonal one pixel per step. Rotations 0 and 2 rise from
                        // the bottom-left corner, while 1 and 3 fall from the top-left.
                        if (objectRotation == 0 || objectRotation == 2) {
                            for (int step = 0; step < height; ++step) {
                                ctx.drawHLine(x + step, endY - step, 1, color2, 0);
                            }
                        } else {
                            for (int step = 0; step < height; ++step) {
                                ctx.drawHLine(x + step, y + step, 1, color2, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    static final PathQueue collectEntities(int minHeightHint, int maxHeightHint) {
        // Queues every enabled entity whose contains check accepts the two values, in the cache's
        // iteration order.
        PathQueue queue = new PathQueue();
        
        Renderer2D entity = (Renderer2D) MapRegion.entityCache.first(5773);
        for (; entity != null; entity = (Renderer2D) MapRegion.entityCache.next(100)) {
            if (entity.enabled && entity.contains(-1, minHeightHint, maxHeightHint)) {
                queue.addLast(entity, 17478);
            }
        }
        
        return queue;
    }

    private static final NodeQueue renderSprites(SceneContext ctx, int stepX, int stepZ, int originX, int originZ) {
        // Repositions each marker in sceneList in place and returns that same list.
        PanelWindow sprite = (PanelWindow) MapRegion.sceneList.advanceFirst((byte) 61);
        for (; sprite != null; sprite = (PanelWindow) MapRegion.sceneList.nextCursor(-117)) {
            updateSpritePosition(ctx, sprite, stepX, stepZ, originX, originZ);
        }
        return MapRegion.sceneList;
    }

    private static final void addLocMarkers() {
        int minimapTileIndex;
        ObjectDefinition objectDefinition;

        // Markers come from three places: single ground-level locs, grouped ground-level locs in
        // locCache, and every upper-level LevelTile. Each marker holds region-relative tile
        // coordinates.
        for (int x = 0; x < regionWidth; ++x) {
            for (int z = 0; z < regionHeight; ++z) {
                minimapTileIndex = overlayIds[x + z * regionWidth] & 65535;
                
                if (minimapTileIndex != 0) {
                    if (minimapTileIndex == 65535) {
                        LocGroup objectGroup = (LocGroup) locCache.get((long) (x << 16 | z), 23576);
                        if (objectGroup != null) {
                            for (int n = 0; n < objectGroup.ids.length; ++n) {
                                objectDefinition = ModelCache2.loadModel(0, objectGroup.ids[n] & 65535);

                                // When morphIds is set, the icon comes from the morph target. If
                                // that target is null, the base icon is kept. An icon of -1 means
                                // no marker.
                                int minimapTile = objectDefinition.mapIconId;
                                if (objectDefinition.morphIds != null) {
                                    objectDefinition = objectDefinition.getMorphTarget(6796);
                                    if (objectDefinition != null) {
                                        minimapTile = objectDefinition.mapIconId;
                                    }
                                }

                                if (minimapTile != -1) {
                                    PanelWindow marker = new PanelWindow(minimapTile);
                                    marker.heightHint = x;
                                    marker.cursorX = z;
                                    sceneList.addLast(42, marker);
                                }
                            }
                        }
                    } else {
                        // A single loc is stored as id + 1, so 1 is subtracted here.
                        objectDefinition = ModelCache2.loadModel(0, minimapTileIndex - 1);

                        minimapTileIndex = objectDefinition.mapIconId;
                        if (objectDefinition.morphIds != null) {
                            objectDefinition = objectDefinition.getMorphTarget(6796);
                            if (objectDefinition != null) {
                                minimapTileIndex = objectDefinition.mapIconId;
                            }
                        }

                        if (minimapTileIndex != -1) {
                            PanelWindow sprite = new PanelWindow(minimapTileIndex);
                            sprite.heightHint = x;
                            sprite.cursorX = z;
                            sceneList.addLast(42, sprite);
                        }
                    }
                }
            }
        }

        for (int level = 0; level < 3; ++level) {
            for (int x = 0; x < locGrid[0].length; ++x) {
                for (int z = 0; z < locGrid[0][0].length; ++z) {
                    TileNode tile = locGrid[level][x][z];
                    
                    if (tile != null) {
                        for (LevelTile levelTile = (LevelTile) tile.first(-1489721243); levelTile != null; levelTile = (LevelTile) tile.next(-86)) {
                            if (levelTile.locIds != null) {
                                for (int n = 0; n < levelTile.locIds.length; ++n) {
                                    ObjectDefinition definition = ModelCache2.loadModel(0, levelTile.locIds[n] & 65535);
                                    int mapIcon = definition.mapIconId;
                                    
                                    if (definition.morphIds != null) {
                                        definition = definition.getMorphTarget(6796);
                                        
                                        if (definition != null) {
                                            mapIcon = definition.mapIconId;
                                        }
                                    }

                                    if (mapIcon != -1) {
                                        PanelWindow marker = new PanelWindow(mapIcon);
                                        // Rebuilds the region-relative tile from the square index
                                        // and the local position, reversing the split made in
                                        // decodeTile.
                                        marker.heightHint = (x + (regionBaseX >> 6)) * 64 + levelTile.localX - regionBaseX;
                                        marker.cursorX = (z + (regionBaseY >> 6)) * 64 + levelTile.localZ - regionBaseY;
                                        sceneList.addLast(42, marker);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static final void drawOverlay(SceneContext ctx, int x, int y, int width, int height, short[] objectIds, byte[] objectTypes) {
        if (objectIds == null) {
            return;
        }

        for (int n = 0; n < objectIds.length; ++n) {
            // Only locs that have a mapSceneId get a sprite.
            ObjectDefinition definition = ModelCache2.loadModel(0, objectIds[n] & 65535);
            int mapSceneId = definition.mapSceneId;
            
            if (mapSceneId != -1) {
                MapSceneDefinition mapScene = CachedFile.loadObject(mapSceneId, 34);
                // The sprite is rotated by the type byte's bits 6 and 7 only when rotateMapScene
                // is set, and mirrored only when flipMapScene is set.
                Bitmap sprite = mapScene.getSprite(definition.rotateMapScene ? (objectTypes[n] >> 6) & 3 : 0, true, ctx, definition.flipMapScene ? definition.mirrored : false);
                
                if (sprite != null) {
                    // By default the sprite is drawn at 4 sprite pixels per tile. For example, an
                    // 8-pixel tile and a 16-pixel-wide sprite give 32.
                    int drawWidth = width * sprite.getWidth() >> 2;
                    int drawHeight = height * sprite.getHeight() >> 2;
                    
                    // When useObjectSize is set, the size becomes the loc's footprint in tiles.
                    // Width and height are swapped for rotations 1 and 3, where bit 6 is set.
                    if (mapScene.useObjectSize) {
                        int sizeX = definition.sizeX;
                        int sizeY = definition.sizeY;
                        if (((objectTypes[n] >> 6) & 1) == 1) {
                            int swap = sizeX;
                            sizeX = sizeY;
                            sizeY = swap;
                        }
                        drawWidth = sizeX * width;
                        drawHeight = sizeY * height;
                    }

                    if (drawWidth != 0 && drawHeight != 0) {
                        if (mapScene.tintColor != 0) {
                            // The image's bottom lines up with the tile's bottom and extends
                            // upward. For example, y 100, height 8 and drawHeight 24 give a top of
                            // 84. A non-zero tint is applied as an opaque colour.
                            sprite.drawScaled(x, y - drawHeight + height, drawWidth, drawHeight, 1, -16777216 | mapScene.tintColor, 1);
                        } else {
                            sprite.drawScaled(x, y - drawHeight + height, drawWidth, drawHeight);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the underlying arrays
     */
    static final void releaseArrays() {
        // Frees only the tile data. The archive, entities, localPlayer and sceneList are kept, and
        // allocateArrays must run before the next loadArea.
        underlayIds = null;
        tileColorHigh = null;
        tileColorLow = null;
        overlayTypes = null;
        overlayRotations = null;
        overlayIds = null;
        overlayShapes = null;
        locCache = null;
        locGrid = null;
        floorColors = null;
    }

    static final Renderer2D findEntity(int x, int z) {
        // Returns the first enabled entity, in cache order, whose contains check accepts x and z.
        // Returns null when none does.
        Renderer2D entity = (Renderer2D) MapRegion.entityCache.first(5773);
        for (; entity != null; entity = (Renderer2D) MapRegion.entityCache.next(100)) {
            if (entity.enabled && entity.contains(-1, x, z)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * The first shown area whose game side holds (x, z) on plane, its map position written into
     * position as Renderer2D.mapPosition writes it; null when none does (WorldMapLoader.load).
     */
    static final Renderer2D findArea(int plane, int x, int z, int[] position) {
        for (Renderer2D entity = (Renderer2D) MapRegion.entityCache.first(5773); entity != null; entity = (Renderer2D) MapRegion.entityCache.next(100)) {
            // z is passed before x, the same order addSpawns uses.
            if (entity.enabled && entity.mapPosition(plane, (byte) -114, z, x, position)) {
                return entity;
            }
        }
        return null;
    }

    static final void setLocalPlayer(int id) {
        // Chooses the entity whose groupId loadArea reads and whose backgroundColor drawTiles
        // uses.
        localPlayer = (Renderer2D) MapRegion.entityCache.get((long) id, 23576);
    }

    /**
     * Renders the tiles onto the target canvas
     */
    static final void drawView(SceneContext ctx) {
        // Uses the same fixed-point scale as renderView, so the tiles and markers line up.
        int w = viewMaxX - viewMinX;
        int h = viewMaxY - viewMinY;
        drawTiles(ctx, (screenRight - screenLeft << 16) / w, (screenBottom - screenTop << 16) / h, 0, 0);
    }

    /**
     * Entities from the "details" group, keyed by file id.
     */
    private static NodeTable entityCache = new NodeTable(16);
    /**
     * Math.random() * 17 truncates to 0..16, giving an offset of -8..8.
     */
    static int jitterX = (int) (Math.random() * 17.0D) - 8;
    /**
     * Spawn ids with packed plane, x and z positions, which addSpawns turns into markers.
     */
    static SpawnTable spawnData;
    /**
     * One of the eight world-map label fonts (the fourth by size in SceneSettings.getTierBySize);
     * Panel.resetState drops it with the others.
     */
    static TextRenderer mapLabelFont;
    /**
     * A one-element scratch array used with singleShort, so a single inline loc can go through the
     * same array-taking draw calls as a group. It is overwritten on each use.
     */
    private static byte[] oneByte = new byte[1];
    /**
     * Passed through to OverlayRenderer.drawShape.
     */
    static byte[][][] tileLevels;
    // The world map's zoom pair (client.java mj.k and mj.h): a click on the map turns pixels into map
    // units as pixels * 2.0 / zoom, a drag pans by pixels * 2.0 / lightScale, which also picks the
    // label font. No file changes the zoom, so WorldMapLoader.load sets both to its opening zoom.
    static float zoom;
    /**
     * Marker sprites from addSpawns and addLocMarkers, positioned by renderView.
     */
    static NodeQueue sceneList;
    static int lightLevel;
    static float lightScale;
    private static short[] singleShort = new short[1];
    /**
     * Truncates to 0..10, giving an offset of -5..5.
     */
    static int jitterY = (int) (Math.random() * 11.0D) - 5;
    /**
     * The view bounds are region-relative tiles, set by setView.
     */
    static int viewMinX;
    private static byte[] overlayShapes;
    static int screenBottom;
    /**
     * The world tile of the region's corner. It is subtracted from world positions throughout.
     */
    static int regionBaseX;
    static int viewMaxY;
    /**
     * Loc references for each ground tile: 0 means none, 0xffff means a locCache group, and any
     * other value is id + 1.
     */
    private static short[] overlayIds;
    static int viewMaxX;
    static int screenTop;
    private static short[] tileColorLow;
    private static byte[] underlayIds;
    /**
     * Ground-level loc groups keyed by x << 16 | z.
     */
    private static NodeTable locCache;
    static int regionWidth;
    static int regionHeight;
    /**
     * The three upper levels by 64-tile square, each holding a list of LevelTile entries.
     */
    private static TileNode[][][] locGrid;
    static int regionBaseY;
    static int viewMinY;
    /**
     * Bits 0 to 5 hold the overlay shape and bits 6 and 7 its orientation.
     */
    private static byte[] overlayRotations;
    private static int[] floorColors;
    /**
     * Overlay floor ids for each tile, 1-based, where 0 means none.
     */
    private static byte[] overlayTypes;
    static int screenLeft;
    private static byte[] tileColorHigh;
    static int screenRight;
    static Renderer2D localPlayer;
    static Archive archive;

    static {
        // Created here so addSpawns and addLocMarkers have a list to append to from the start.
        sceneList = new NodeQueue();
    }
    
}
