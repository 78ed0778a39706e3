/**
 * Runs a worker loop on its own thread and also holds static helpers for dropping caches and
 * sorting. The constructor sets running to true. start launches a thread on this Runnable, and run
 * keeps passing this object to worker.process until stop clears the volatile running flag. The
 * static methods null the shared caches, sort a long key array together with its values, clear
 * Channel.queue under its lock, pass ready neighbour tiles to an InputHandler, and drop every
 * cached player and tile model while StateManager.cachedModel is set.
 */
final class GameThread extends RenderCache implements Runnable
{

    public static void release(int i)
    {
        try
        {
            cachedNames = null;
            sequenceArchive = null;
            if(i != 63)
            sort(null, (byte)-111, null);
            loader = null;
            pool = null;
            cache = null;
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("nd.G(").append(i).append(')').toString());
        }
    }

    final void stop(int i)
    {
        try
        {
            // Only the argument 1 stops the loop, and any other value returns without changing
            // running or the count.
            if(i != 1)
            return;
            // running is volatile, so the worker thread sees false at its next loop check and run
            // returns after the current process call.
            running = false;
            stopCalls++;
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("nd.E(").append(i).append(')').toString());
        }
    }

    final void start(byte b)
    {
        try
        {
            // Any argument but -91 also clears loader. Each call starts one more thread named "a"
            // on this same object, so two calls give two loops sharing one worker.
            if(b != -91)
            loader = null;
            (new Thread(this, "a")).start();
            startCalls++;
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("nd.D(").append(b).append(')').toString());
        }
    }

    public final void run()
    {
        int flag = client.unusedFlag;
        try
        {
            runCalls++;
            // with the flow flag set, one task runs before the first check
            if (flag != 0)
            {
                worker.process((byte)101, this);
            }
            // Each pass hands this thread object to worker.process. A RuntimeException from it
            // ends the loop and is rethrown wrapped.
            while (running)
            {
                worker.process((byte)101, this);
            }
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("nd.run(").append(')').toString());
        }
    }

    static final void sort(long keys[], byte b, Object values[])
    {
        try
        {
            // Sorts over the whole index range, from 0 to keys.length - 1, with values passed
            // along with keys.
            LongIndexSorter.quickSort(keys.length - 1, keys, values, 0, 110);
            // Arguments above -58 also clear Channel.queue. clearQueue gets -57, which makes its
            // divisor (74 + 57) / 48 = 2.
            if(b > -58)
            clearQueue((byte)-57);
            sortCalls++;
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("nd.F(").append(keys != null ? "{...}" : "null").append(',').append(b).append(',').append(values != null ? "{...}" : "null").append(')').toString());
        }
    }

    static final void clearQueue(byte b)
    {
        try
        {
            flushCalls++;
            // b must keep (74 - b) / 48 nonzero, which means lying outside 27 to 121, or this
            // remainder throws ArithmeticException and it is rethrown wrapped.
            int i = -81 % ((74 - b) / 48);
            // Holding the queue's monitor stops the clear from interleaving with other code that
            // synchronizes on Channel.queue.
            synchronized(Channel.queue)
            {
                Channel.queue.clearAll(-22032);
            }
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("nd.A(").append(b).append(')').toString());
        }
    }

    /**
     * Volatile because stop and run run on different threads. It is true from construction until
     * stop(1).
     */
    private volatile boolean running;
    private TaskSource worker;
    int pendingIndex;
    static ObjectCache pool = new ObjectCache(4);
    static LayoutHelper cache = new LayoutHelper(63, 8);
    /**
     * Holds 100 names, and release sets it to null.
     */
    static String cachedNames[] = new String[100];
    static Archive sequenceArchive;
    static FontMetrics loader;
    /**
     * Group id of the loading-screen font, the same id in the font archive (13) and the sprite
     * archive (8): PanelWindow.createDisplay draws its loading text with it and Tile.countMatches
     * checks it is in both. The font loader that sets it is not in these files.
     */
    static int groupId;
    static int clearCalls;
    static int runCalls;
    static int startCalls;
    static int flushCalls;
    static int stopCalls;
    static int sortCalls;
    static int spareP;
    static long lastTimestamp = -1;

    GameThread(TaskSource background)
    {
        // running is set before any thread exists, so a thread from start enters its loop. Calling
        // stop before start makes run return at once.
        pendingIndex = -1;
        running = true;
        try
        {
            worker = background;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("nd.<init>(").append(background != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Checks cells (j+1,k), (j,k+1), (j+1,k+1) and (j+1,k-1) on level i. The limit tests keep j+1
     * and k+1 in range, and k > 0 keeps k-1 at or above 0. Each call passes that neighbour's
     * offset in multiples of WorldScale.tileSize.
     */
    static final void processNeighbours(SceneContext scene, InputHandler inputhandler, int i, int j, int k)
    {
        if (j < MapBounds.sizeX - 1)
        {
            Tile scenetile = MapLoader.regionTiles[i][j + 1][k];
            if (scenetile != null && scenetile.seqOwner != null && scenetile.seqOwner.checkReady(true))
            {
                inputhandler.handleChild(true, 0, scenetile.seqOwner, WorldScale.tileSize, 0, 0, scene);
            }
        }
        if (k < MapBounds.sizeY - 1)
        {
            Tile scenetile1 = MapLoader.regionTiles[i][j][k + 1];
            if (scenetile1 != null && scenetile1.seqOwner != null && scenetile1.seqOwner.checkReady(true))
            {
                inputhandler.handleChild(true, 0, scenetile1.seqOwner, 0, 0, WorldScale.tileSize, scene);
            }
        }
        if (j < MapBounds.sizeX - 1 && k < MapBounds.sizeY - 1)
        {
            Tile scenetile2 = MapLoader.regionTiles[i][j + 1][k + 1];
            if (scenetile2 != null && scenetile2.seqOwner != null && scenetile2.seqOwner.checkReady(true))
            {
                inputhandler.handleChild(true, 0, scenetile2.seqOwner, WorldScale.tileSize, 0, WorldScale.tileSize, scene);
            }
        }
        if (j < MapBounds.sizeX - 1 && k > 0)
        {
            Tile scenetile3 = MapLoader.regionTiles[i][j + 1][k - 1];
            if (scenetile3 != null && scenetile3.seqOwner != null && scenetile3.seqOwner.checkReady(true))
            {
                inputhandler.handleChild(true, 0, scenetile3.seqOwner, WorldScale.tileSize, 0, -WorldScale.tileSize, scene);
            }
        }
    }

    static final void releaseModels(byte b)
    {
        int flag = client.unusedFlag;
        try
        {
            // b must keep (-13 - b) / 51 nonzero, which means b at most -64 or at least 38, or
            // this remainder throws.
            int j = -120 % ((-13 - b) / 51);
            // All of the clearing runs only while a cached model is held. Otherwise only
            // clearCalls moves.
            if (StateManager.cachedModel != null)
            {
                SpriteRenderer.tmBuffer.clear((byte)63);
                ControlCharsTable.reset();
                Renderer.clearCache(0);
                AnimationPlayer.clearCache();
                SceneBuilder.initBuffers(-114);
                PlayerAppearance.clearAll(11074);
                if (ModelRenderer.lastState != null)
                {
                    ModelRenderer.lastState.reset(2);
                }
                AnimatedWall.flushQueues(103);
                StateManager.update(61);
                CacheEntry.clearAll((byte)-106);
                Panel.resetState(-112, false);
                MaterialCache.reset(113);
                // with the flow flag set, each loop makes its first pass without the bound check
                for (int index = 0; flag != 0 && index == 0 || index < 2048; index++)
                {
                    Actor entry = PlayerList.players[index];
                    if (entry != null)
                    {
                        entry.bounds = null;
                        for(int i1 = 0; flag != 0 && i1 == 0 || i1 < entry.models.length; i1++)
                        {
                            entry.models[i1] = null;
                        }
                    }
                }
                // Tile cache entries lose their models but keep their bounds.
                for (int index = 0; flag != 0 && index == 0 || index < CachedTile.tileCache.length; index++)
                {
                    Actor tileEntry = CachedTile.tileCache[index];
                    if (tileEntry != null)
                    {
                        for(int k2 = 0; flag != 0 && k2 == 0 || k2 < tileEntry.models.length; k2++)
                        {
                            tileEntry.models[k2] = null;
                        }
                    }
                }
                // The cached model is released only after the caches and per-actor models are
                // cleared. It is then nulled, so a second call skips this block.
                StateManager.cachedModel.release((byte)-37);
                StateManager.cachedModel = null;
            }
            clearCalls++;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("nd.B(").append(b).append(')').toString());
        }
    }
}
