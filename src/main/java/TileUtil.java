final class TileUtil
{

    // ===== 所有字段声明 =====
    static RecordHeader[] sceneArray;
    static Cache pool;

    static final void clearTile(int level, int x, int y)
    {
        // A tile never created is left alone; only its cursor and handler are dropped.
        Tile tile = MapLoader.regionTiles[level][x][y];
        if(tile != null)
        {
            if(tile.cursor != null)
                tile.cursor = null;
            if(tile.handler != null)
                tile.handler = null;
        }
    }

    public static void release(int mode)
    {
        try {
        pool = null;
        if(mode > -63)
            release(84);
        sceneArray = null;
        } catch(RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "lk.B(" + mode + ')');
    }
    }

    static int combineFlags(int base, int extra)
    {
        try {
        // For example 0x1 and 0x4 give 0x5; repeated bits are harmless.
        return base | extra;
        } catch(RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "lk.A(" + base + ',' + extra + ')');
    }
    }

    static 
    {
        // Fixed at 6 slots and a pool capacity of 16 at class load.
        sceneArray = new RecordHeader[6];
        pool = new Cache(16);
    }
}
