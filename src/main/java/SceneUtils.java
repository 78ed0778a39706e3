/**
 * Holds shared scene state and the static helpers that change it. reset nulls cached objects.
 * flushChatBuffers clears two caches, each under its own lock. queueEntity appends a SceneEvent to
 * ResampleRenderer.queue. reinsertNodes rebuilds GroundItems.piles with keys shifted by an offset.
 * queueAmount splits an amount into AmountQueue pushes. Every method except queueEntity catches
 * RuntimeException and rethrows the result of PacketBuffer.wrapError, tagged with a short name and
 * the call's arguments.
 */
final class SceneUtils {

    /**
     * Always clears option3Packet. It clears nodeList only when dummy is false.
     */
    public static void reset(boolean dummy) {
        try {
            option3Packet = null;
            if (dummy)
                return;
            nodeList = null;
        }

        catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "pe.C(" + dummy + ')');
        }
    }

    static final void flushChatBuffers(int dummy, int dummy2) {
        try {
            // syncCount counts calls. Each cache is cleared inside a block synchronized on that
            // cache object, so other code locking the same object cannot run alongside the clear.
            syncCount++;
            NpcDefinitions.modelLevel = dummy;

            synchronized (WidgetLayer.cache) {
                WidgetLayer.cache.clearAll(-22032);
            }

            synchronized (NpcDefinitions.headModelCache) {
                NpcDefinitions.headModelCache.clearAll(-22032);

                // reset(true) clears only option3Packet and runs while NpcDefinitions.headModelCache is still locked.
                if (dummy2 <= 14)
                    reset(true);
            }
        }

        catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "pe.D(" + dummy + ',' + dummy2 + ')');
        }
    }

    static final void queueEntity(int id, int startGx, int startGy, int endGx, int endGy, int sourceCycle, int destCycle) {
        // No try block here, so an out-of-range slot throws unwrapped to the caller.
        SceneEvent entry = new SceneEvent();
        // Start and end tiles are the fine coordinates shifted down by WorldScale.shift.
        entry.startTileX = startGx >> WorldScale.shift;
        entry.startTileY = startGy >> WorldScale.shift;
        entry.endTileX = endGx >> WorldScale.shift;
        entry.endTileY = endGy >> WorldScale.shift;
        entry.type = id;
        entry.startX = startGx;
        entry.startY = startGy;
        entry.endX = endGx;
        entry.endY = endGy;
        entry.delay = sourceCycle;
        entry.duration = destCycle;
        // Slots fill from ResampleRenderer.tickCount upward. Nothing here wraps or resets that counter,
        // and it is incremented before the store's bounds check.
        ResampleRenderer.queue[ResampleRenderer.tickCount++] = entry;
    }

    static final void reinsertNodes(int offsetX, int offsetY, int dummy) {
        try {

            int unusedFlag = client.unusedFlag;

            // result unused; only the division itself matters
            int guard = -109 % ((-15 - dummy) / 55);
            sweepCount++;
            NodeTable sc = new NodeTable(16);

            // The loop alternates two phases. With loadNext true it checks ref and finishes on
            // null. With loadNext false it re-keys ref and fetches the next node.
            boolean loadNext = !(unusedFlag != 0);

            Node ref = (GroundItemPile) GroundItems.piles.first(5773);
            while (true) {
                int y;
                int x;
                if (loadNext) {
                    if (ref == null) {
                        // The rebuilt table replaces piles only after the walk reaches the end.
                        GroundItems.piles = sc;
                        break;
                    }
                    loadNext = false;
                } else {

                    ref.unlink((byte) -50);

                    // Shifts on a long use only their low 6 bits, so these read the plane from bit
                    // 28, y from bits 14..27 and x from bits 0..13. The offsets are then
                    // subtracted from x and y.
                    int plane = (int) (ref.key >> 216122716);
                    y = (int) (ref.key >> -1598670962 & 0x3fffL) - offsetY;
                    x = -offsetX + (int) (0x3fffL & ref.key);
                    // Nodes with x outside 0..MapBounds.sizeX - 1 or y outside
                    // 0..MapBounds.sizeY - 1 are unlinked and never put back, so they leave
                    // the cache.
                    if (x >= 0 && y >= 0 && MapBounds.sizeX > x && (y < MapBounds.sizeY || unusedFlag != 0))
                        sc.put(105, ref, x | (plane << -1646500356 | y << -1674394482));
                    ref = (GroundItemPile) GroundItems.piles.next(100);
                    loadNext = true;
                }
            }
        }

        catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "pe.E(" + offsetX + ',' + offsetY + ',' + dummy + ')');
        }
    }

    static int lastFlag = 0;

    static final void queueAmount(byte dummy, long amt) {
        try {
            // This is this class's own tickCount, separate from ResampleRenderer.tickCount.
            tickCount++;
            if (dummy != 99)
                stateFlag = -127;
            if (amt <= 0L)
                return;
            // A multiple of ten is pushed as two parts that sum to amt, so 30 becomes 29 then 1,
            // while 25 is pushed whole. Zero and negative amounts push nothing.
            if (amt % 10L != 0L)
                AmountQueue.push(amt, (byte) 98);
            else {
                AmountQueue.push(amt - 1L, (byte) 126);
                AmountQueue.push(1L, (byte) 122);
            }
        }

        catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "pe.A(" + dummy + ',' + amt + ')');
        }
    }

    static int syncCount;

    static int		pendingCount;

    static int sweepCount;

    static int stateFlag;

    static LayoutHelper option3Packet;

    static int defaultFlag = 0;

    static NodeCache nodeList;

    static int defaultIndex = -1;

    static int tickCount = 0;

    static {
        // The static initializer makes nodeList and option3Packet non-null until reset nulls them.
        nodeList = new NodeCache(8);
        new LocalizedText("Swap this note at any bank for the equivalent item.",
                "Dieses Zertifikat kann in einer Bank entsprechend eingetauscht werden.",
                "\u00c9changez ce re\u00e7u contre l'objet correspondant dans la banque de votre choix.",
                "V\u00e1 a qualquer banco para trocar esta nota pelo objeto equivalente.");
        option3Packet = new LayoutHelper(37, 7);
    }

    // call counters, zeroed by ParamTable.resetState
    static int clearCounter;
}
