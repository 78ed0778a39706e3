final class LayerRenderer
{

    static final void setArchive(byte byte0, Archive archive)
    {
        try
        {
            int i = 33 - byte0;
            // i / 48 must be nonzero, which needs byte0 <= -15. For -15: 48 / 48 = 1, and 55 % 1 =
            // 0. Other values throw ArithmeticException, rethrown wrapped.
            i = 55 % (i / 48);
            SceneUtil.configArchive = archive;
            flushCount++;
            ToneOscillator.stateCode = SceneUtil.configArchive.getEntrySize(19, (byte) -41);
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("so.C(").append(byte0).append(',').append(archive != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Renders layers 0..i with heights relative to layer i; sharedLayers[i] must be non-null. If
     * visible is given, it must have more than i entries and is filled with whether each layer
     * occludes the sprite; a layer that does not is skipped.
     * Returns whether any layer was rendered, and false when the mode check skips everything.
     */
    static final boolean renderLayers(Matrix t, int i, int j, int k, boolean visible[])
    {
        boolean flag = false;
        if(MapDecoder.tiles != MapRegionLoader2.tileObjectCache)
        {
            int l = ObjectDefinition.sharedLayers[i].getElevation(j, k);
            for(int i1 = 0; i1 <= i; i1++)
            {
                HeightLayer layer = ObjectDefinition.sharedLayers[i1];
                if(layer != null)
                {
                    int j1 = l - layer.getElevation(j, k);
                    if(visible != null)
                    {
                        visible[i1] = layer.occludesSprite(t, j, j1, k, 0, false);
                        if(!visible[i1])
                        {
                            continue;
                        }
                    }
                    layer.renderSprite(t, j, j1, k, 0, false);
                    flag = true;
                }
            }

        }
        return flag;
    }

    public static void releaseBuffers(int i)
    {
        try
        {
            tileCache = null;
            indexBuffer = null;
            objectCache = null;
            mapLabelFont = null;
            if(i != 0)
            {
                releaseBuffers(37);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("so.D(").append(i).append(')').toString());
        }
    }

    static final void submitTransform(LayoutHelper helper, int i)
    {
        try
        {
            ClientState.textBuffer.writeByte(helper.getBaseValue((byte) -31), i + 102);
            tickCount++;
            // A zero i only stores the value.
            if(i == 0)
            {
                return;
            }
            renderLayers(null, 92, -105, 43, null);
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("so.A(").append(helper != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    static int tickCount = 0;
    static int resetCount = 0;
    static int stateCount;
    static int sweepCount;
    static int flushCount = 0;
    // Entries queued in indexBuffer and its parallel arrays (ClientState.recordEntry), at most 50.
    // The sound queue: indexBuffer holds the sound ids, tileCache the loop counts, SceneBuilder.indices
    // the volumes, effects the loaded sounds, positions the packed position (plane << 24, tile x << 16,
    // tile y << 8, radius; 0 for a sound heard everywhere) and SceneUtil.scratch the delays.
    static int mode;
    static int indexBuffer[] = new int[50];
    static int tileCache[] = new int[50];
    static SoundEffect effects[] = new SoundEffect[50];
    static int positions[] = new int[50];
    static ObjectCache objectCache = new ObjectCache(64);
    static TextRenderer mapLabelFont;
    static int statusFlag = 0;

    // call counters, zeroed by ParamTable.resetState
    static int handleCounter;

    /** Sprite group that NodeCache.loadArrays loads at loading stage 120 into SpriteSlot.loadedSprite (its first frame only); loading stage 30 sets its id (ResourceLinks.setSpriteGroups). */
    static int frameCount;
}
