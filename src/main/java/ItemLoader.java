/*
 * Loads item definitions, builds the bitmaps drawn for items and keeps both in caches, along with
 * a few static client helpers. loadLocation serves a definition from primaryCache or decodes it
 * from dataArchive, merges in the definitions it references through recursive calls, and strips it
 * when member content is off. buildModel first asks lookupModel for a cached bitmap in modelCache,
 * and on a miss renders and stores one. setActive, setCameraLevel, clearCaches, flushTable,
 * flushCaches and refresh empty or trim the caches, taking each cache's own lock. Other statics
 * create a renderer or timer by reflection and normalise names.
 */
import java.awt.Canvas;

/**
 * Each instance owns three caches: primaryCache holds decoded ItemDefinitions by id, modelCache
 * holds bitmaps keyed by ItemIconKey, and secondaryCache is only ever cleared or trimmed here.
 */
final class ItemLoader
{

    /**
     * Runs releaseMarked on both object caches and clearPending on modelCache. When mode is -41 or
     * more it also calls checkIntegrity inside the modelCache lock; Java monitors are reentrant,
     * so checkIntegrity's own synchronized(modelCache) does not block.
     */
    final void flushCaches(byte mode)
    {
        try
        {
            reloadCount++;
            synchronized(primaryCache)
            {
                primaryCache.releaseMarked((byte) -118);
            }
            synchronized(secondaryCache)
            {
                secondaryCache.releaseMarked((byte) -120);
            }
            synchronized(modelCache)
            {
                if(mode >= -41)
                {
                    checkIntegrity(-116);
                }
                modelCache.clearPending((byte) -105);
            }
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.I(").append(mode).append(')').toString());
        }
    }

    /**
     * Unless i is 50, every call runs clearCaches((byte) -91), which empties all three caches and,
     * because -91 < 99, also calls resetTimers. Calls with 50 leave the caches alone.
     */
    final ItemDefinition loadLocation(int i, int k)
    {
        // client.unusedFlag is read once, so the whole call, including the node loop below, sees a
        // single value.
        int unusedFlag = client.unusedFlag;
        try
        {
            loadCount++;
            ItemDefinition definition;
            synchronized(primaryCache)
            {
                definition = (ItemDefinition) primaryCache.getObject(k, 0);
            }
            if(definition != null)
            {
                return definition;
            }
            // On a cache miss the decode runs outside the primaryCache lock, and the lock is taken
            // again only for the insert at the end.
            byte data[] = dataArchive.getFile(ObjectDefinition.groupId(k, 23346), -20334, MonoRowCache.lowByte(k, -28156));
            definition = new ItemDefinition();
            definition.modelCache = this;
            definition.keyC = k;
            // Defaults are set before decodeOpcodes, so decoded data can replace them. The third
            // action and the fifth menu action come from per-owner label tables.
            definition.actions = (new String[] {
                null, null, ((CachedTile.actionLabels.get((byte) -90, ownerId))), null, null
            }


            );
            if(i != 50)
            {
                clearCaches((byte) -91);
            }
            definition.menuActions = (new String[] {
                null, null, null, null, ((Cache.labels.get((byte) 127, ownerId)))
            }

            );
            if(data != null)
            {
                definition.decodeOpcodes(true, new ByteStream(data));
            }
            // For the usual i of 50, this passes 50 ^ 0x45 = 119.
            definition.touch(i ^ 0x45);
            if(definition.animIndex != -1)
            {
                // animIndex of -1 means there is no reference. Otherwise animIndex and auxIb are
                // loaded, each through this method and so cached, and copyOverrides merges them
                // into this definition.
                definition.copyOverrides(loadLocation(i, definition.animIndex), loadLocation(50, definition.auxIb), (byte) 16);
            }
            // ~x != 0 holds exactly when x != -1. When it holds, auxEb and lightH are loaded
            // recursively and copyFrom merges them.
            if(~definition.auxEb != 0)
            {
                definition.copyFrom(loadLocation(i, definition.auxEb), loadLocation(50, definition.lightH), -5);
            }
            // With member content off, a definition that has forceFlag gets the shared baseOptions
            // and fallbackOptions arrays by reference rather than copies, and a name taken from
            // StoredMessage.table for ownerId.
            if(!isMembers && definition.forceFlag)
            {
                definition.name = ((StoredMessage.table.get((byte) 101, ownerId)));
                definition.extraIds = null;
                definition.menuActions = fallbackOptions;
                definition.flipR = false;
                definition.groupJ = 0;
                definition.actions = baseOptions;
                if(definition.lookupTable != null)
                {
                    boolean flag1 = false;
                    // Ready model nodes are released. lookupTable is dropped only when every node was
                    // ready, so an unready node keeps the list for a later pass.
                    for(Node node = definition.lookupTable.first(5773); node != null; node = definition.lookupTable.next(i ^ 0x56))
                    {
                        if(!SceneCache.loadModel((int) node.key, (byte) -103).ready)
                        {
                            flag1 = true;
                            // With a nonzero client.unusedFlag an unready node is unlinked as
                            // well, but flag1 is still set, so lookupTable is kept.
                            if(unusedFlag != 0)
                            {
                                node.unlink((byte) -50);
                            }
                        }
                        else
                            node.unlink((byte) -50);
                    }



                    if(!flag1)
                    {
                        definition.lookupTable = null;
                    }
                }
            }
            synchronized(primaryCache)
            {
                // The definition is stored only after all merging, so a later hit skips the
                // recursive loads.
                primaryCache.insertAt(128, k, definition);
            }
            return definition;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.G(").append(i).append(',').append(k).append(')').toString());
        }
    }

    /**
     * Both ternaries turn a boolean into 0 or 1, so the early return happens exactly when flag
     * already equals isMembers. A real change clears every cache, because loadLocation stripped or
     * kept definitions according to the old value.
     */
    final void setActive(int i, boolean flag)
    {
        try
        {
            toggleCount++;
            if((!isMembers ? 1 : 0) == (!flag ? 1 : 0))
            {
                return;
            }
            isMembers = flag;
            if(i != -1)
            {
                sizeTable = null;
            }
            // 107 is not below 99, so this clearCaches call skips resetTimers.
            clearCaches((byte) 107);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.N(").append(i).append(',').append(flag).append(')').toString());
        }
    }

    /**
     * With flag true it returns null before counting anything. Otherwise it loads the three
     * parameter classes by name once into static fields, then reflectively builds "cg" through its
     * (Canvas, ec, int, int, sc) constructor.
     */
    static final SceneContext createRenderer(int i, int k, boolean flag, Canvas canvas, sc source, ec target)
    {
        try
        {
            if(flag)
            {
                return null;
            }
            drawCount++;
            try
            {
                if(canvasClass == null)
                {
                    canvasClass = loadClass("java.awt.Canvas");
                }
                if(rendererClass == null)
                {
                    rendererClass = loadClass("ec");
                }
                if(scClass == null)
                {
                    scClass = loadClass("sc");
                }
                // The renderer implementation is located and constructed by class name.
                SceneContext renderer = (SceneContext) Class.forName("cg")
                                       .getConstructor(new Class[] {
                                           canvasClass, rendererClass, Integer.TYPE, Integer.TYPE, scClass
                                       }).
                                       newInstance(new Object[] {
                                           canvas, target, new Integer(i), new Integer(k), source
                                       });
                return renderer;
            }
            catch(Exception _ex)
            {
                // Any checked failure of the reflective construction becomes a bare
                // RuntimeException, which the outer catch wraps with the arguments. A
                // NoClassDefFoundError from loadClass is an Error, so neither catch handles it.
                throw new RuntimeException();
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.L(").append(i).append(',').append(k).append(',').append(
                                             flag).append(',').append(canvas != null ? "{...}" : "null").append(',').
                                         append(source != null ? "{...}" : "null").append(',').append(target != null ? "{...}" : "null").append(')').
                                         toString());
        }
    }

    /**
     * Called with false, it clears secondaryCache, then calls itself with true, which clears it
     * again and returns. refreshCount therefore rises by 2; a call with true raises it by 1.
     */
    final void refresh(boolean flag)
    {
        try
        {
            refreshCount++;
            synchronized(secondaryCache)
            {
                secondaryCache.clearAll(-22032);
            }
            if(flag)
            {
                return;
            }
            refresh(true);
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.C(").append(flag).append(')').toString());
        }
    }

    /**
     * b above -56 first calls setActive(30, true), which switches member content on and clears all
     * caches if it was off. The focusLevel change then clears secondaryCache.
     */
    final void setCameraLevel(byte b, int i)
    {
        try
        {
            if(b > -56)
            {
                setActive(30, true);
            }
            focusLevel = i;
            cameraUpdates++;
            synchronized(secondaryCache)
            {
                secondaryCache.clearAll(-22032);
            }
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.K(").append(b).append(',').append(i).append(')').toString());
        }
    }

    /**
     * resetTimers(87, 12) returns before setting ChatSender.lastIndex, because 87 is not 25105.
     * All three caches are emptied, each under its own lock.
     */
    final void clearCaches(byte b)
    {
        try
        {
            if(b < 99)
            {
                resetTimers(87, 12);
            }
            pendingFlushes++;
            synchronized(primaryCache)
            {
                primaryCache.clearAll(-22032);
            }
            synchronized(secondaryCache)
            {
                secondaryCache.clearAll(-22032);
            }
            synchronized(modelCache)
            {
                modelCache.flush((byte) -127);
            }
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.A(").append(b).append(')').toString());
        }
    }

    /**
     * The name goes through StoredMessage.encodeName and then NameCodec.decodeName, so the result
     * is whatever that round trip produces. A b below 11 also clears the static archive.
     */
    static final String resolveName(String s, byte b)
    {
        try
        {
            if(b < 11)
            {
                archive = null;
            }
            textCount++;
            String s2 = NameCodec.decodeName(-117, StoredMessage.encodeName(s, (byte) 51));
            // Never returns null. A null result from decodeName becomes "".
            if(s2 == null)
            {
                s2 = "";
            }
            return s2;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.H(").append(s != null ? "{...}" : "null").append(',').append(b).
                                         append(')').toString());
        }
    }

    /**
     * The cache key is built from l, j1, i, i1, k, context.id and whether loader is present. A hit
     * returns without loading the definition.
     */
    final Bitmap buildModel(PlayerAppearance loader, int i, TextRenderer textRenderer, int j, int k, SceneContext context, int l, SceneContext altContext,
                            boolean flag,
                            int i1, boolean flag1, int j1)
    {
        int unusedFlag = client.unusedFlag;
        try
        {
            updateCount++;
            Bitmap bitmap = lookupModel(l, j1, -96, i, i1, context, k, loader);
            if(bitmap != null)
            {
                return bitmap;
            }
            ItemDefinition definition = loadLocation(50, i1);
            if(j != 0)
            {
                fallbackOptions = null;
            }
            // Only a j1 above 1 looks for a variant. The loop reads exactly ten entries, so
            // thresholds and mappedIds must have at least ten whenever mappedIds is non-null.
            if(j1 > 1 && definition.mappedIds != null)
            {
                // Pick the last variant whose threshold the count reaches.
                int k1 = -1;
                for(int l1 = 0; l1 < 10; l1++)
                {
                    // ~a <= ~b is a >= b, and ~t != -1 is t != 0. A slot therefore matches when
                    // its threshold is nonzero and j1 reaches it, and later slots win. With
                    // thresholds {10, 100, 0, ...} and j1 = 150, slots 0 and 1 match and k1 =
                    // mappedIds[1].
                    if(~j1 <= ~definition.thresholds[l1] && ~definition.thresholds[l1] != -1)
                    {
                        k1 = definition.mappedIds[l1];
                    }
                }
                // k1 stays -1 when no slot matched, and the base definition is kept.
                if(~k1 != 0)
                {
                    definition = loadLocation(50, k1);
                }

            }
            int pixels[] = definition.renderIcon(flag1, altContext, (byte) -67, j1, textRenderer, l, context, i, k, loader);
            // A null render is not cached, so the next call tries again.
            if(pixels == null)
            {
                return null;
            }
            if(flag)
            {
                bitmap = altContext.createIndexedImage(pixels, 0, 36, 36, 32);
                if(unusedFlag != 0)
                {
                    bitmap = context.createIndexedImage(pixels, 0, 36, 36, 32);
                }
            }
            else
            {
                bitmap = context.createIndexedImage(pixels, 0, 36, 36, 32);
            }
            // Only bitmaps built from context are cached. altContext bitmaps are rebuilt on every
            // call. A new key object is needed because lookupKey is overwritten by each lookup.
            if(!flag)
            {
                ItemIconKey key = new ItemIconKey();
                key.variant = i1;
                key.tileId = i;
                key.sceneId = j1;
                // These fields mirror the ones lookupModel sets, so the same arguments later find
                // this entry.
                key.revision = context.id;
                key.zoomLevel = l;
                key.hasLoader = loader != null;
                key.brightness = k;
                modelCache.putObject(key, (byte) -100, bitmap);
            }
            return bitmap;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.E(").append(loader != null ? "{...}" : "null").append(',').append(i).
                                         append(',').append(textRenderer != null ? "{...}" : "null").append(',').append(j).append(',').append(k).append(',').append(
                                             context != null ? "{...}" : "null").append(',').append(l).append(',').
                                         append(altContext != null ? "{...}" : "null").append(',').append(flag).append(',').
                                         append(i1).append(',').append(flag1).append(',').append(j1).append(')').toString());
        }
    }

    /**
     * The first three assignments happen on every call. ChatSender.lastIndex is set only when i is
     * 25105.
     */
    static final void resetTimers(int i, int k)
    {
        try
        {
            TimerState.lifetime = 100;
            resetCount++;
            VisibleTable.visibleIndex = -1;
            TileNode.depth = 3;
            if(i != 25105)
            {
                return;
            }
            ChatSender.lastIndex = k;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.O(").append(i).append(',').append(k).append(')').toString());
        }
    }

    /**
     * Overwrites the single shared lookupKey instead of allocating one per lookup. A miss returns
     * null, which buildModel treats as the signal to render.
     */
    final Bitmap lookupModel(int i, int j, int k, int l, int i1, SceneContext context, int j1, PlayerAppearance loader)
    {
        try
        {
            lookupKey.sceneId = j;
            lookupKey.zoomLevel = i;
            lookupKey.brightness = j1;
            bindCount++;
            lookupKey.revision = context.id;
            lookupKey.hasLoader = loader != null;
            if(k >= -53)
            {
                // A k of -53 or more replaces slotLimit, including the value the constructor
                // computed.
                slotLimit = 34;
            }
            lookupKey.variant = i1;
            lookupKey.tileId = l;
            return (Bitmap)modelCache.get(lookupKey, -16397);
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.B(").append(i).append(',').append(j).append(',').append(k).append(',').append(
                                             l).append(',').append(i1).append(',').append(context != null ? "{...}" : "null").append(',').append(
                                             j1).append(',').append(loader != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * DefaultTimer comes first. If its construction throws, NanoTimer is tried by name, and
     * FrameTimer is returned when both fail. For any i other than 21671, a failed DefaultTimer
     * also triggers createTimer(15), whose result is discarded.
     */
    static final TimerBase createTimer(int i)
    {
        try
        {
            createCount++;
            // Try each timer implementation in turn, falling back to the next one.
            try
            {
                return new DefaultTimer();
            }
            catch(Throwable _ex) { }
            if(i != 21671)
            {
                createTimer(15);
            }
            try
            {
                return (TimerBase)Class.forName("NanoTimer").newInstance();
            }
            catch(Throwable _ex) { }
            return new FrameTimer();
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.M(").append(i).append(')').toString());
        }
    }

    public static void reset(byte b)
    {
        try
        {
            cachedModel = null;
            sizeTable = null;
            frameBuffer = null;
            if(b >= -92)
            {
                // With flag true, createRenderer returns null at once, so nothing is constructed.
                createRenderer(1, 22, true, null, null, null);
            }
            archive = null;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.D(").append(b).append(')').toString());
        }
    }

    final void checkIntegrity(int i)
    {
        try
        {
            accessCount++;
            synchronized(modelCache)
            {
                modelCache.flush((byte) -127);
            }
            // The divisor (i - 1) / 42 is zero for i from -40 to 42, and that throws an
            // ArithmeticException, which is wrapped. modelCache has already been flushed by then.
            // For the -116 that flushCaches passes, -117 / 42 = -2 and 89 % -2 = 1.
            int j = 89 % ((i - 1) / 42);
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.J(").append(i).append(')').toString());
        }
    }

    /**
     * Trims both object caches with flushEntries(3, i) and sweeps modelCache with i, each under
     * its own lock. A b of -37 or more also clears the static sizeTable.
     */
    final void flushTable(byte b, int i)
    {
        try
        {
            synchronized(primaryCache)
            {
                primaryCache.flushEntries(3, i);
            }
            flushCount++;
            synchronized(secondaryCache)
            {
                secondaryCache.flushEntries(3, i);
            }
            if(b >= -37)
            {
                sizeTable = null;
            }
            synchronized(modelCache)
            {
                modelCache.sweep(i, 21156);
            }
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.F(").append(b).append(',').append(i).append(')').toString());
        }
    }

    /**
     * With a null data archive, slotLimit stays 0. Otherwise, if getFileCount gives 3 and
     * getEntrySize(2) gives 40, slotLimit is 2 * 256 + 40 = 552.
     */
    ItemLoader(BitUtil bitUtil, int i, boolean flag, Archive data, Archive files)
    {
        try
        {
            primaryCache = new ObjectCache(64);
            secondaryCache = new ObjectCache(50);
            modelCache = new NodeCache(250);
            lookupKey = new ItemIconKey();
            isMembers = flag;
            ownerId = i;
            fileArchive = files;
            dataArchive = data;
            if(dataArchive != null)
            {
                int k = dataArchive.getFileCount(28970) - 1;
                slotLimit = k * 256 + dataArchive.getEntrySize(k, (byte) -41);
            }
            // Built like the per-definition defaults in loadLocation. loadLocation shares these
            // arrays with every definition it strips.
            baseOptions = (new String[] {
                null, null, ((CachedTile.actionLabels.get((byte) 111, ownerId))), null, null
            }

                          );
            fallbackOptions = (new String[] {
                null, null, null, null, ((Cache.labels.get((byte) 122, ownerId)))
            }

                               );
        }
        catch(RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("sn.<init>(").append(bitUtil != null ? "{...}" : "null").append(',').append(
                                             i).append(',').append(flag).append(',').append(data != null ? "{...}" : "null").append(',').append(files != null ? "{...}" : "null").
                                         append(')').toString());
        }
    }

    private ObjectCache primaryCache;
    ObjectCache secondaryCache;
    NodeCache modelCache;
    private Archive dataArchive;
    int ownerId;
    Archive fileArchive;
    /**
     * The one key object reused by every lookupModel call.
     */
    private ItemIconKey lookupKey;
    /**
     * Read by loadLocation and changed only through setActive.
     */
    private boolean isMembers;
    int slotLimit;
    /**
     * In this class it is written only by setCameraLevel.
     */
    int focusLevel;
    private String baseOptions[];
    private String fallbackOptions[];
    /**
     * Static call counters, each raised at the entry of one method.
     */
    static int cameraUpdates = 0;
    static int accessCount = 0;
    static int loadCount = 0;
    static int bindCount = 0;
    static int createCount = 0;
    static int textCount = 0;
    static int updateCount = 0;
    static int pendingFlushes = 0;
    static int reloadCount = 0;
    static int resetCount = 0;
    static int refreshCount = 0;
    static int toggleCount = 0;
    static int drawCount = 0;
    static Bitmap cachedModel;

    static
    {
        // The constructed object is not kept, so any effect lies in LocalizedText's constructor.
        new LocalizedText("clan_chat", "clanchat", "conversation_clan", "clan_chat");
    }

    static int flushCount;
    /**
     * A wall's orientation mask by rotation for loc types 0 and 2 (SceneUtil.getTableEntry,
     * SpriteLighter.lookupTable): the low four bits, as sizeTable below gives the high four for
     * types 1 and 3, so the two kinds never share a bit on one tile.
     */
    static int[] wallMasks = {1, 2, 4, 8};
    /**
     * setActive, flushTable and reset set this to null when their argument checks pass.
     */
    static int sizeTable[] = {
        16, 32, 64, 128
    }

    ;
    static Transform frameBuffer;
    static Archive archive;
    /**
     * Filled lazily by createRenderer through loadClass and reused afterwards.
     */
    static Class canvasClass;
    static Class rendererClass;
    static Class scClass;

    /**
     * Converts a ClassNotFoundException into a NoClassDefFoundError. That is an Error, so
     * createRenderer's catch (Exception) lets it through.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
