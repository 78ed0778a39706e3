/**
 * Decodes the region-load packet in Connection.inBuffer into MapBuilder's id and key arrays, then
 * calls MapBuilder.build and SoundMixer.handleState. The enabled flag picks one of two layouts. In
 * the instanced layout a bit stream lists chunks per plane and each distinct region is collected
 * once. In the other layout every region in a square around a centre is listed. Both layouts read
 * one 16-byte key set per region from the rest of the packet and look up four archive groups per
 * region. touchCacheEntry sets a client variable and re-arms a timer for it, and clearRegionData
 * sets statics to null.
 */
final class MapLoader extends Node {
    /**
     * Counts loadRegions calls that get past the guard division.
     */
    static int loadCount;
    /**
     * Counts touchCacheEntry calls that get past the check division.
     */
    static int tickCounter;

    /**
     * The first line throws ArithmeticException when check is 9 to 115, because (check - 62) / 54
     * is then 0; wrapError rethrows it. Otherwise the method stores value in ClientVars.values[id]
     * and sets the timer for id to 500 past ClockSource.now. It updates an existing holder or puts
     * a new one.
     */
    static final void touchCacheEntry(int value, byte check, int id) {
        try {
            int junk = 50 % ((check - 62) / 54);
            ClientVars.values[id] = value;
            ++tickCounter;
            RenderStateHolder holder = (RenderStateHolder) ClientVars.timers.get((long) id, 23576);
            if (null != holder) {
                holder.timestamp = ClockSource.now(-27580) + 500L;
            } else {
                holder = new RenderStateHolder(500L + ClockSource.now(-27580));
                ClientVars.timers.put(91, holder, id);
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "mc.B(" + value + ',' + check + ',' + id + ')');
        }
    }

    /**
     * regionTiles, regionCache and fontLoadMessage always become null; pool becomes null only when
     * val is 13454.
     */
    public static void clearRegionData(int val) {
        try {
            regionTiles = null;
            regionCache = null;
            fontLoadMessage = null;
            if (val != 13454) {
                return;
            }
            pool = null;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "mc.A(" + val + ')');
        }
    }

    /**
     * Reads the region packet from Connection.inBuffer. Field order and widths must match the sender
     * exactly, since nothing here checks them.
     */
    final static void loadRegions(int guard, boolean enabled) {
        int unusedFlag = client.unusedFlag;
        try {
            // Throws ArithmeticException when guard is -38 to 42, where (guard - 2) / 41 is 0.
            int junk = -81 / ((guard - 2) / 41);
            ++loadCount;
            // enabled is stored before the branch, so LocalizedText.instanced records which layout
            // was read last.
            LocalizedText.instanced = enabled;
            if (LocalizedText.instanced) {
                // Reads the member flag, then two unsigned shorts (the second little-endian), then
                // a byte for SceneUtil.initMapArrays, then a bit stream, in that order.
                boolean member = Connection.inBuffer.readUnsignedByteSub(0) == 1;
                int originBaseX = Connection.inBuffer.readUnsignedShort(-20);
                int originBaseY = Connection.inBuffer.readUnsignedShortLE(94);
                SceneUtil.initMapArrays((byte) -128, Connection.inBuffer.readUnsignedByteAdd((byte) -21));
                Connection.inBuffer.beginBits(255);

                // with unusedFlag set, each loop runs its body once before the first bound check
                int plane = 0;
                // One present bit per chunk on each of 4 planes, followed by a 26-bit descriptor
                // when it is set; absent chunks get -1. A mapWidth and mapHeight of 104 give 13 by
                // 13 chunks, so 676 present bits.
                for (boolean skipPlane = unusedFlag != 0; skipPlane || plane < 4; skipPlane = false) {
                    int chunkX = 0;
                    for (boolean skipX = unusedFlag != 0; skipX || chunkX < (MapBuilder.mapWidth >> 3); skipX = false) {
                        int chunkY = 0;
                        for (boolean skipY = unusedFlag != 0; skipY || chunkY < (MapBuilder.mapHeight >> 3);
                                skipY = false) {
                            if (Connection.inBuffer.readBits(1, false) == 1) {
                                MapBuilder.chunks[plane][chunkX][chunkY] = Connection.inBuffer.readBits(26, false);
                                if (unusedFlag != 0) {
                                    MapBuilder.chunks[plane][chunkX][chunkY] = -1;
                                }
                            } else {
                                MapBuilder.chunks[plane][chunkX][chunkY] = -1;
                            }
                            ++chunkY;
                        }
                        ++chunkX;
                    }
                    ++plane;
                }

                Connection.inBuffer.endBits(-17701);
                // Four readInt values per region, hence the divisor 16. With PacketState.length
                // 100 and position 36, 64 bytes remain and 4 key sets are read.
                int regionCount = (PacketState.length - Connection.inBuffer.position) / 16;
                MapBuilder.keys = new int[regionCount][4];
                int region = 0;
                for (boolean skipRegion = unusedFlag != 0; skipRegion || region < regionCount; skipRegion = false) {
                    int k = 0;
                    for (boolean skipKey = unusedFlag != 0; skipKey || k < 4; skipKey = false) {
                        MapBuilder.keys[region][k] = Connection.inBuffer.readInt(255);
                        ++k;
                    }
                    ++region;
                }

                MapBuilder.terrainBuffers = new byte[regionCount][];
                MapBuilder.locBuffers = new byte[regionCount][];
                MapBuilder.locIds = new int[regionCount];
                MapBuilder.nBuffers = null;
                MapBuilder.regionIds = new int[regionCount];
                MapBuilder.underwaterTerrainIds = new int[regionCount];
                MapBuilder.underwaterTerrainBuffers = new byte[regionCount][];
                MapBuilder.underwaterLocBuffers = new byte[regionCount][];
                MapBuilder.underwaterLocIds = new int[regionCount];
                MapBuilder.terrainIds = new int[regionCount];
                SharedStateBase.pendingIds = null;

                int found = 0;
                int level = 0;
                for (boolean skipLevel = unusedFlag != 0; skipLevel || level < 4; skipLevel = false) {
                    int x = 0;
                    for (boolean skipX = unusedFlag != 0; skipX || x < (MapBuilder.mapWidth >> 3); skipX = false) {
                        int y = 0;
                        for (boolean skipY = unusedFlag != 0; skipY || y < (MapBuilder.mapHeight >> 3);
                                skipY = false) {
                            int chunk = MapBuilder.chunks[level][x][y];
                            if (chunk != -1) {
                                // Takes x from bits 14-23 and y from bits 3-13 of the descriptor
                                // and divides each by 8. An x of 400 and a y of 416 give 52 + (50
                                // << 8) = 12852.
                                int regionId = ((chunk & 0x3ffc) >> 3) / 8 + ((0x3ff & chunk >> 14) / 8 << 8);
                                // drop region ids that are already listed
                                int n = 0;
                                // Linear search so each region is listed once. There must be no
                                // more distinct regions than regionCount, or the stores below run
                                // past the arrays.
                                for (boolean skipSearch = unusedFlag != 0; skipSearch || n < found;
                                        n++, skipSearch = false) {
                                    if (regionId == MapBuilder.regionIds[n]) {
                                        regionId = -1;
                                        if (unusedFlag == 0) {
                                            break;
                                        }
                                    }
                                }

                                if (regionId != -1) {
                                    MapBuilder.regionIds[found] = regionId;
                                    // 12852 splits back into regionX 50 and regionY 52, giving
                                    // groups such as "m50_52" and "l50_52", with "um" and "ul" for
                                    // the underwater sets.
                                    int regionX = (regionId & 0xff8f) >> 8;
                                    int regionY = regionId & 0xff;
                                    MapBuilder.terrainIds[found]
                                            = MapBuilder.mapArchive.getGroupId(-1, "m" + regionX + "_" + regionY);
                                    MapBuilder.locIds[found]
                                            = MapBuilder.mapArchive.getGroupId(-1, "l" + regionX + "_" + regionY);
                                    MapBuilder.underwaterTerrainIds[found]
                                            = MapBuilder.mapArchive.getGroupId(-1, "um" + regionX + "_" + regionY);
                                    MapBuilder.underwaterLocIds[found]
                                            = MapBuilder.mapArchive.getGroupId(-1, "ul" + regionX + "_" + regionY);
                                    ++found;
                                }
                            }
                            ++y;
                        }
                        ++x;
                    }
                    ++level;
                }

                // The vertical origin goes second and the horizontal last, the same slots the
                // other branch uses.
                // the minimap of the old scene is built again once the new one has loaded
                WidgetLayer.minimapPlane = -1;
                MapBuilder.build(-5, originBaseY, false, member, originBaseX);
                SoundMixer.handleState(false);
                return;
            }

            // Reads an unsigned short, the member flag, a little-endian short used as startX and a
            // byte for initMapArrays; this order differs from the instanced branch.
            int baseX = Connection.inBuffer.readUnsignedShort(-99);
            boolean member = Connection.inBuffer.readUnsignedByte(255) == 1;
            int startX = Connection.inBuffer.readUnsignedShortAddLE(-108);
            SceneUtil.initMapArrays((byte) -127, Connection.inBuffer.readUnsignedByteSub(0));
            int regionCountX = (PacketState.length - Connection.inBuffer.position) / 16;
            MapBuilder.keys = new int[regionCountX][4];
            int xStart = 0;
            for (boolean skipRegion = unusedFlag != 0; skipRegion || xStart < regionCountX; skipRegion = false) {
                int k = 0;
                for (boolean skipKey = unusedFlag != 0; skipKey || k < 4; skipKey = false) {
                    MapBuilder.keys[xStart][k] = Connection.inBuffer.readInt(255);
                    ++k;
                }
                ++xStart;
            }

            MapBuilder.terrainIds = new int[regionCountX];
            MapBuilder.underwaterLocBuffers = new byte[regionCountX][];
            MapBuilder.locIds = new int[regionCountX];
            MapBuilder.underwaterLocIds = new int[regionCountX];
            MapBuilder.regionIds = new int[regionCountX];
            SharedStateBase.pendingIds = null;
            MapBuilder.locBuffers = new byte[regionCountX][];
            MapBuilder.underwaterTerrainBuffers = new byte[regionCountX][];
            MapBuilder.underwaterTerrainIds = new int[regionCountX];
            MapBuilder.terrainBuffers = new byte[regionCountX][];
            MapBuilder.nBuffers = null;

            int index = 0;
            // Lists every region in a square around the centre. With mapWidth and mapHeight 104,
            // the half span is 6, so a startX of 3200 covers regions 3194/8 = 399 to 3206/8 = 400,
            // and a baseX of 3200 likewise, giving 4 regions. The packet must carry at least that
            // many key sets, because the arrays are sized by regionCountX.
            int regionX = (startX - (MapBuilder.mapWidth >> 4)) / 8;
            for (boolean skipX = unusedFlag != 0; skipX || regionX <= (startX + (MapBuilder.mapWidth >> 4)) / 8;
                    skipX = false) {
                int regionY = (baseX - (MapBuilder.mapHeight >> 4)) / 8;
                for (boolean skipY = unusedFlag != 0;
                        skipY || regionY <= (baseX + (MapBuilder.mapHeight >> 4)) / 8; skipY = false) {
                    // regionY sits in the low 8 bits and regionX above them.
                    MapBuilder.regionIds[index] = regionY + (regionX << 8);
                    MapBuilder.terrainIds[index]
                            = MapBuilder.mapArchive.getGroupId(-1, "m" + regionX + "_" + regionY);
                    MapBuilder.locIds[index]
                            = MapBuilder.mapArchive.getGroupId(-1, "l" + regionX + "_" + regionY);
                    MapBuilder.underwaterTerrainIds[index]
                            = MapBuilder.mapArchive.getGroupId(-1, "um" + regionX + "_" + regionY);
                    MapBuilder.underwaterLocIds[index]
                            = MapBuilder.mapArchive.getGroupId(-1, "ul" + regionX + "_" + regionY);
                    ++index;
                    ++regionY;
                }
                ++regionX;
            }

            WidgetLayer.minimapPlane = -1;
            MapBuilder.build(-5, baseX, false, member, startX);
            SoundMixer.handleState(false);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "mc.C(" + guard + ',' + enabled + ')');
        }
    }

    byte[] data;
    /**
     * Set to null by clearRegionData only when val is 13454.
     */
    static ObjectCache pool = new ObjectCache(64);
    static LocalizedText fontLoadMessage = new LocalizedText("Loaded fonts", "Schrifts\u00e4tze geladen.",
            "Polices charg\u00e9es", "Fontes carregadas");
    static Tile[][][] regionTiles;
    // Planes in the active tile grid: regionTiles.length, kept by ConfigReader.selectTables.
    static int planeCount;
    static int stamp = 0;
    static ClientActions regionCache = new ClientActions(60, -2);

    /**
     * Keeps the given array as data.
     */
    MapLoader(byte[] data) {
        try {
            this.data = data;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "mc.<init>(" + (data != null ? "{...}" : "null") + ')');
        }
    }
}
