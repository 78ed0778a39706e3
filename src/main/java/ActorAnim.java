final class ActorAnim extends Node
{

    public static void resetState(int i)
    {
        try
        {
            ticksBuffer = null;
            activeSequence = null;
            if(i != 9217)
            {
                activeSequence = null;
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sp.C(").append(i).append(')').toString());
        }
    }

    /**
     * Draws only once Library3D reports widget j loaded. The arguments reach drawWidgets in a
     * different order than they are declared.
     */
    static final void drawSprite(int i, int j, int k, int l, int i1, int j1, int k1, int l1, int i2,
                                 int j2)
    {
        try
        {
            tickCount++;
            if(!Library3D.ensureLoaded(-1, j))
            {
                return;
            }
            client.processWidgets(Widgets.groups[j], i1, i2, l1, l, j1, i, j2, k, k1);
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sp.D(").append(i).append(',').append(j).append(',').append(k).append(
                                             ',').append(l).append(',').append(i1).append(',').append(j1).append(',').
                                         append(k1).append(',').append(l1).append(',').append(i2).append(',').append(j2).append(')').toString());
        }
    }

    /**
     * Cache-first load of an animation definition. When the file is absent, a default definition
     * is still cached, so the fetch is not repeated. The lock is released between lookup and
     * insert, so concurrent misses may both decode.
     */
    static final SpotAnimDefinition loadDefinition(byte byte0, int i)
    {
        try
        {
            constructCount++;
            if(byte0 >= -98)
            {
                activeSequence = null;
            }
            synchronized(SpotAnimDefinition.cache)
            {
                SpotAnimDefinition k = (SpotAnimDefinition) SpotAnimDefinition.cache.getObject(i, 0);
                if(k != null)
                {
                    SpotAnimDefinition animdefinition = k;
                    return animdefinition;
                }
            }
            byte data[] = SpotAnimDefinition.archive.getFile(ObjectDefinition.groupId(i, 0), -20334, ObjectDefinition.fileId((byte) 71, i));
            SpotAnimDefinition animdefinition1 = new SpotAnimDefinition();
            if(data != null)
            {
                animdefinition1.decode(new ByteStream(data), -17945);
            }
            // The shared cache's models are keyed by the definition's id.
            animdefinition1.id = i;
            synchronized(SpotAnimDefinition.cache)
            {
                SpotAnimDefinition.cache.insertAt(128, i, animdefinition1);
            }
            return animdefinition1;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sp.A(").append(byte0).append(',').append(i).append(')').toString());
        }
    }

    static final void cacheSprite(byte byte0, int i)
    {
        try
        {
            bindCount2++;
            synchronized(SpotAnimDefinition.cache)
            {
                // For byte0 of -51 or more, a fixed sprite is drawn while SpotAnimDefinition.cache is
                // still locked.
                if(byte0 >= -51)
                {
                    drawSprite(25, -75, 10, 52, 44, 3, -93, 99, -72, -106);

                }
                SpotAnimDefinition.cache.flushEntries(3, i);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sp.B(").append(byte0).append(',').append(i).append(')').toString());
        }
    }

    /**
     * Argument order differs from field order: i is startFrame, j is posX, k is endFrame, l is
     * posY, and i1 is frameIndex.
     */
    ActorAnim(int i, int j, int k, int l, int i1, boolean flag)
    {
        try
        {
            posX = j;
            posY = l;
            frameIndex = i1;
            looping = flag;
            startFrame = i;
            endFrame = k;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sp.<init>(").append(i).append(',').append(j).append(',').append(k).append(',').append(l).append(',').append(i1).append(',').append(flag).append(')').toString());
        }
    }

    int posX;
    int posY;
    int startFrame;
    int endFrame;
    int frameIndex;
    boolean looping;
    static int bindCount2 = 0;
    static int constructCount = 0;
    static int tickCount = 0;
    static int defaultHeight = 1405;
    static CachedFile activeSequence;
    static int spawnCount = 0;
    static short defaultScale = 256;
    static int ticksBuffer[] = new int[6];

}
