/**
 * A timed loc change, queued in EasedAngle.stateTable (SceneObjectLoader.addLocation queues one
 * for a loc a mob takes on; the mob keeps it in Actor.bounds). From startCycle
 * TerrainDecorator.processChanges covers the loc of layer ShapeTables.layerForShape[actionType] at
 * the tile with a placeholder (Panel, TerrainRenderer, Renderer, GroundDecorationPlaceholder) and at endCycle puts
 * it back; meanwhile resolveComponent gives the hidden loc's model, which the mob draws at posX,
 * posY (height), posZ, and the mob's footprint covers minX..maxX, minY..maxY. As the TileUtil calls
 * show, tileX holds the level, tileY the x and plane the y of the tile.
 */
final class SceneBuilder extends Node
{

    // ===== 所有字段声明 =====
    int plane;
    int rotation;
    int actionType;
    static int callCount;
    int maxY;
    int startCycle;
    int endCycle;
    int locId;
    static ObjectCache cache = new ObjectCache(64);
    int posX;
    int posY;
    int posZ;
    int minX;
    static int sortCount;
    static int initCount;
    static int[] indices = new int[50];
    static int npcCount = 0;
    int tileX;
    int maxX;
    int tileY;
    int minY;
    static int dispatchCount;
    static Class rcClass;

    static 
    {
        new LocalizedText(null, "Dieses System darf nicht missbraucht werden!", null, null);
    }

    /**
     * Removes the loc at tile (plane, category, x) from the layer picked by visType (0 wall, 1
     * wall decoration, 2 object of class Renderable, 3 ground decoration). Where the definition's
     * interactMode asks for it, the matching collision is cleared through action. The argument
     * slot is not read.
     */
    static final void dispatchAction(ControlCharsTable action, SceneContext ctx, int category, int direction, int slot, int visType, int plane, int x)
    {
        try {
        dispatchCount++;
        Renderable renderable = null;
        if(visType == 0)
            renderable = (Renderable)TileUtil.getWall(plane, category, x);
        if(visType == 1)
            renderable = (Renderable)TerrainRenderer.getSceneObject(plane, category, x);
        // The complement tests are plain equality: ~visType == -3 holds only for visType 2, and
        // ~visType == -4 only for 3.
        if(~visType == -3)
            renderable = (Renderable)TileUtil.getObjectAt(plane, category, x, rcClass != null ? rcClass : (rcClass = loadClass("Renderable")));
        if(~visType == -4)
            renderable = (Renderable)TileUtil.getGroundDecoration(plane, category, x);
        // A layer with nothing stored there, or a visType outside 0..3, ends the call with nothing
        // changed.
        if(renderable == null)
            return;
        // Type and rotation are read from the renderable before the tile is cleared, because the
        // collision calls below need them.
        int packedData = renderable.getType(85);
        int attachDir = renderable.getRotation((byte)-106);
        ObjectDefinition objectDefinition = ModelCache2.loadModel(0, renderable.getId(true));
        // SoundEmitter.removeLocation is only reached for definitions that report a sound.
        if(objectDefinition.hasSound((byte)-10))
            SoundEmitter.removeLocation(objectDefinition, plane, x, direction ^ 0x80, category);
        // An outstanding model update is applied through ctx before the loc leaves the tile.
        if(renderable.hasPendingUpdate(75))
            renderable.prepareModel(ctx, -79);
        if(visType == 0)
        {
            TileUtil.clearTile(plane, category, x);
            // ~interactMode != -1 is interactMode != 0, so only interactive walls clear collision.
            if(~objectDefinition.interactMode != -1)
                action.clearObject(x, packedData, !objectDefinition.blocksRoute, false, category, attachDir, objectDefinition.needsRebuild);
            return;
        }
        if(visType == 1)
        {
            TileUtil.clearWallDecoration(plane, category, x);
            return;
        }
        if(~visType == -3)
        {
            TileUtil.clearAt(plane, category, x, rcClass != null ? rcClass : (rcClass = loadClass("Renderable")));
            // Since ~a > ~b means a < b, all four tests require category or x plus sizeX and sizeY
            // to stay below the MapBounds sizes. For example, with sizeX 2, sizeY 1 and category
            // 5, MapBounds.sizeX must exceed 7. Otherwise the object is still removed, but its
            // area is left uncleared.
            if(objectDefinition.interactMode != 0 && MapBounds.sizeX > category + objectDefinition.sizeX && ~(x + objectDefinition.sizeX) > ~MapBounds.sizeY && MapBounds.sizeX > category + objectDefinition.sizeY && ~MapBounds.sizeY < ~(x + objectDefinition.sizeY))
                action.clearArea((byte)-126, objectDefinition.sizeX, objectDefinition.needsRebuild, category, objectDefinition.sizeY, !objectDefinition.blocksRoute, attachDir, x);
        } else
        {
            if(visType != 3)
                return;
            TileUtil.clearGroundDecoration(plane, category, x);
            // Ground decorations clear collision only when interactMode is exactly 1.
            if(objectDefinition.interactMode != 1)
                return;
            action.clearTile(category, x, 21310);
        }
        } catch(RuntimeException runtimeexception) {
        // Rethrows with the method's tag and its arguments; object arguments show only as "{...}"
        // or "null".
        throw PacketBuffer.wrapError(runtimeexception, "lj.B(" + ((action != null) ? "{...}" : "null") + ',' + ((ctx != null) ? "{...}" : "null") + ',' + category + ',' + direction + ',' + slot + ',' + visType + ',' + plane + ',' + x + ')');
    }
    }

    /**
     * Quicksorts WorldEntry.sorted[start..end] inclusive, with a middle pivot and a partition
     * that keeps elements comparing <= 0 against the pivot on the left. Recursion depth grows with
     * partition imbalance.
     */
    static final void sortObjects(int dir, int baseX, int start, boolean ceiling, int end, boolean traversal, boolean mode)
    {
        // client.unusedFlag decides which step of the alternating loop below runs first. With 0,
        // the bound check comes before any compare.
        int junitTemp = client.unusedFlag;
        try
        {
        // A false mode drops the shared cache. Only the left recursion passes mode on; the right
        // one always passes true.
        if(!mode)
            cache = null;
        sortCount++;
        // ~start > ~end is start < end, so ranges of zero or one element return at once.
        if(~start > ~end)
        {
            // The middle element is parked at end during partitioning. For start 2 and end 7,
            // index 4 is swapped to 7.
            int pivotIdx = (end + start) / 2;
            int swapPivotIdx = start;
            WorldEntry loc = WorldEntry.sorted[pivotIdx];
            WorldEntry.sorted[pivotIdx] = WorldEntry.sorted[end];
            WorldEntry.sorted[end] = loc;
            int i = start;
            boolean checkBound = junitTemp == 0;
            while(true)
            {
                if(checkBound)
                {
                    if(i >= end)
                    {
                        // swapPivotIdx is where the next element comparing greater would go, so
                        // the pivot lands there. It is in final position, and both recursive
                        // ranges leave it out.
                        WorldEntry.sorted[end] = WorldEntry.sorted[swapPivotIdx];
                        WorldEntry.sorted[swapPivotIdx] = loc;
                        sortObjects(dir, baseX, start, ceiling, swapPivotIdx - 1, traversal, mode);
                        sortObjects(dir, baseX, swapPivotIdx + 1, ceiling, end, traversal, true);
                        return;
                    }
                    checkBound = false;
                } else
                {
                    // Elements comparing <= 0 against the pivot are swapped down to swapPivotIdx,
                    // which then advances. Order among equal elements is not kept.
                    if(SceneEntity.compare(loc, baseX, WorldEntry.sorted[i], ceiling, traversal, dir, -83) <= 0)
                    {
                        WorldEntry temp = WorldEntry.sorted[i];
                        WorldEntry.sorted[i] = WorldEntry.sorted[swapPivotIdx];
                        WorldEntry.sorted[swapPivotIdx++] = temp;
                    }
                    i++;
                    checkBound = true;
                }
            }
        }
        } catch(RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "lj.E(" + dir + ',' + baseX + ',' + start + ',' + ceiling + ',' + end + ',' + traversal + ',' + mode + ')');
    }
    }

    public static void reset(int mode)
    {
        try {
        // Drops both shared tables; initBuffers calls this with 50, which also sets npcCount.
        cache = null;
        indices = null;
        // Mode 2 clears the shared tables but leaves npcCount unchanged.
        if(mode == 2)
            return;
        npcCount = -24;
        } catch(RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "lj.D(" + mode + ')');
    }
    }

    final ToolkitModel resolveComponent(SceneContext ctx, int slot, int refresh)
    {
        try {
        callCount++;
        // Any value other than 14383 also overwrites minX.
        if(refresh != 14383)
            minX = -117;
        // The layer of the loc's shape picks the tile slot that holds the placeholder: wall
        // (Panel.parent), wall decoration (TerrainRenderer.target), object of class Renderable
        // (Renderer.entity) or ground decoration (GroundDecorationPlaceholder.owner). If that slot
        // holds any other kind of node, or the hidden loc is null, the call ends with null.
        switch(ShapeTables.layerForShape[actionType])
            {
            case 0:
                BaseNode localMapping = TileUtil.getWall(tileX, tileY, plane);
                if(localMapping instanceof Panel)
            {
                Panel stateNodeGround = (Panel)localMapping;
                if(stateNodeGround.parent != null)
                    return ((Renderable)stateNodeGround.parent).getModel(ctx, slot, (byte)-87);
            }
                break;

            case 1:
                SceneObject entityObject = TerrainRenderer.getSceneObject(tileX, tileY, plane);
                if(entityObject instanceof TerrainRenderer)
            {
                TerrainRenderer stateNodeObject = (TerrainRenderer)entityObject;
                if(stateNodeObject.target != null)
                    return ((Renderable)stateNodeObject.target).getModel(ctx, slot, (byte)-11);
            }
                break;

            case 2:
                // Only an object whose min corner is this tile is found, so a large loc is looked
                // up at its corner.
                GroundItem groundItem = TileUtil.getObjectAt(tileX, tileY, plane, rcClass != null ? rcClass : (rcClass = loadClass("Renderable")));
                if(groundItem instanceof Renderer)
            {
                Renderer stateNodeItem = (Renderer)groundItem;
                if(stateNodeItem.entity != null)
                    return ((Renderable)stateNodeItem.entity).getModel(ctx, slot, (byte)-87);
            }
                break;

            case 3:
                Dialog stateObject = TileUtil.getGroundDecoration(tileX, tileY, plane);
                if(stateObject instanceof GroundDecorationPlaceholder)
            {
                GroundDecorationPlaceholder stateNodeState = (GroundDecorationPlaceholder)stateObject;
                if(stateNodeState.owner != null)
                    return ((Renderable)stateNodeState.owner).getModel(ctx, slot, (byte)94);
            }
                break;
            }
        return null;
        } catch(RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "lj.C(" + ((ctx != null) ? "{...}" : "null") + ',' + slot + ',' + refresh + ')');
    }
    }

    static final void initBuffers(int capacity)
    {
        int junitTemp = client.unusedFlag;
        try
        {
            // Filling happens under the tileArray lock, so another thread synchronizing on it
            // never sees a partly rebuilt array.
            synchronized(ToolkitModel.tileArray)
            {
                // Any capacity of -22 or more first resets the shared tables through reset(50).
                if(capacity >= -22)
                    reset(50);
                int index = 0;
                // With client.unusedFlag 0 the bound test runs first, so an empty tileArray is
                // left untouched.
                boolean fillNext = junitTemp != 0;
                while(true)
                {
                    if(fillNext)
                    {
                        // Each slot gets a fresh TileNode even if one was there, and its count
                        // starts at 0.
                        ToolkitModel.tileArray[index] = new TileNode();
                        // ToolkitModel.tileCounts is indexed in step with tileArray, so it must be at
                        // least as long.
                        ToolkitModel.tileCounts[index] = 0;
                        index++;
                        fillNext = false;
                        continue;
                    }
                    if(ToolkitModel.tileArray.length <= index)
                        break;
                    fillNext = true;
                }
            }
        // The counter is raised outside the lock.
        initCount++;
        } catch(RuntimeException runtimeexception) {
        throw PacketBuffer.wrapError(runtimeexception, "lj.A(" + capacity + ')');
    }
    }

    public SceneBuilder()
    {
    }

    /**
     * Turns a missing class into NoClassDefFoundError. Callers store the Renderable class in
     * rcClass, so the lookup happens once.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // call counters, zeroed by ParamTable.resetState
    static int sendValue;
}
