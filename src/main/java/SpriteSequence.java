/*
 * Models a spot-animation effect placed in the scene. The constructor reads a spot-anim
 * definition, loads its animation sequence, or marks the effect finished when the definition has
 * none; advance then steps frames by elapsed time. On each draw, createFrame gets the current
 * frame's model from SpotAnimDefinition. render and buildFrame then pass that model's particle
 * emitters and child models to a Level that is created on demand and released by finalize or
 * resetPending. Static helpers drain queued item-icon builds, clear the spot-anim model cache, and
 * blend terrain underlay colours and mark blocked tiles before each plane goes to the tile
 * builder.
 */
import java.awt.Canvas;

/**
 * plane, x, y, z and the tile bounds are handed to the GroundItem constructor and read back as
 * inherited fields; applyFrame uses plane, minX, maxX, minY and maxY to bound the particle Level.
 */
final class SpriteSequence extends GroundItem
{
    /**
     * Set when the definition has no animation, or once advance steps past the last frame;
     * createFrame then requests frame -1 at offset 0 instead of the running frame.
     */
    boolean                          finished = false;
    /**
     * Holds delay + startTime, for example 30 + 100 = 130; the constructor triggers the first
     * frame only when this equals startTime, which means a delay of zero.
     */
    int                              frameSpan;
    /**
     * Supplies frameDurations and frames to advance and is passed to triggerAnimation; it is
     * loaded only when the definition's animationId is not -1.
     */
    private Animation                sequence;
    /**
     * Spot-anim definition id, looked up again through SpotAnimDefinition.get on every
     * createFrame.
     */
    private int                      sequenceId;
    /**
     * Particle and child-model holder for this effect; applyFrame creates it only when a model has
     * emitters or child models, and replaces it when it has been released.
     */
    private Level                    frameRenderer = null;
    /**
     * Index into sequence.frames and sequence.frameDurations; advance moves it forward and may
     * leave it equal to frames.length once finished.
     */
    private int                      frameIndex = 0;
    /**
     * Time spent in the current frame; advance adds elapsed time and subtracts the duration of
     * each frame it passes.
     */
    private int                      frameOffset = 0;
    /**
     * Passed unchanged to getModel with frameIndex and frameOffset while the sequence runs; it
     * starts at -1 and is overwritten only by resetPending and applyFrame with non-default
     * arguments.
     */
    private int                      pendingFrame = -1;

    /**
     * Rotation taken from the last model built by buildFrame and returned by getLevel; it stays
     * -32768 until buildFrame produces a model.
     */
    private int                      lastResult = -32768;

    /**
     * Three-slot array allocated in the static block and nulled by releaseAll.
     */
    static int[]                     tempIndices;

    /**
     * Nulled by clearCache when its argument is -19 or above, and by releaseAll.
     */
    static long[]                    cacheKeys = new long[32];
    static long                      lastTime = 0L;
    // When loading stage 0 last ran System.gc while it waited for memory (client.java ft.P).
    static long                      lastCollect;
    /**
     * Nulled by releaseAll together with cacheKeys and tempIndices.
     */
    static CachedState               sharedState = null;
    static Archive                   modelArchive;

    /**
     * Call counters, one per method: for example hookCallCount for handleChild, processCount for
     * render, renderCount for buildFrame, lastResultCount for getLevel, and assertCount for
     * processTick only past its early return.
     */
    static int                       hookCallCount;
    static int                       drawSpritesCount;
    static int                       finalizeCount;
    static int                       validateCount;
    static int                       advanceCount;
    static int                       assertCount;
    static int                       checkCount;
    static int                       resetCount;
    static int                       createCount;
    static int                       processCount;
    static int                       renderCount;
    static int                       applyCount;
    static int                       clearCount;
    static int                       shadeCount;
    static int                       lastResultCount;

    static
    {
        hookCallCount = 0;
        drawSpritesCount = 0;
        finalizeCount = 0;
        validateCount = 0;
        advanceCount = 0;
        assertCount = 0;
        checkCount = 0;
        resetCount = 0;
        createCount = 0;
        processCount = 0;
        renderCount = 0;
        applyCount = 0;
        tempIndices = new int[3];

        clearCount = 0;
        shadeCount = 0;
        lastResultCount = 0;
    }

    /**
     * Returns false whatever the argument, since result is never reassigned.
     */
    final boolean handleEvent(final int x, final int y, final SceneContext graphicsApi, final int dummy)
    {
        try
        {
            validateCount++;

            boolean result = false;
            if (dummy != 2)
                applyFrame(-24, null, null);

            return result;
        }
        catch (RuntimeException exception)
        {
            // The wrapped error text lists every argument but prints object arguments only as null
            // or {...}, so no object state goes into the message.
            throw PacketBuffer.wrapError(exception, "sq.G(" + x + ',' + y + ',' + (graphicsApi != null ? "{...}" : "null") + ',' + dummy + ')');
        }
    }

    @Override
    protected final void finalize()
    {
        try
        {
            finalizeCount++;

            if (null == frameRenderer)
                return;
            frameRenderer.release();
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.finalize(" + ')');
        }
    }

    /**
     * Drains the queued item-icon requests (StoredMessage.queue; ResampleRenderer.dispatchEvent
     * queues one when an icon is not cached yet), building each icon through the item loader,
     * which caches it, and unlinking it. If the toolkit in use is not the software one
     * (DisplaySettings.mode nonzero), an off-screen toolkit and its font are created on first use.
     * Only the mode 0 path calls SceneEntity.flush afterwards.
     */
    static final void drawSprites(boolean release, SceneContext graphicsApi)
    {
        // Each loop below starts its check flag from this value, so with zero the first pass tests
        // the cursor node before any body runs.
        int unusedFlag = client.unusedFlag;
        try
        {
            drawSpritesCount++;

            // Clears the shared statics before the queue is examined.
            if (release)
                releaseAll(-53);

            // With an empty queue nothing is built, and neither branch's toolkit creation nor its
            // follow-up step runs.
            if (StoredMessage.queue.countNodes(114) == 0)
                return;

            if (0 != DisplaySettings.mode)
            {
                // The off-screen toolkit and its font are stored statically, so they are built
                // only on the first non-software call and then reused.
                if (null == SceneContext.overlayToolkit)
                {
                    Canvas canvas = new Canvas();
                    // The canvas exists only to back the off-screen toolkit. The font made on it
                    // takes its metrics from archive 13 and its glyphs from archive 8, group
                    // MapBounds.archiveKey (the font LayoutManager makes Mixer.fontRenderer of).
                    canvas.setSize(36, 32);
                    SceneContext.overlayToolkit = SceneContext.createToolkit(true, canvas, Platform.signlink, 0, EasedAngle.clipCache, 0);
                    SceneContext.overlayFont = SceneContext.overlayToolkit.createMesh(FontMetricsLoader.load((byte) 113, CollisionCheck.archive, 0, MapBounds.archiveKey), Sprite.loadFrames(ClientSettings.archive, MapBounds.archiveKey, 0), true);
                }

                // advanceFirst places the queue cursor on the head node; nextCursor walks it
                // forward after each request is handled.
                ActorAnim gamePlayer = (ActorAnim) StoredMessage.queue.advanceFirst((byte) 61);
                boolean checkNext = unusedFlag == 0;

                // The check flag alternates the loop between testing the current node and building
                // it: build, unlink, fetch the next node, and stop once the cursor yields null.
                while (true)
                {
                    if (checkNext)
                    {
                        if (null == gamePlayer)
                            return;
                        checkNext = false;
                        continue;
                    }
                    // This branch draws into the off-screen toolkit with its own font while
                    // graphicsApi is passed separately; looping requests use the active scene's
                    // appearance, others pass null.
                    SceneController.itemLoader.buildModel(
                        !gamePlayer.looping ? null : SceneHelper.activeScene.appearance, gamePlayer.frameIndex, SceneContext.overlayFont, 0, gamePlayer.endFrame, graphicsApi, gamePlayer.posY,
                        SceneContext.overlayToolkit, false, gamePlayer.startFrame, false, gamePlayer.posX);
                    gamePlayer.unlink((byte) -50);
                    gamePlayer = (ActorAnim) StoredMessage.queue.nextCursor(-127);
                    checkNext = true;
                }
            }
            else
            {
                ActorAnim gamePlayer = (ActorAnim) StoredMessage.queue.advanceFirst((byte) 61);
                boolean checkNext = unusedFlag == 0;

                while (true)
                {
                    if (checkNext)
                    {
                        if (gamePlayer == null)
                            break;
                        checkNext = false;
                    }
                    else
                    {
                        // The software branch passes graphicsApi for both toolkit arguments and
                        // draws with Mixer.fontRenderer.
                        SceneController.itemLoader.buildModel(
                            !gamePlayer.looping ? null : SceneHelper.activeScene.appearance, gamePlayer.frameIndex, Mixer.fontRenderer, 0, gamePlayer.endFrame, graphicsApi, gamePlayer.posY, graphicsApi,
                            false, gamePlayer.startFrame, false, gamePlayer.posX);
                        gamePlayer.unlink((byte) -50);
                        gamePlayer = (ActorAnim) StoredMessage.queue.nextCursor(-121);
                        checkNext = true;
                    }
                }

                // Reached only after the software branch empties the queue; the other branch
                // returns from inside its loop.
                FrameUpdater.update((byte) -92);
            }
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(
                exception, "sq.I(" + release + ',' + (graphicsApi != null ? "{...}" : "null") + ')');
        }
    }

    final void processTick(final byte dummy)
    {
        try
        {
            // Returns for any argument of -45 or above; below that the call is counted and
            // IllegalStateException is raised and wrapped by the catch.
            if (dummy >= -45)
                return;

            assertCount++;

            throw new IllegalStateException();
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.T(" + dummy + ')');
        }
    }

    final int getLevel(boolean dummy)
    {
        try
        {
            if (dummy)
                applyFrame(86, null, null);

            lastResultCount++;

            // Returns the rotation stored by the last buildFrame, or -32768 if none has produced a
            // model.
            return lastResult;
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.F(" + dummy + ')');
        }
    }

    private final ToolkitModel createFrame(int dummy, SceneContext graphicsApi, int flags)
    {
        try
        {
            // A nonzero argument first releases the particle Level via finalize; buildFrame passes
            // its own argument minus 7, so only 7 skips this.
            if (dummy != 0)
                this.finalize();

            createCount++;

            // The definition is fetched on every call rather than kept, so the model always
            // reflects the current frame state.
            SpotAnimDefinition definition = SpotAnimDefinition.get(sequenceId, 125);
            // A running effect asks for its current frame, offset and pendingFrame; a finished one
            // asks for frame -1 with offset 0 and pending -1. Callers must handle a null model.
            return !finished
                ? definition.getModel(frameIndex, flags, frameOffset, graphicsApi, pendingFrame, false)
                : definition.getModel(-1, flags, 0, graphicsApi, -1, false);
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.M(" + dummy + ',' + (graphicsApi != null ? "{...}" : "null") + ',' + flags + ')');
        }
    }

    final void render(final SceneContext graphicsApi, final int dummy)
    {
        try
        {
            processCount++;

            // Arguments of 114 or below clear the shared statics before the model is built.
            if (dummy <= 114)
                releaseAll(-94);

            // Flags 0 here, whereas buildFrame requests the same frame with flags 1024.
            ToolkitModel model = createFrame(0, graphicsApi, 0);
            if (null == model)
                return;

            // Only the particle Level is updated; render itself draws nothing.
            applyFrame(1, model, graphicsApi);
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.B(" + (graphicsApi != null ? "{...}" : "null") + ',' + dummy + ')');
        }
    }

    SpriteSequence(final int sequenceId, final int delay, final int startTime, final int plane, final int x, final int y, final int z, final int minTileX, final int maxTileX, final int minTileZ, final int maxTileZ)
    {
        super(plane, x, y, z, minTileX, maxTileX, minTileZ, maxTileZ, false, (byte) 0);
        try
        {
            frameSpan = delay + startTime;
            this.sequenceId = sequenceId;

            // A definition whose animationId is -1 has no sequence, so the effect is finished at
            // once and createFrame requests its static frame -1 model.
            SpotAnimDefinition config = SpotAnimDefinition.get(this.sequenceId, 116);
            int animationId = config.animationId;
            if (-1 == animationId)
            {
                finished = true;

                if (client.unusedFlag != 0)
                {
                    finished = false;
                    sequence = EntityDecoder.loadSprite(animationId, (byte) -115);
                }
            }
            else
            {
                // With an animation the effect starts on frame 0 at offset 0, from the field
                // initializers.
                finished = false;

                sequence = EntityDecoder.loadSprite(animationId, (byte) -115);
            }

            // Without a delay the first frame's sounds play right away
            if (startTime == frameSpan)
            {
                // frameIndex is still 0 here, so the first frame is triggered at the effect's
                // plane, x and z.
                DefinitionLoader.triggerAnimation(false, frameIndex, this.z, this.x, sequence, this.plane, (byte) -118);
            }
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.<init>(" + sequenceId + ',' + delay + ',' + startTime + ',' + plane + ',' + x + ',' + y + ',' + z + ',' + minTileX + ',' + maxTileX + ',' + minTileZ + ',' + maxTileZ + ')');
        }
    }

    public static final void clearCache(final int dummy)
    {
        try
        {
            clearCount++;

            // Emptying the spot-anim model cache makes the next createFrame rebuild each model
            // from its definition.
            SpotAnimDefinition.modelCache.clearAll(-22032);
            if (dummy >= -19)
                cacheKeys = null;
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.D(" + dummy + ')');
        }
    }

    public static void releaseAll(final int dummy)
    {
        try
        {
            // Any argument other than 4 recurses once with 4, so the three statics are nulled in
            // that nested call and again on return.
            if (dummy != 4)
                releaseAll(4);

            cacheKeys = null;
            sharedState = null;
            tempIndices = null;
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.C(" + dummy + ')');
        }
    }

    final void advance(int elapsed, byte dummy)
    {
        int unusedFlag = client.unusedFlag;
        try
        {
            advanceCount++;

            // A finished effect, including one that never had a sequence, no longer tracks time.
            if (finished)
                return;

            // The loop below consumes whole frames: while the current frame's duration is less
            // than the offset, it subtracts that duration and steps on. With durations {4, 6, 5},
            // frame 0, offset 3 and elapsed 8, the offset becomes 11, then 7 on frame 1, then 1 on
            // frame 2, where 5 < 1 fails and the loop stops.
            frameOffset += elapsed;
            boolean checkFrame = unusedFlag == 0;

            while (true)
            {
                if (checkFrame)
                {
                    // The comparison is strict, so an offset exactly equal to the duration stays
                    // on the same frame.
                    if (sequence.frameDurations[frameIndex] < frameOffset)
                    {
                        checkFrame = false;
                        continue;
                    }
                }
                else
                {
                    frameOffset -= sequence.frameDurations[frameIndex];
                    ++frameIndex;
                    // Stepping past the last frame sets finished and leaves frameIndex at
                    // frames.length, which createFrame then no longer uses.
                    if (sequence.frames.length > frameIndex)
                    {
                        checkFrame = true;
                        continue;
                    }
                    finished = true;
                    if (unusedFlag != 0)
                    {
                        checkFrame = true;
                        continue;
                    }
                }
                break;
            }

            // Arguments of -82 or above clear the shared statics through releaseAll.
            if (dummy >= -82)
                releaseAll(91);

            // Called on every advance that leaves the sequence running, with whichever frame is
            // now current, whether or not the frame changed.
            if (!finished)
                DefinitionLoader.triggerAnimation(false, frameIndex, z, x, sequence, plane, (byte) -118);
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.J(" + elapsed + ',' + dummy + ')');
        }
    }

    final PendingValue buildFrame(final SceneContext graphicsApi, int dummy)
    {
        try
        {
            renderCount++;

            // Requests the model with flags 1024; with an argument of 7, createFrame receives 0
            // and the particle Level is kept.
            ToolkitModel model = createFrame(dummy - 7, graphicsApi, 1024);
            if (dummy != 7)
                handleChild(false, 41, null, 50, 126, -73, null);

            if (null == model)
                return null;

            // A fresh camera transform per draw, translated to the effect's world position before
            // the model is bound or rendered.
            Transform matrix = graphicsApi.createCamera();
            matrix.translate(x, y, z);

            // Without a Level the model is only bound; applyFrame may create a Level afterwards,
            // so later draws render with its renderable.
            if (null == frameRenderer)
            {
                model.bind(matrix, null, 0);
                if (client.unusedFlag != 0)
                    graphicsApi.renderModel(model, frameRenderer.getRenderable(), matrix, null, 0);
            }
            else
            {
                graphicsApi.renderModel(model, frameRenderer.getRenderable(), matrix, null, 0);
            }

            // Stored for getLevel; every return path of this method yields null.
            lastResult = model.getRotation();

            // Runs after drawing, so the particle Level tracks the model just drawn.
            applyFrame(1, model, graphicsApi);

            return null;
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(
                exception, "sq.K(" + (graphicsApi != null ? "{...}" : "null") + ',' + dummy + ')');
        }
    }

    static final void shadeTiles(int planeCount, boolean partial, HeightLayer scene, int firstPlane, SceneContext graphicsApi, ControlCharsTable[] collisionMaps)
    {
        int unusedFlag = client.unusedFlag;
        try
        {
            shadeCount++;

            // Full loads first mark blocked collision tiles on all four planes, for each tile
            // whose plane flag has bit 1 set; partial loads skip this.
            if (!partial)
            {
                int plane = 0;
                boolean checkPlane = unusedFlag == 0;

            label0:
                while (true)
                {
                    if (!checkPlane)
                    {
                        int tileX = 0;
                        boolean checkX = unusedFlag == 0;

                        while (true)
                        {
                            if (checkX)
                            {
                                if (MapBounds.sizeX <= tileX)
                                {
                                    plane++;
                                    checkPlane = true;
                                    continue label0;
                                }
                                checkX = false;
                                continue;
                            }

                            int tileZ = 0;
                            boolean checkZ = unusedFlag == 0;

                            while (true)
                            {
                                if (checkZ)
                                {
                                    if (MapBounds.sizeY <= tileZ)
                                    {
                                        tileX++;
                                        checkX = true;
                                        break;
                                    }
                                    checkZ = false;
                                    continue;
                                }

                                if ((1 & TileSettings.flags[plane][tileX][tileZ]) != 0)
                                {
                                    int targetPlane = plane;
                                    // The complement test is true whenever bit 2 of plane 1's flag
                                    // is set at this tile, which moves the blocked mark down one
                                    // plane.
                                    if (~(2 & TileSettings.flags[1][tileX][tileZ]) != -1)
                                        --targetPlane;
                                    // True for targetPlane >= 0; a tile on plane 0 moved down to
                                    // -1 is not marked.
                                    if (~targetPlane <= -1)
                                        collisionMaps[targetPlane].flagBlocked(tileZ, (byte) 42, tileX);
                                }
                                ++tileZ;
                                checkZ = true;
                            }
                        }
                    }
                    if (plane >= 4)
                        break;
                    checkPlane = false;
                }
            }

            // One colour grid is allocated and reused for every plane, each plane overwriting the
            // cells it blends.
            int[][] colours = new int[MapBounds.sizeX][MapBounds.sizeY];
            int plane = 0;
            boolean checkPlane = unusedFlag == 0;

        label0:
            while (true)
            {
                if (!checkPlane)
                {
                    // Zeroes the five per-column blend totals for columns 0 to sizeY - 1 before
                    // each plane's row pass.
                    int column = 0;
                    boolean checkColumn = unusedFlag == 0;

                    while (true)
                    {
                        if (checkColumn)
                        {
                            // The complement test is column >= sizeY, which ends the zeroing.
                            if (~column <= ~MapBounds.sizeY)
                            {
                                // Slide a window of rows over the underlays and blend their colours
                                int row = -5;
                                boolean checkRow = unusedFlag == 0;

                                while (true)
                                {
                                    if (checkRow)
                                    {
                                        if (row >= MapBounds.sizeX)
                                        {
                                            // After the last row the plane's tiles are built from
                                            // its shapes, overlays, underlays, rotations and
                                            // blended colours; those four source arrays are then
                                            // dropped.
                                            TerrainTileBuilder.renderTile(scene, MapBounds.sizeX, MapDecoder.tiles[plane], plane, ShapeData.shapes[plane], 76, MapBounds.sizeY, OverlayData.overlays[plane], graphicsApi, colours, TerrainData.underlays[plane], partial, RotationData.rotations[plane]);
                                            TerrainData.underlays[plane] = null;
                                            OverlayData.overlays[plane] = null;
                                            RotationData.rotations[plane] = null;
                                            ShapeData.shapes[plane] = null;
                                            plane++;
                                            checkPlane = true;
                                            continue label0;
                                        }
                                        checkRow = false;
                                        continue;
                                    }

                                    // For each tileZ, the underlay five rows ahead is added and
                                    // the one five rows behind is removed, so the totals for row r
                                    // cover rows r - 4 to r + 5.
                                    int tileZ = 0;
                                    boolean checkZ = unusedFlag == 0;

                                    while (true)
                                    {
                                        if (checkZ)
                                        {
                                            if (MapBounds.sizeY <= tileZ)
                                            {
                                                if (row >= 0)
                                                {
                                                    int hue = 0;
                                                    int saturation = 0;
                                                    int lightness = 0;
                                                    int hueWeight = 0;
                                                    int count = 0;
                                                    // The same ten-wide window then slides along z over
                                                    // the column totals, so each colour averages up to a
                                                    // 10 by 10 block of underlays, clipped at the map
                                                    // edges.
                                                    int slideZ = -5;
                                                    boolean checkSlide = unusedFlag == 0;

                                                    while (true)
                                                    {
                                                        if (checkSlide)
                                                        {
                                                            if (slideZ >= MapBounds.sizeY)
                                                                break;
                                                            checkSlide = false;
                                                        }
                                                        else
                                                        {
                                                            int aheadZ = 5 + slideZ;
                                                            // The complement test is aheadZ < sizeY, keeping the
                                                            // added column inside the map.
                                                            if (~aheadZ > ~MapBounds.sizeY)
                                                            {
                                                                hueWeight += BlendHueWeight.totals[aheadZ];
                                                                count += BlendCount.totals[aheadZ];
                                                                saturation += BlendSaturation.totals[aheadZ];
                                                                lightness += BlendLightness.totals[aheadZ];
                                                                hue += BlendHue.totals[aheadZ];
                                                            }
                                                            int behindZ = -5 + slideZ;
                                                            if (behindZ >= 0)
                                                            {
                                                                saturation -= BlendSaturation.totals[behindZ];
                                                                hue -= BlendHue.totals[behindZ];
                                                                lightness -= BlendLightness.totals[behindZ];
                                                                hueWeight -= BlendHueWeight.totals[behindZ];
                                                                count -= BlendCount.totals[behindZ];
                                                            }
                                                            // A colour is written only for slideZ >= 0 with
                                                            // positive hueWeight and count; lightness and
                                                            // saturation are averaged by count and hue by
                                                            // hueWeight. For example, 30 underlays whose
                                                            // lightness sums to 3000 give 100.
                                                            if (slideZ >= 0 && ~hueWeight < -1 && ~count < -1)
                                                                colours[row][slideZ] = NamedEntry.packColor(
                                                                    lightness / count,
                                                                    hue * 256 / hueWeight, (byte) -124,
                                                                    saturation / count);

                                                            slideZ++;
                                                            checkSlide = true;
                                                        }
                                                    }
                                                }
                                                row++;
                                                checkRow = true;
                                                break;
                                            }
                                            checkZ = false;
                                            continue;
                                        }

                                        int aheadRow = row + 5;
                                        if (MapBounds.sizeX > aheadRow)
                                        {
                                            // The byte is masked to 0 to 255; 0 means no underlay,
                                            // and ids 1 to 255 map to definitions 0 to 254.
                                            int underlayId = 255 & TerrainData.underlays[plane][aheadRow][tileZ];
                                            if (underlayId > 0)
                                            {
                                                MaskConstants underlay = UnderlayDefinitions.get(underlayId - 1, 1);
                                                BlendHue.totals[tileZ] += underlay.hue;
                                                BlendSaturation.totals[tileZ] += underlay.saturation;
                                                BlendLightness.totals[tileZ] += underlay.lightness;
                                                BlendHueWeight.totals[tileZ] += underlay.chroma;
                                                BlendCount.totals[tileZ]++;
                                            }
                                        }
                                        // Removing the row five back keeps the window ten rows
                                        // wide, and its first removal happens at row 5.
                                        int behindRow = -5 + row;
                                        if (behindRow >= 0)
                                        {
                                            int underlayId = 255 & TerrainData.underlays[plane][behindRow][tileZ];
                                            if (underlayId > 0)
                                            {
                                                MaskConstants underlay = UnderlayDefinitions.get(-1 + underlayId, 1);
                                                BlendHue.totals[tileZ] -= underlay.hue;
                                                BlendSaturation.totals[tileZ] -= underlay.saturation;
                                                BlendLightness.totals[tileZ] -= underlay.lightness;
                                                BlendHueWeight.totals[tileZ] -= underlay.chroma;
                                                BlendCount.totals[tileZ]--;
                                            }
                                        }

                                        tileZ++;
                                        checkZ = true;
                                    }
                                }
                            }
                            checkColumn = false;
                            continue;
                        }

                        BlendHue.totals[column] = 0;
                        BlendSaturation.totals[column] = 0;
                        BlendLightness.totals[column] = 0;
                        BlendHueWeight.totals[column] = 0;
                        BlendCount.totals[column] = 0;
                        column++;
                        checkColumn = true;
                    }
                }

                // The complement test is planeCount <= plane, so planes 0 to planeCount - 1 are
                // blended before this finishing step.
                if (~planeCount >= ~plane)
                {
                    // Scene lighting and environment defaults apply only to full loads: lighting
                    // when SceneFlags.ready is set, defaults when the graphics level is nonzero.
                    if (!partial)
                    {
                        if (SceneFlags.ready)
                            SceneLighting.apply();

                        if (GraphicsOptions.level != 0)
                            Environment.loadDefaults();
                    }

                    // Shading is released for planes firstPlane to planeCount - 1; a firstPlane of
                    // planeCount or more releases none.
                    int index = firstPlane;
                    boolean checkIndex = unusedFlag == 0;

                    while (true)
                    {
                        if (checkIndex)
                        {
                            if (index >= planeCount)
                                return;
                            checkIndex = false;
                        }
                        else
                        {
                            MapDecoder.tiles[index].releaseShading();
                            ++index;
                            checkIndex = true;
                        }
                    }
                }
                checkPlane = false;
            }
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(
                exception, "sq.A(" + planeCount + ',' + partial + ',' + (scene != null ? "{...}" : "null") + ',' + firstPlane + ',' + (graphicsApi != null ? "{...}" : "null") + ',' + (collisionMaps != null ? "{...}" : "null") + ')');
        }
    }

    final boolean checkReady(final boolean dummy)
    {
        try
        {
            checkCount++;

            // Returns false whatever the argument.
            boolean result = false;
            if (!dummy)
                result = false;

            return result;
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.L(" + dummy + ')');
        }
    }

    final void resetPending(int dummy)
    {
        try
        {
            // A nonzero argument sets pendingFrame to -35, which createFrame then passes to
            // getModel while the effect runs.
            if (dummy != 0)
                pendingFrame = -35;

            resetCount++;

            // Like finalize, this releases the Level in place; applyFrame builds a new one on a
            // later draw when the model needs it.
            if (null == frameRenderer)
                return;

            frameRenderer.release();
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.E(" + dummy + ')');
        }
    }

    final void handleChild(boolean enabled, int dummy, InputHandler inputHandler, int x, int y, int z, SceneContext graphicsApi)
    {
        try
        {
            hookCallCount++;

            // Any nonzero argument returns at once; zero raises IllegalStateException, which the
            // catch wraps.
            if (0 != dummy)
                return;

            throw new IllegalStateException();
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(
                exception, "sq.H(" + enabled + ',' + dummy + ',' + (inputHandler != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + z + ',' + (graphicsApi != null ? "{...}" : "null") + ')');
        }
    }

    private final void applyFrame(final int dummy, final ToolkitModel model, final SceneContext graphicsApi)
    {
        try
        {
            applyCount++;

            // Joints and child models come from the model just built; when it has neither, no new
            // Level is made, but an existing unreleased one is still updated.
            ParticleEmitter[] emitters = model.getJoints();
            ChildModel[] effectors = model.getChildModels();
            if ((null == frameRenderer || frameRenderer.released)
                && (null != emitters || null != effectors))
                frameRenderer = new Level(GameClock.cycle);

            if (frameRenderer != null)
            {
                frameRenderer.update(graphicsApi, GameClock.cycle, emitters, effectors, false);
                // Bounds come from the effect's plane and the inherited tile bounds.
                frameRenderer.setBounds(plane, minX, maxX, minY, maxY);
            }

            // render and buildFrame both pass 1, so only other arguments overwrite pendingFrame
            // with 54.
            if (dummy != 1)
                pendingFrame = 54;
        }
        catch (RuntimeException exception)
        {
            throw PacketBuffer.wrapError(exception, "sq.N(" + dummy + ',' + (model != null ? "{...}" : "null") + ',' + (graphicsApi != null ? "{...}" : "null") + ')');
        }
    }

}
