/*
 * Groups static client routines with a small node that only stores a size and a capacity.
 * processTdList sends a packet through LayerRenderer, walks Instrument.nodes handing entries with
 * tileIndex 0 to MapConfig.processEntries, then marks and clears EntityDecoder.model. loadArchive
 * blocks until a signlink request finishes and feeds the whole returned stream to
 * CachedFile.readMappingData. resolveRenderable fills a ModelLoader's id, type and rotation from a
 * scene lookup chosen by its vertexCount, and drawSpanRows paints a clipped, bordered rectangle
 * row by row. Each routine bumps its own static counter and rethrows runtime failures through
 * PacketBuffer.wrapError with its name and arguments.
 */
import java.io.IOException;

final class SceneRenderer extends Node {

    int size;
    int capacity;

    /**
     * Filled by resolveRenderable the first time it needs the Renderable class, so Class.forName
     * runs only once.
     */
    static Class rcClass;

    static int lastIndex;
    /**
     * Set to 47 by openWindow whenever its check is not 18551.
     */
    static int pendingState = 0;

    /**
     * Call counters: loadArchive bumps loadCount, openWindow fadeCount, drawSpanRows drawCount,
     * resolveRenderable resolveCount and processTdList refreshCount.
     */
    static int loadCount;
    static int fadeCount;
    static int drawCount;
    static int resolveCount;
    static int refreshCount;

    /**
     * releaseBuffers sets this to null along with buffer and tempBuffer.
     */
    static Bitmap sceneCache;
    static LayoutHelper buffer = new LayoutHelper(40, 3);
    static int[] tempBuffer = new int[100];
    /**
     * The screen point (x, y) of the last world point projected for a marker or an overhead text,
     * -1, -1 when it was not projected (RenderUtil.drawSprites draws a hint icon 12 left of and 28
     * above it; TerrainDecorator's text effects are drawn at it; SpriteCache.drawViewport, of the
     * other version, projects into it).
     */
    static int[] screenPos = new int[2];

    static final void processTdList(boolean flag, int check) {
        try {
            FileFetcher.flushCount++;
            LayerRenderer.submitTransform(ChatSender.packetQueue, 0);
            refreshCount++;
            if (check <= 122)
                processTdList(true, 121);
            // first(5773) starts the walk over the shared list and next(100) advances it.
            SubInterface loader = (SubInterface) Instrument.nodes.first(5773);
            while (loader != null) {
                // When the current node is no longer linked, the walk restarts from the list head
                // and stops if the list is empty; any earlier nodes still in the list are then
                // visited again.
                if (!loader.isLinked(18651)) {
                    loader = ((SubInterface) Instrument.nodes.first(5773));
                    if (loader == null)
                        break;
                }
                // Only nodes whose tileIndex is 0 are processed; flag is passed straight through.
                if (loader.tileIndex == 0)
                    MapConfig.processEntries(true, (byte) -98, flag,
                            loader);
                loader = ((SubInterface) Instrument.nodes.next(100));
            }
            // The model is marked dirty once and then cleared, so a later call skips this step
            // unless something sets it again.
            if (EntityDecoder.model != null) {
                AudioResampler
                        .markEntityDirty(EntityDecoder.model, (byte) 125);
                EntityDecoder.model = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(
                    runtimeexception,
                    new StringBuffer().append("lh.A(").append(flag).append(',')
                            .append(check).append(')').toString());
        }
    }

    static final void loadArchive(int check) {
        try {
            loadCount++;
            // Declared outside the inner try so that the close step below can reach it even after
            // a failed read.
            ByteSource source = null;
            try {
                if (check <= 100)
                    loadArchive(-128);
                DataEntry entry = (Platform.signlink.requestEntry(19204));
                // wait until the request has completed
                while (entry.status == 0)
                    SceneUtils.queueAmount((byte) 99, 1L);
                // ~status == -2 holds only for status 1, so any other finished status skips the
                // read and leaves source null.
                if (~entry.status == -2) {
                    source = ((ByteSource) entry.result);
                    byte[] data = (new byte[(int) source
                            .length((byte) 71)]);
                    int position = 0;
                    // ~length < ~position means position < data.length; one read may return fewer
                    // bytes than asked. Example: length 10, reads of 6 then 4 move position to 6
                    // and then to 10, ending the loop.
                    while (~data.length < ~position) {
                        int read = source.read(0, data, position,
                                -position + data.length);
                        // A read of -1 before the buffer is full raises IOException, which the
                        // catch below swallows, so readMappingData never sees a partly filled
                        // buffer.
                        if (~read == 0)
                            throw new IOException("EOF");
                        position += read;
                    }
                    CachedFile.readMappingData(new ByteStream(data), -14859);
                }
            } catch (Exception exception) {
                // a failed load is ignored
            }
            // Closing has its own try, so it runs whether or not the read succeeded and a failed
            // close does not surface.
            try {
                if (source != null)
                    source.close((byte) 73);
            } catch (Exception exception) {
                // errors on close are ignored
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    "lh.E(" + check + ')');
        }
    }

    SceneRenderer(int size, int capacity) {
        try {
            this.size = size;
            this.capacity = capacity;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    "lh.<init>(" + size + ',' + capacity + ')');
        }
    }

    /**
     * Looks up the scene item at (animFrame, offsetX, shadeLevel) of the kind given by vertexCount
     * and copies its id, type and rotation into offsetY, textureId and baseColor. With no region
     * tiles loaded it returns and leaves the model untouched.
     */
    static final void resolveRenderable(ModelLoader model, int base) {
        try {
            resolveCount++;
            if (MapLoader.regionTiles == null)
                return;
            Renderable renderable = null;
            // The checks are not exclusive: when base is 1, 2 or 3, the matching later check also
            // runs and its lookup replaces this one. With base 0, vertexCount 0 selects the wall
            // lookup.
            if (model.vertexCount == base)
                renderable = (Renderable) (TileUtil.getWall(model.animFrame,
                        model.offsetX, model.shadeLevel));
            if (model.vertexCount == 1)
                renderable = (Renderable) TerrainRenderer.getSceneObject(model.animFrame,
                        model.offsetX, model.shadeLevel);
            if (model.vertexCount == 2) {
                Class type;
                if (rcClass != null)
                    type = rcClass;
                else
                    type = rcClass = classForName("Renderable");
                renderable = (Renderable) (TileUtil.getObjectAt(model.animFrame,
                        model.offsetX, model.shadeLevel, type));
            }
            if (model.vertexCount == 3)
                renderable = (Renderable) (TileUtil.getGroundDecoration(model.animFrame,
                        model.offsetX, model.shadeLevel));
            if (renderable != null) {
                model.offsetY = renderable.getId(true);
                model.textureId = renderable.getType(base ^ 0x6d);
                model.baseColor = renderable.getRotation((byte) -42);
            } else {
                model.baseColor = 0;
                model.offsetY = -1;
                model.textureId = 0;
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(
                    runtimeexception,
                    new StringBuffer().append("lh.D(")
                            .append(model != null ? "{...}" : "null").append(',')
                            .append(base).append(')').toString());
        }
    }

    /**
     * Fills rows startRow to endRow with colour as a border of width border and fillColour inside.
     * Every edge is first passed through CachedFile.median with the matching clip bounds.
     */
    static final void drawSpanRows(int border, int startX, int endRow, int colour,
            int fillColour, int endX, int check, int startRow) {
        try {
            // Only check -1 draws anything. For that value, check ^ 2 and -2 + check both equal
            // -3, so every median call gets the same last argument.
            if (check != -1)
                return;
            drawCount++;
            int firstRow = CachedFile.median(ClientState.clipTop, Raster.clipBottom,
                    startRow, check ^ 2);
            int lastRow = CachedFile.median(ClientState.clipTop, Raster.clipBottom,
                    endRow, -3);
            int left = CachedFile.median(Raster.clipLeft, Raster.clipRight, startX, -3);
            int right = CachedFile.median(Raster.clipLeft, Raster.clipRight, endX,
                    -2 + check);
            int innerFirstRow = CachedFile.median(ClientState.clipTop, Raster.clipBottom,
                    startRow - -border, -3);
            int innerLastRow = CachedFile.median(ClientState.clipTop, Raster.clipBottom,
                    -border + endRow, -3);
            // Top band: full-width rows from firstRow up to, but not including, innerFirstRow.
            // Example: startRow 10, endRow 20, border 2 with no clipping draws rows 10 and 11
            // here, rows 20 and 19 below, and rows 12 to 18 as middle rows.
            for (int row = firstRow; row < innerFirstRow; row++)
                Raster.fillSpan(127, ToolkitModel.pixelRows[row], right,
                        colour, left);
            // Counts down from lastRow, so endRow itself is drawn.
            for (int row = lastRow; row > innerLastRow; row--)
                Raster
                        .fillSpan(124, ToolkitModel.pixelRows[row],
                                right, colour, left);
            int innerLeft = CachedFile
                    .median(Raster.clipLeft, Raster.clipRight, startX - -border, -3);
            int innerRight = CachedFile.median(Raster.clipLeft, Raster.clipRight, endX
                    + -border, -3);
            // the middle rows get the border on both sides and the fill between
            for (int row = innerFirstRow; row <= innerLastRow; row++) {
                int[] line = (ToolkitModel.pixelRows[row]);
                // Left border from left to innerLeft, fill from innerLeft to innerRight, right
                // border from innerRight to right. Example: startX 5, endX 50, border 2 gives
                // spans 5 to 7, 7 to 48 and 48 to 50.
                Raster.fillSpan(127, line, innerLeft, colour, left);
                Raster.fillSpan(126, line, innerRight, fillColour, innerLeft);
                Raster.fillSpan(127, line, right, colour, innerRight);
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()
                    .append("lh.C(").append(border).append(',').append(startX)
                    .append(',').append(endRow).append(',').append(colour)
                    .append(',').append(fillColour).append(',').append(endX)
                    .append(',').append(check).append(',').append(startRow)
                    .append(')').toString()));
        }
    }

    /**
     * Queues the scroll update (QueuedUpdate type 12) for id; a check other than 18551 sets pendingState to 47.
     */
    static final void openWindow(int id, int check) {
        try {
            fadeCount++;
            // The update is submitted before check is tested, so it goes out whatever check is.
            QueuedUpdate.create(12, (byte) 122, id).submit(-17451);
            if (check != 18551)
                pendingState = 47;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception,
                    "lh.F(" + id + ',' + check + ')');
        }
    }

    public static void releaseBuffers(byte check) {
        try {
            buffer = null;
            tempBuffer = null;
            // (check - 6) / 44 is zero for check from -37 to 49. 8 % 0 then throws
            // ArithmeticException, which the catch wraps; by that point buffer and tempBuffer are
            // already null but sceneCache is kept.
            int guard = 8 % ((check - 6) / 44);
            sceneCache = null;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "lh.B(" + check + ')');
        }
    }

    /**
     * A ClassNotFoundException becomes a NoClassDefFoundError carrying the same message, so
     * callers need no checked-exception handling.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
