final class SceneCache {
    // The height of the 3D game view on the canvas (ClientHelper.buildMenu); the game-view draw, in
    // no file, sets it; 0 until then.
    static int viewportHeight;
    // The cursor of the examine rows of items and locs (ClientHelper.buildMenu). No file sets it;
    // -1, no cursor, as the walk row passes.
    static int examineCursor = -1;
    // A definition cache that GameUtils.clearCaches empties with TileDefinition.cache (when the
    // scene is released and by StateManager.update); no file puts into it yet. 64 entries.
    static ObjectCache entries = new ObjectCache(64);
    int                      index;
    String                  label;

    // Moves each layer at (x, y) down by one, linking the old base tile below the new one.
    static final void shiftTileLayers(int x, int y) {
        Tile previousBase = MapLoader.regionTiles[0][x][y];
        // Layers 0 to 2 each take the tile from the layer above, and layer 3 is cleared at the
        // end, so exactly four layers are assumed.
        for (int layer = 0; layer < 3; layer++) {
            Tile tile = MapLoader.regionTiles[layer][x][y] = MapLoader.regionTiles[layer + 1][x][y];
            if (tile != null) {
                // A moved tile now sits one layer lower, so its widthCode drops by one to match.
                tile.widthCode--;
                for (TileLink node = tile.stackTop; node != null; node = node.next) {
                    GroundItem item = node.item;
                    // Only items anchored at this exact tile are adjusted; items whose origin tile
                    // is elsewhere keep their plane.
                    if (item.minX == x && item.minY == y)
                        item.plane--;
                }
            }
        }
        // If layer 1 was empty, a new tile is made here so the old base always has a tile to hang
        // below.
        if (MapLoader.regionTiles[0][x][y] == null) {
            MapLoader.regionTiles[0][x][y] = new Tile(0, x, y);
            MapLoader.regionTiles[0][x][y].heightCode = 1;
        }
        // The old base is chained under the new one even when it was null.
        MapLoader.regionTiles[0][x][y].next = previousBase;
        MapLoader.regionTiles[3][x][y] = null;
    }

    public static void reset(boolean revision) {
        try {
            modelCache = null;
            if (!revision)
                loadModel(-61, (byte) -119);
            textFormat = null;
        }
        catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "ks.C(" + revision + ')');
        }
    }

    static NodeTable             modelCache  = new NodeTable(8);

    /**
     * Keeps the config archive whose group 11 loadModel reads (CameraController.archive). The
     * second argument is true at the one call (client.java, loading stage 110).
     */
    static final void setArchive(Archive archive, boolean dummy) {
        CameraController.archive = archive;
    }

    static final PropertySet loadModel(int id, byte check) {
        try {
            loadCount++;
            PropertySet props = (PropertySet) ToneOscillator.cache
                    .get((long) id, 127);
            if (props != null)
                return props;
            byte[] data = CameraController.archive.getFile(11, -20334, id);
            if (check > -38) loadModel(124, (byte) 42);
            props = new PropertySet();
            // Missing data still caches an empty PropertySet, so the same id is not read from the
            // archive again.
            if (data != null) props.decode(false, new ByteStream(data));
            ToneOscillator.cache.put(id, props, false);
            return props;
        }
        catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "ks.B(" + id + ',' + check + ')');
        }
    }

    static int                   lastLoadedId      = -1;
    static int                   frameCount          = 0;
    static LocalizedText         textFormat   = new LocalizedText(" ", ": ", " ", " ");
    static int                   loadCount;
    static int                   errorCount;
    // The game state (client.java's ks.i): 0 and 5 loading, 10 title and login, 25 and 28 map
    // loading, 30 in game, 40 reconnecting, 1000 dead.
    static int                   ticks          = 0;

    // Moves the game to the given state; the byte is a dummy that callers pass as they like.
    static final void setState(byte check, int state) {
        ticks = state;
    }

    // setState with a boolean dummy, as SoundMixer.handleState calls it.
    static final void setState(boolean check, int state) {
        setState((byte) 0, state);
    }
    static int                   pendingCount;
}
