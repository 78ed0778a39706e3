/**
 * Reads a master index of archive records and hands out one ArchiveLoader per archive id, each
 * created on demand and then cached in entries. The constructor issues the index request through
 * the UpdateWorker, and loadIndex is polled until the data arrives. Arrival fixes the number of
 * entries, and only then can createEntry read a record: 8 bytes each, after a 5-byte header.
 * createArchive uses the shared master instance to build an Archive per id, and updateEntries
 * drives every loader. The remaining statics are separate helpers: a cumulative table built at
 * class load, a cached definition loader, a flood-fill scan over map tiles and a byte mask.
 */
final class LandscapeCache {

    static int[] lookupTable = new int[99];
    static boolean initialized = false;
    static int checkCalls = 0;
    static int readCalls = 0;
    static int processCalls = 0;
    static int updateCalls = 0;
    /**
     * Source of the index request; while it reports busy, no request is issued.
     */
    private UpdateWorker store;
    static int loadCalls = 0;
    static int loadCount = 0;
    /**
     * Passed to every loader created later. loadIndex(false) clears it, so loaders made after that
     * get null.
     */
    private DiskStore reader;
    static int entryCalls = 0;
    /**
     * One slot per index record, null until createEntry fills it; loadIndex allocates the array.
     */
    private ArchiveLoader[] entries;
    /**
     * Request for the master index, made by the constructor or, if the store was busy then, by
     * loadIndex.
     */
    private UpdateRequest index;
    /**
     * Master index data. Non-null means loadIndex has finished, and createEntry reads records from
     * it.
     */
    private ByteStream buffer;
    static int ensureCalls = 0;
    // the master index reader that client.updateLoading builds (client.java's dj.cb)
    static LandscapeCache master;

    /**
     * Returns the loader for id, creating it if needed. A check above -89 yields null, which is
     * why createArchive passes -90.
     */
    final ArchiveLoader getEntry(Index first, byte check, int id, Index second) {
        try {
            if (check > -89) {
                return null;
            }
            ++loadCount;
            return this.createEntry(true, id, first, second, true);
        } catch (RuntimeException var6) {
            throw PacketBuffer.wrapError(var6, "wk.H(" + (first != null ? "{...}" : "null") + ',' + check + ',' + id + ','
                    + (second != null ? "{...}" : "null") + ')');
        }
    }

    public static void clearStatics(boolean process) {
        try {
            if (process) {
                processAll(95);
            }
            lookupTable = null;
        } catch (RuntimeException var2) {
            throw PacketBuffer.wrapError(var2, "wk.F(" + process + ')');
        }
    }

    /**
     * Every existing loader first gets unloadStale, then the loaders from slot start onward get
     * processQueue. Slots below start are cleaned but not processed. Nothing happens before
     * loadIndex has succeeded, because entries is null until then.
     */
    final void updateEntries(int start) {
        try {
            ++updateCalls;
            if (this.entries != null) {
                for (int slot = 0; slot < this.entries.length; ++slot) {
                    if (this.entries[slot] != null) {
                        this.entries[slot].unloadStale(false);
                    }
                }

                for (int slot = start; slot < this.entries.length; ++slot) {
                    if (this.entries[slot] != null) {
                        this.entries[slot].processQueue(start ^ 0xffffd93c);
                    }
                }

            }
        } catch (RuntimeException var4) {
            throw PacketBuffer.wrapError(var4, "wk.G(" + start + ')');
        }
    }

    static {
        // Entry n stores the running sum, over levels 1 to n + 1, of floor(level + 300 * 2^(level
        // / 7)), divided by 4. Level 1 adds 332, giving 332 / 4 = 83; level 2 adds 367, giving 699
        // / 4 = 174.
        int sum = 0;

        for (int step = 0; step < 99; ++step) {
            int level = 1 + step;
            int increment = (int) (level
                    + 300.0D * Math.pow(2.0D, level / 7.0D));
            sum += increment;
            lookupTable[step] = sum / 4;
        }

        initialized = false;
    }

    /**
     * Returns the cached Definition for id, or reads it from ScriptBuffer.pendingCache at group
     * groupId(id) and file lowByte(id). A missing file still produces a default Definition, which
     * is cached, so later calls do not go back to the store.
     */
    static final Definition loadEntry(boolean clearTable, int id) {
        try {
            ++ensureCalls;
            Definition definition = (Definition) Caches.definitions.get((long) id, -121);
            if (definition != null) {
                return definition;
            } else {
                byte[] data = ScriptBuffer.pendingCache.getFile(ObjectDefinition.groupId(id, -92), -20334,
                        MonoRowCache.lowByte(id, -68));
                definition = new Definition();
                if (clearTable) {
                    lookupTable = null;
                }

                if (data != null) {
                    definition.decode(new ByteStream(data), (byte) -117);
                }

                Caches.definitions.put(id, definition, clearTable);
                return definition;
            }
        } catch (RuntimeException var5) {
            throw PacketBuffer.wrapError(var5, "wk.E(" + clearTable + ',' + id + ')');
        }
    }

    /**
     * Walks the tiles column by column, calling Pathfinder.floodFill with the running count of
     * successes. It stops after 512 successful calls or when tileX reaches mapWidth.
     */
    static final void processAll(int check) {
        try {
            ++processCalls;
            int found = 0;
            int tileX = 0;
            if (check != 17895) {
                lookupTable = null;
            }

            while (true) {
                if (~MapBuilder.mapWidth >= ~tileX) {
                    return;
                }

                for (int tileY = 0; ~MapBuilder.mapHeight < ~tileY; ++tileY) {
                    if (Pathfinder.floodFill(MapLoader.regionTiles, found, true, tileX, tileY, 50)) {
                        ++found;
                    }

                    if (~found <= -513) {
                        return;
                    }
                }

                ++tileX;
            }
        } catch (RuntimeException var5) {
            throw PacketBuffer.wrapError(var5, "wk.D(" + check + ')');
        }
    }

    /**
     * Meant to be polled until it returns true. Returns false while the store is busy or the
     * request is still pending. When the data arrives it becomes buffer, and entries gets one slot
     * per 8-byte record after the 5-byte header, so 101 bytes give 12 slots. With keepReader false
     * the disk reader is dropped first, even if the index is already loaded.
     */
    final boolean loadIndex(boolean keepReader) {
        try {
            if (!keepReader) {
                reader = null;
            }

            ++checkCalls;
            if (buffer != null) {
                return true;
            } else {
                // Makes the request here if the constructor found the store busy.
                if (index == null) {
                    if (store.isBusy(-101)) {
                        return false;
                    }

                    index = store.request(255, true, 31996, 255, (byte) 0);
                }

                if (index.pending) {
                    return false;
                } else {
                    buffer = new ByteStream(index.getData(0));
                    entries = new ArchiveLoader[(buffer.data.length - 5) / 8];
                    return true;
                }
            }
        } catch (RuntimeException var3) {
            throw PacketBuffer.wrapError(var3, "wk.A(" + keepReader + ')');
        }
    }

    /**
     * Record id starts at byte 5 + id * 8 and holds two ints, offset then length, so id 3 reads
     * from byte 29. An existing loader is returned as is, and a missing one gives null when create
     * is false. first and second swap places when passed to ArchiveLoader.
     */
    private ArchiveLoader createEntry(boolean create, int id, Index first, Index second, boolean enabled) {
        try {
            ++readCalls;
            if (buffer == null) {
                // loadIndex must have returned true before any record can be read.
                throw new RuntimeException();
            } else {
                // Each index record is 8 bytes long, after a 5-byte header.
                buffer.position = 5 + id * 8;
                // An id whose record would start past the end of the data fails, and the failure
                // is wrapped like every other.
                if (buffer.position >= buffer.data.length) {
                    throw new RuntimeException();
                } else if (entries[id] != null) {
                    return entries[id];
                } else if (!create) {
                    return null;
                } else {
                    int offset = buffer.readInt(255);
                    int length = buffer.readInt(255);
                    ArchiveLoader entry = new ArchiveLoader(id, second, first, store, reader, offset, length, enabled);
                    entries[id] = entry;
                    return entry;
                }
            }
        } catch (RuntimeException var9) {
            throw PacketBuffer.wrapError(var9, "wk.C(" + create + ',' + id + ',' + (first != null ? "{...}" : "null") + ','
                    + (second != null ? "{...}" : "null") + ',' + enabled + ')');
        }
    }

    /**
     * Requests the master index at once unless the store is busy; otherwise loadIndex makes the
     * request later.
     */
    LandscapeCache(UpdateWorker store, DiskStore reader) {
        try {
            this.store = store;
            this.reader = reader;
            if (!this.store.isBusy(-101)) {
                index = this.store.request(255, true, 31996, 255, (byte) 0);
            }
        } catch (RuntimeException var4) {
            throw PacketBuffer.wrapError(var4, "wk.<init>(" + (store != null ? "{...}" : "null") + ','
                    + (reader != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Keeps the low 8 bits, so -1 gives 255 and 300 gives 44.
     */
    static final int toUnsigned(int check, int value) {
        try {
            if (check != 255) {
                initialized = true;
            }
            ++entryCalls;
            return value & 255;
        } catch (RuntimeException var3) {
            throw PacketBuffer.wrapError(var3, "wk.B(" + check + ',' + value + ')');
        }
    }

    /**
     * Builds the archive of one cache index (client.java's rd.a): a disk store for it when the
     * cache files are open, its loader from the master index, and the archive over that loader.
     * With prefetchAll every group is fetched in the background. The fourth argument is false at
     * every call and its use is not known.
     */
    static final Archive createArchive(boolean discardPacked, int archiveId, boolean prefetchAll, boolean unusedFlag, int discardUnpacked) {
        Index store = null;
        // With no data file open, store stays null and the loader is built without a disk Index of
        // its own.
        if (Index.dataFile != null) {
            store = new Index(archiveId, Index.dataFile, Index.indexFiles[archiveId], 1000000);
        }

        // master must already exist and have a loaded index, because getEntry goes through
        // createEntry, which throws while the index buffer is null.
        LocalizedText.caches[archiveId] = LandscapeCache.master.getEntry(Index.masterStore, (byte) -90, archiveId, store);
        if (prefetchAll) {
            LocalizedText.caches[archiveId].prefetchAll(-612);
        }

        // The Archive wraps the same loader object that is stored in LocalizedText.caches.
        return new Archive(LocalizedText.caches[archiveId], discardPacked, discardUnpacked);
    }

	/**
	 * The statics reset of client.resetStatics (client.java's dj.h): drops the master index reader (dj.cb). The code is not used.
	 */
	static final void clearMaster(int code) {
		// After this, createArchive cannot run until master is set again, since it calls getEntry
		// on it.
		master = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's rd.a): no file gives rd a static of its own (the
	 * loaders createArchive makes are LocalizedText.caches), so there is nothing to drop. The code is
	 * not used.
	 */
	static final void clearArchiveStatics(byte code) {
	}
}
