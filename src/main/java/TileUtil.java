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

    /**
     * The tile at (level, x, y), created when missing. Missing tiles are created from level 0 up
     * to level (Particle, which starts at 1, relies on the plane-0 tile being there already, and
     * the locs are placed before any ground is built); under a bridge (plane 0 has a next tile)
     * level 3 has no tile and null is returned, and each created tile's heightCode is raised by one.
     */
    static final Tile getTile(int level, int x, int y)
    {
        if(MapLoader.regionTiles[level][x][y] == null)
        {
            boolean bridge = MapLoader.regionTiles[0][x][y] != null && MapLoader.regionTiles[0][x][y].next != null;
            if(level == 3 && bridge)
                return null;
            for(int l = 0; l <= level; l++)
            {
                if(MapLoader.regionTiles[l][x][y] == null)
                {
                    Tile tile = MapLoader.regionTiles[l][x][y] = new Tile(l, x, y);
                    if(bridge)
                        tile.heightCode++;
                }
            }
        }
        return MapLoader.regionTiles[level][x][y];
    }

    // The first wall goes to cursor, the second (or null) to handler; clearTile drops both.
    static final void addWall(int level, int x, int y, BaseNode wall, BaseNode secondWall)
    {
        Tile tile = getTile(level, x, y);
        if(tile != null)
        {
            tile.cursor = wall;
            tile.handler = secondWall;
        }
    }

    // The first wall (cursor), or null when no tile is stored there.
    static final BaseNode getWall(int level, int x, int y)
    {
        Tile tile = MapLoader.regionTiles[level][x][y];
        return tile == null ? null : tile.cursor;
    }

    // The second wall (handler), or null when no tile is stored there. A timed loc change keeps
    // only one wall to put back, so TerrainDecorator drops a change on a tile that has a second.
    static final BaseNode getSecondWall(int level, int x, int y)
    {
        Tile tile = MapLoader.regionTiles[level][x][y];
        return tile == null ? null : tile.handler;
    }

    // The first decoration goes to owner (what TerrainRenderer.getSceneObject returns), the
    // second (or null) to anchor.
    static final void addWallDecoration(int level, int x, int y, SceneObject decoration, SceneObject secondDecoration)
    {
        Tile tile = getTile(level, x, y);
        if(tile != null)
        {
            tile.owner = decoration;
            tile.anchor = secondDecoration;
        }
    }

    // The second wall decoration (anchor), or null when no tile is stored there; the
    // decoration counterpart of getSecondWall.
    static final SceneObject getSecondWallDecoration(int level, int x, int y)
    {
        Tile tile = MapLoader.regionTiles[level][x][y];
        return tile == null ? null : tile.anchor;
    }

    static final void clearWallDecoration(int level, int x, int y)
    {
        Tile tile = MapLoader.regionTiles[level][x][y];
        if(tile != null)
        {
            tile.owner = null;
            tile.anchor = null;
        }
    }

    static final void addGroundDecoration(int level, int x, int y, Dialog decoration)
    {
        Tile tile = getTile(level, x, y);
        if(tile != null)
            tile.seqOwner = decoration;
    }

    static final Dialog getGroundDecoration(int level, int x, int y)
    {
        Tile tile = MapLoader.regionTiles[level][x][y];
        return tile == null ? null : tile.seqOwner;
    }

    static final void clearGroundDecoration(int level, int x, int y)
    {
        Tile tile = MapLoader.regionTiles[level][x][y];
        if(tile != null)
            tile.seqOwner = null;
    }

    /**
     * Takes the ground-item pile entity off the tile (ParamTable.setTileLocation puts it there)
     * and returns it; null when the tile has none.
     */
    static final EntityMover removeGroundItems(int level, int x, int y)
    {
        Tile tile = MapLoader.regionTiles[level][x][y];
        if(tile == null)
            return null;
        EntityMover pile = tile.listener;
        tile.listener = null;
        return pile;
    }

    /**
     * The entity standing on the tile whose class is type (or a subclass of it), taken only where
     * it has its own min corner, so an entity covering several tiles is found at one of them; null
     * when there is none.
     */
    static final GroundItem getObjectAt(int level, int x, int y, Class type)
    {
        Tile tile = MapLoader.regionTiles[level][x][y];
        if(tile == null)
            return null;
        for(TileLink link = tile.stackTop; link != null; link = link.next)
        {
            GroundItem item = link.item;
            if(type.isAssignableFrom(item.getClass()) && item.minX == x && item.minY == y)
                return item;
        }
        return null;
    }

    /**
     * The mob (player or NPC) whose footprint has its min corner at the tile, or null (client.java's
     * be.a, which client.collectOverlaps calls with a stacked NPC's corner tile and 1 last).
     */
    static final Actor getMobAt(int x, int plane, int y, int dummy)
    {
        return (Actor) getObjectAt(plane, x, y, Actor.class);
    }

    /**
     * Sets the entity's rectangle from its position (GroundItem.updateBounds) and puts it on every
     * tile of that rectangle minX..maxX, minY..maxY on its plane (the
     * counterpart of LoginConnector.removeFromTiles), each tile getting a link at the head of its
     * list. False, with nothing added, when the rectangle leaves the scene (MapBounds) or a tile
     * cannot be made (level 3 under a bridge, see getTile). The second argument is not used.
     */
    static final boolean addObject(GroundItem item, boolean dummy)
    {
        item.updateBounds(28155);
        if(item.minX < 0 || item.minY < 0 || item.maxX >= MapBounds.sizeX || item.maxY >= MapBounds.sizeY)
            return false;
        for(int x = item.minX; x <= item.maxX; x++)
        {
            for(int y = item.minY; y <= item.maxY; y++)
            {
                if(getTile(item.plane, x, y) == null)
                    return false;
            }
        }
        for(int x = item.minX; x <= item.maxX; x++)
        {
            for(int y = item.minY; y <= item.maxY; y++)
            {
                Tile tile = MapLoader.regionTiles[item.plane][x][y];
                TileLink link = new TileLink();
                link.item = item;
                link.next = tile.stackTop;
                tile.stackTop = link;
            }
        }
        return true;
    }

    // Takes the entity getObjectAt finds off every tile it covers.
    static final void clearAt(int level, int x, int y, Class type)
    {
        GroundItem item = getObjectAt(level, x, y, type);
        if(item != null)
            LoginConnector.removeFromTiles(item);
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
