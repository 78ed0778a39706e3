/**
 * Filters three-channel rows against a target colour: entries whose channels all lie within a
 * threshold of the target are scaled by per-channel 12-bit fixed-point factors, and the rest are
 * copied. readConfig sets the target, threshold and scales from version-1 opcodes. getColorRows
 * applies them when colorCache reports a row as newly made. Static helpers remove an interface
 * entry together with the entries keyed under it, load and cache models by id, hash names, print
 * teleport commands and reset interface state, rethrowing failures through PacketBuffer.wrapError.
 */
final class MapConfig extends AudioEffect {

    /**
     * Target channels, each a byte of the config value shifted into bits 4-11 to match the 12-bit
     * scale of the rows.
     */
    private int[] targetColor;
    /**
     * Scales are 12-bit fixed point: 4096 is 1.0, so the defaults leave values unchanged and 2048
     * would halve them.
     */
    private int greenScale = 4096;
    /**
     * Largest distance a channel may lie from its target for the entry to be scaled; 409 is about
     * a tenth of 4096.
     */
    private int threshold = 409;
    private int redScale = 4096;
    /**
     * The constructor copies greenScale into this after the field initialisers have run, so it
     * also starts at 4096.
     */
    private int blueScale;

    public MapConfig() {
        super(1, false);
        this.targetColor = new int[3];
        this.blueScale = this.greenScale;
    }

    static final void processEntries(boolean notify, byte check, boolean keepLayer, SubInterface entry) {
        // client.unusedFlag is an opaque guard; when it is non-zero the loop skips its first null check
        int guard = client.unusedFlag;
        try {
            ++processEntriesCount;
            // tileFlag is read before unlinking and is the value that child keys are matched
            // against below.
            int tileFlag = entry.tileFlag;
            int key = (int) entry.key;
            entry.unlink((byte) -50);
            // A check of -11 or above also sets lastState to -97.
            if (check >= -11) {
                MapConfig.lastState = -97;
            }
            if (notify) {
                // Recursive calls pass true, so every nested entry unloads its group.
                Widgets.unloadGroup(125, tileFlag);
            }
            MapRegionLoader2.purgeEntries(65535, tileFlag);
            CachedTile cached = Widgets.lookup(key, (byte) 93);
            if (cached != null) {
                AudioResampler.markEntityDirty(cached, 127);
            }
            CachedFile.refreshItems(-2);
            // Unless keepLayer is set, showItem runs for BaseScene.layerIndex when one is set (not
            // -1).
            if (!keepLayer && BaseScene.layerIndex != -1) {
                NamedEntry.showItem((byte) -63, 1, BaseScene.layerIndex);
            }

            NodeTableIterator iterator = new NodeTableIterator(Instrument.nodes);
            SubInterface child = (SubInterface) iterator.first(0);
            boolean checkEnd = guard == 0;

            while (true) {
                if (checkEnd) {
                    if (child == null) {
                        return;
                    }
                    checkEnd = false;
                } else {
                    // The recursive call may have unlinked the current node, so restart from the head
                    if (!child.isLinked(18651)) {
                        child = (SubInterface) iterator.first(0);
                        if (child == null) {
                            return;
                        }
                    }

                    // Java uses only the low five bits of an int shift count, so this is >>> 16: a
                    // child matches when its tileIndex is 3 and the top 16 bits of its int key
                    // equal tileFlag. Each match is processed the same way, so its own children
                    // are removed too.
                    if (child.tileIndex == 3 && tileFlag == (int) child.key >>> 2029354448) {
                        processEntries(true, (byte) -122, keepLayer, child);
                    }
                    child = (SubInterface) iterator.next((byte) -98);
                    checkEnd = true;
                }
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wh.D(" + notify + ',' + check + ',' + keepLayer + ',' + (entry != null ? "{...}" : "null") + ')');
        }
    }

    static final long hashName(int check, String name) {
        int guard = client.unusedFlag;
        try {
            if (check != 2) {
                hashName(-98, null);
            }

            ++hashNameCount;
            int length = name.length();
            // Empty names hash to 0; a null name throws NullPointerException, which is wrapped.
            long hash = 0L;
            int index = 0;
            boolean checkEnd = guard == 0;

            while (true) {
                if (checkEnd) {
                    if (index >= length) {
                        return hash;
                    }

                    checkEnd = false;
                    continue;
                }

                // -hash + (hash << 5) is 31 * hash, so "ab" gives 97 * 31 + 98 = 3105; the long
                // wraps only at 64 bits.
                hash = -hash + (hash << 5) + name.charAt(index);
                ++index;
                checkEnd = true;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wh.C(" + check + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Only version-1 records change state: opcode 0 sets threshold, 1 blueScale, 2 greenScale, 3
     * redScale and 4 targetColor, and other opcodes are ignored.
     */
    final void readConfig(int opcode, int version, ByteStream stream) {
        try {
            ++readConfigCount;
            if (version != 1) {
                return;
            }

            int key = opcode;

            if (key != 0) {
                if (key == 1) {
                    this.blueScale = stream.readUnsignedShort(-124);
                    return;
                }

                if (~key == -3) {
                    this.greenScale = stream.readUnsignedShort(-32);
                    return;
                }

                if (~key == -4) {
                    this.redScale = stream.readUnsignedShort(-26);
                    return;
                }

                if (~key != -5) {
                    return;
                }

                // The shifts put the top, middle and low bytes of the value read by readMedium
                // into bits 4-11 for channels 0, 1 and 2, the bits that 4080 covers.
                if (client.unusedFlag == 0) {
                    int color = stream.readMedium((byte) -78);
                    this.targetColor[2] = BitUtils.and(color << 4, 4080);
                    this.targetColor[0] = BitUtils.and(color >> 12, 4080);
                    this.targetColor[1] = BitUtils.and(color >> 4, 4080);
                    return;
                }
            }

            this.threshold = stream.readUnsignedShort(-32);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wh.A(" + opcode + ',' + version + ',' + (stream != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns the channel tables for coordStored. When colorCache.wasMissing is false, they are
     * returned as the row cache holds them.
     */
    final int[][] getColorRows(boolean clipped, int coordStored) {
        int guard = client.unusedFlag;
        try {
            ++offsetTablesCount;
            if (clipped) {
                processEntries(false, (byte) 107, true, null);
            }

            // Rows are filled only when colorCache.wasMissing is set after getFrame, so a row
            // still held in the cache is returned without being recomputed.
            int[][] offsets = colorCache.getFrame(coordStored, true);
            int[] input0;
            int[] input1;
            int[] input2;
            int[] output0;
            int[] output1;
            int[] output2;

            if (colorCache.wasMissing) {
                int[][] stored = this.getInputChannels(coordStored, (byte) 69, 0);
                input0 = stored[0];
                input1 = stored[1];
                input2 = stored[2];
                output0 = offsets[0];
                output1 = offsets[1];
                output2 = offsets[2];
                int i = 0;
                boolean checkEnd = guard == 0;

                // Channels farther than the threshold from the target colour are copied, the rest are scaled
                while (true) {
                    if (checkEnd) {
                        if (i >= AudioEffect.width) {
                            return offsets;
                        }
                        checkEnd = false;
                    } else {
                        int v0 = input0[i];
                        // Absolute distance of channel 0 from its target.
                        int d0 = -this.targetColor[0] + v0;
                        if (d0 < 0) {
                            d0 = -d0;
                        }

                        write: {
                            // ~threshold > ~d0 is d0 > threshold, so a distance exactly equal to
                            // threshold still counts as near: with threshold 409 and target 256, a
                            // value of 665 is scaled and 666 is copied.
                            if (~this.threshold > ~d0) {
                                output0[i] = v0;
                                output1[i] = input1[i];
                                output2[i] = input2[i];
                                if (guard == 0) {
                                    break write;
                                }
                            }

                            int v1 = input1[i];
                            int d1 = -this.targetColor[1] + v1;
                            if (~d1 > -1) {
                                d1 = -d1;
                            }

                            if (~d1 < ~this.threshold) {
                                output0[i] = v0;
                                output1[i] = v1;
                                output2[i] = input2[i];
                                if (guard == 0) {
                                    break write;
                                }
                            }

                            int v2 = input2[i];
                            int d2 = -this.targetColor[2] + v2;
                            if (~d2 > -1) {
                                d2 = -d2;
                            }

                            if (this.threshold < d2) {
                                output0[i] = v0;
                                output1[i] = v1;
                                output2[i] = v2;
                                if (guard != 0) {
                                    output0[i] = this.redScale * v0 >> 12;
                                    output1[i] = this.greenScale * v1 >> 12;
                                    output2[i] = v2 * this.blueScale >> 12;
                                }
                            } else {
                                // Channel 0 is scaled by redScale and channel 2 by blueScale; with
                                // redScale 2048, 600 becomes 2048 * 600 >> 12 = 300.
                                output0[i] = this.redScale * v0 >> 12;
                                output1[i] = this.greenScale * v1 >> 12;
                                output2[i] = v2 * this.blueScale >> 12;
                            }
                        }

                        ++i;
                        checkEnd = true;
                    }
                }
            }

            return offsets;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wh.B(" + clipped + ',' + coordStored + ')');
        }
    }

    static final Model getCachedModel(int id, byte check) {
        try {
            ++cachedModelCount;
            if (check <= 95) {
                MapConfig.lastState = 49;
            }

            // A cache hit returns the shared instance.
            Model model = (Model) SceneBuilder.cache.getObject((long) id, 0);
            if (model != null) {
                return model;
            } else {
                // On a miss the bytes come from LoadingScreen.configArchive.getFile with 31 and
                // the id.
                byte[] data = LoadingScreen.configArchive.getFile(31, -20334, id);
                model = new Model();
                // When no data is found, an empty Model is still cached like a decoded one, so
                // later calls return it without reading the archive again, and the result is never
                // null.
                if (data != null) {
                    model.decode(new ByteStream(data), (byte) 122, id);
                }

                SceneBuilder.cache.insertAt(128, id, model);
                return model;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wh.H(" + id + ',' + check + ')');
        }
    }

    static final void logTeleport(int y, int plane, byte check, int x) {
        try {
            ++teleportLogCount;
            // Only check -62 prints anything.
            if (check != -62) {
                return;
            }

            // Splits absolute coordinates into region and local parts: x 3222 and y 3218 on plane
            // 0 give "tele 0,50,50,22,18".
            String command = "tele " + plane + "," + (x >> 6) + "," + (y >> 6) + "," + (x & 63) + "," + (y & 63);
            System.out.println(command);
            DebugConsole.print(true, true, command);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wh.E(" + y + ',' + plane + ',' + check + ',' + x + ')');
        }
    }

    static final void updateFlags(byte flagValue) {
        try {
            ++updateFlagsCount;
            // A flagValue of -56 or above also loads model 40 through getCachedModel, which then
            // sets lastState to 49 because its check -45 is at most 95.
            if (flagValue >= -56) {
                getCachedModel(40, (byte) -45);
            }

            // Any Archive2.state other than 3 resets InterfaceState.lastIndex to -1.
            if (Archive2.state != 3) {
                InterfaceState.lastIndex = -1;
            }
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "wh.G(" + flagValue + ')');
        }
    }

    /**
     * Call counters, each incremented by the method it is named after.
     */
    static int teleportLogCount;
    /**
     * Set to -97 by processEntries and to 49 by getCachedModel, depending on their check
     * arguments.
     */
    static int lastState = 0;
    static int updateFlagsCount;
    static int processEntriesCount;
    static int readConfigCount;
    static int hashNameCount;
    static int auxCounter;
    static int cachedModelCount;
    static int offsetTablesCount;
}
