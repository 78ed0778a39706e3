/**
 * Scene helpers that pick a detail level, build sound emitters for locs, NPCs and players, draw an
 * outlined and filled ellipse straight into raster pixel rows, and add a tile and an optional loc
 * to the scene. The class is also a RuntimeException that carries a cause and a message. Most
 * methods first bump their own static counter and wrap any RuntimeException through
 * PacketBuffer.wrapError, with a tag built from their arguments. The seven slot arrays of
 * slotCapacity entries are shared static state: reset nulls all of them, and getDetailLevel and
 * drawEllipse each null one of them for certain argument values.
 */
final class SceneHelper extends RuntimeException {
	/** A skill's experience and level (CommandNode.processAction). */
	static ClientActions tierPacket = new ClientActions(83, 7);
    /**
     * Set by the constructor. The superclass is built with no arguments, so getCause() does not
     * return this field.
     */
    Throwable cause;
    /**
     * getMessage() returns null because super() gets no text, so the message is only in this
     * field.
     */
    String    message;

    /**
     * Returns 0 when ModelCache2.lowDetail is set. Otherwise it returns 1 if
     * TileVisibility.drawAllTiles(81) is false; if that is true it returns 2 when
     * SavedSettings.available holds and 1 when it does not. Example: lowDetail false, drawAllTiles
     * true and available false give 1.
     */
    static final int getDetailLevel(int tag) {
        try {
            // Any tag but 1 also drops the slotIds array before the level is worked out.
            if(tag != 1)
                slotIds = null;
            detailCounter++;
            if(ModelCache2.lowDetail)
                return 0;
            else if(!TileVisibility.drawAllTiles(81))
                return 1;
            else
                return(SavedSettings.available ? 2 : 1);
        }
        catch(RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "l.C(" + tag + ')');
        }
    }

    /**
     * Builds one SoundEmitter whose bounds are in scene units of 128 per tile and files it by its
     * source. A loc goes to SceneSettings.sceneCache, otherwise an NPC goes to MapTile.queue,
     * otherwise a player goes to RenderCache.modelCache under the player's index. Only the first
     * non-null of location, mob and actor is used; with all three null the emitter is built and
     * dropped.
     */
    static final void queueEffect(int tag, Player actor, int plane, ObjectDefinition location, int tileY, int tileX, byte check, PlayerEntity mob) {
        try {
            effectCount++;
            SoundEmitter renderableEffect = new SoundEmitter();
            renderableEffect.minX = 128 * tileX;
            // check must be at most -23 or at least 89. Otherwise (33 - check) / 56 is 0 and the
            // division throws ArithmeticException, which the catch wraps. Example: check -30 gives
            // 63 / 56 = 1.
            int guard = -119 / ((33 - check) / 56);
            renderableEffect.minY = tileY * 128;
            renderableEffect.plane = plane;
            if(location != null) {
                renderableEffect.location = location;
                int height = location.sizeX;
                int width = location.sizeY;
                // ~tag == -4 means tag == 3, so tags 1 and 3 swap the loc's sizeX and sizeY.
                // Example: sizeX 2 and sizeY 1 at tile (10, 5) with tag 1 give maxX (1 + 10) * 128
                // = 1408 and maxY (5 + 2) * 128 = 896.
                if(tag == 1 || ~tag == -4) {
                    height = location.sizeY;
                    width = location.sizeX;
                }
                renderableEffect.randomSoundIds = location.soundIds;
                // tileY - -width is tileY + width, the far edge in tiles, before scaling.
                renderableEffect.maxY = (tileY - -width) * 128;
                renderableEffect.soundId = location.soundId;
                renderableEffect.maxDelay = location.soundMaxDelay;
                renderableEffect.volume = location.soundVolume;
                renderableEffect.range = 128 * location.soundRange;
                renderableEffect.minDelay = location.soundMinDelay;
                renderableEffect.maxX = (height + tileX) * 128;
                // A loc with morph ids marks the emitter as having variants, and updateVariant
                // picks its current form.
                if(location.morphIds != null) {
                    renderableEffect.hasVariants = true;
                    renderableEffect.updateVariant((byte) 41);
                }
                // The first random delay is minDelay plus a truncated random share of maxDelay -
                // minDelay, so delays of 100 and 400 give 100..399. Equal delays give exactly
                // minDelay.
                if(renderableEffect.randomSoundIds != null)
                    renderableEffect.randomDelay = (int)(Math.random() * (renderableEffect.maxDelay - renderableEffect.minDelay)) + renderableEffect.minDelay;
                SceneSettings.sceneCache.addLast(42, renderableEffect);
            }
            else if(mob != null) {
                renderableEffect.npc = mob;
                WidgetDefinition def = mob.definition;
                // An NPC with transform ids is resolved through getTransform. If that yields null,
                // the emitter is still queued with npc set but no maxX, maxY, sound, volume or
                // range.
                if(def.transformIds != null) {
                    renderableEffect.hasVariants = true;
                    def = def.getTransform(6);
                }
                if(def != null) {
                    renderableEffect.maxX = (def.op12Value + tileX) * 128;
                    renderableEffect.maxY = (def.op12Value + tileY) * 128;
                    renderableEffect.soundId = MobSounds.getSoundId(mob, -1);
                    renderableEffect.volume = def.op140Value;
                    renderableEffect.range = 128 * def.effectSetting;
                }
                MapTile.queue.addLast(42, renderableEffect);
            }
            else if(actor != null) {
                renderableEffect.player = actor;
                // The player's extent comes from getCurrentLevel(0), added in tiles on both axes
                // before scaling by 128.
                renderableEffect.maxX = 128 * (tileX + actor.getCurrentLevel(0));
                renderableEffect.maxY = (actor.getCurrentLevel(0) + tileY) * 128;
                renderableEffect.soundId = ActorSounds.getSoundId((byte) 91, actor);
                renderableEffect.volume = actor.soundVolume;
                renderableEffect.range = actor.soundRange * 128;
                // Player emitters are stored under actor.index rather than appended to a list as
                // the other two kinds are.
                RenderCache.modelCache.put(22, renderableEffect, actor.index);
            }
        }
        catch(RuntimeException runtimeexception) {
            // Object arguments appear only as {...} or null in the error tag.
            throw PacketBuffer.wrapError(runtimeexception, "l.E(" + tag + ',' + (actor != null ? "{...}" : "null") + ',' + plane + ',' + (location != null ? "{...}" : "null") + ',' + tileY + ',' + tileX + ',' + check + ',' + (mob != null ? "{...}" : "null") + ')');
        }
    }

    static ClientActions textureCache      = new ClientActions(44, 6);
    static int            effectCount;
    static int            detailCounter       = 0;
    static int            sceneCounter      = 0;
    static Player         activeScene       = null;
    /**
     * Counts only the setTarget calls that pass tag -4.
     */
    static int            stateChanges = 0;

    /**
     * Stores target as BlurEffect.configArchive only for tag -4. Any other tag returns with
     * nothing changed and the counter untouched.
     */
    static final void setTarget(int tag, Archive target) {
        try {
            if(tag != -4)
                return;
            BlurEffect.configArchive = target;
            stateChanges++;
        }
        catch(RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "l.D(" + tag + ',' + (target != null ? "{...}" : "null") + ')');
        }
    }

    // Draws one row of an outlined ellipse per step: an outline band of the given thickness around a filled interior.
    static final void drawEllipse(int outlineColour, int centerX, int radiusY, int key, int thickness, int radiusX, int centerY, int fillColour) {
        // Read once per call, so a change to client.unusedFlag during the draw has no effect on
        // this call.
        int flowFlag = client.unusedFlag;
        try {
            ellipseCounter++;
            int outerX = 0;
            int row = radiusY;
            int innerX = 0;
            int innerRadiusX = radiusX - thickness;
            int innerRadiusY = radiusY - thickness;
            // The squares and their doubles and quadruples are set up once, so each step of the
            // walk below needs only additions and subtractions.
            int radiusXSq = radiusX * radiusX;
            int radiusYSq = radiusY * radiusY;
            int innerRadiusXSq = innerRadiusX * innerRadiusX;
            int innerRadiusYSq = innerRadiusY * innerRadiusY;
            int radiusYSq2 = radiusYSq << 1;
            // A key other than 388842497 also drops slotX.
            if (key != 388842497)
                slotX = null;
            int radiusXSq2 = radiusXSq << 1;
            int innerRadiusYSq2 = innerRadiusYSq << 1;
            int innerRadiusXSq2 = innerRadiusXSq << 1;
            int radiusY2 = radiusY << 1;
            int innerRadiusY2 = innerRadiusY << 1;
            // These are the start values of the midpoint-ellipse decision terms for the outer
            // ellipse at (0, radiusY). The inner terms are the same for the ellipse shrunk by
            // thickness on each axis.
            int outerErrorX = (1 - radiusY2) * radiusXSq + radiusYSq2;
            int outerErrorY = radiusYSq - (radiusY2 - 1) * radiusXSq2;
            int innerErrorX = innerRadiusXSq * (1 - innerRadiusY2) + innerRadiusYSq2;
            int innerErrorY = innerRadiusYSq - (innerRadiusY2 - 1) * innerRadiusXSq2;
            int radiusXSq4 = radiusXSq << 2;
            int radiusYSq4 = radiusYSq << 2;
            int innerRadiusXSq4 = innerRadiusXSq << 2;
            int innerRadiusYSq4 = innerRadiusYSq << 2;
            int outerStepX = 3 * radiusYSq2;
            int outerStepY = radiusXSq2 * (radiusY2 - 3);
            int innerStepX = innerRadiusYSq2 * 3;
            int innerStepY = (innerRadiusY2 - 3) * innerRadiusXSq2;
            int outerCrossX = radiusYSq4;
            // Int range bounds the radii. With both radii at 820, 4 * 820² * 819 = 2,202,782,400
            // exceeds Integer.MAX_VALUE and this term wraps; at 800 it is 2,045,440,000 and still
            // fits.
            int outerCrossY = radiusXSq4 * (radiusY - 1);
            int innerCrossX = innerRadiusYSq4;
            // The centre row is drawn once before the loop, and only if it lies inside the
            // vertical clip. It gets outline from the outer left to the inner left edge, fill
            // between the inner edges, then outline to the outer right.
            if (centerY >= ClientState.clipTop && centerY <= Raster.clipBottom) {
                int[] pixels = ToolkitModel.pixelRows[centerY];
                int outerLeft = MathUtil.median(Raster.clipLeft, Raster.clipRight, centerX - radiusX, -3);
                int outerRight = MathUtil.median(Raster.clipLeft, Raster.clipRight, radiusX + centerX, -3);
                int innerLeft = MathUtil.median(Raster.clipLeft, Raster.clipRight, centerX - innerRadiusX, -3);
                int innerRight = MathUtil.median(Raster.clipLeft, Raster.clipRight, innerRadiusX + centerX, -3);
                Raster.fillSpan(key ^ 0x172d447e, pixels, innerLeft, outlineColour, outerLeft);
                Raster.fillSpan(124, pixels, innerRight, fillColour, innerLeft);
                Raster.fillSpan(124, pixels, outerRight, outlineColour, innerRight);
            }
            int innerCrossY = (innerRadiusY - 1) * innerRadiusXSq4;
            // A non-zero flow flag runs the first step before the row bound is checked.
            boolean skipCheck = flowFlag != 0;
            // Each pass moves one row away from the centre, with row going from radiusY - 1 down
            // to 0. Each pass draws the mirrored rows centerY - row and centerY + row.
            while (true) {
                if (!skipCheck && row <= 0)
                    return;
                skipCheck = false;
                // The inner ellipse only advances once row is within innerRadiusY, and rows
                // outside it get one solid outline span. Example: radiusY 10 and thickness 2 give
                // innerRadiusY 8, so the passes that draw rows 9 and 8 draw solid outline, and
                // later rows get outline, fill, outline.
                boolean withinInner = row <= innerRadiusY;
                // While outerErrorX is negative, outerX grows by one and both x increments grow by
                // 4 * radiusY², all before the row changes.
                while (outerErrorX < 0) {
                    outerErrorX += outerStepX;
                    outerErrorY += outerCrossX;
                    outerX++;
                    outerStepX += radiusYSq4;
                    outerCrossX += radiusYSq4;
                }
                if (withinInner) {
                    while (innerErrorX < 0) {
                        innerErrorX += innerStepX;
                        innerErrorY += innerCrossX;
                        innerCrossX += innerRadiusYSq4;
                        innerStepX += innerRadiusYSq4;
                        innerX++;
                    }
                    if (innerErrorY < 0) {
                        innerErrorY += innerCrossX;
                        innerErrorX += innerStepX;
                        innerX++;
                        innerCrossX += innerRadiusYSq4;
                        innerStepX += innerRadiusYSq4;
                    }
                    innerErrorY -= innerStepY;
                    innerErrorX -= innerCrossY;
                    innerStepY -= innerRadiusXSq4;
                    innerCrossY -= innerRadiusXSq4;
                }
                // When the y-side term is negative, x takes one more step. After that, both terms
                // take the y step and the row moves in by one.
                if (outerErrorY < 0) {
                    outerErrorY += outerCrossX;
                    outerErrorX += outerStepX;
                    outerStepX += radiusYSq4;
                    outerX++;
                    outerCrossX += radiusYSq4;
                }
                outerErrorX -= outerCrossY;
                outerErrorY -= outerStepY;
                row--;
                outerStepY -= radiusXSq4;
                outerCrossY -= radiusXSq4;
                int topRow = centerY - row;
                int bottomRow = row + centerY;
                // Both mirrored rows are skipped when the bottom one is above clipTop or the top
                // one is below clipBottom.
                if (bottomRow >= ClientState.clipTop && topRow <= Raster.clipBottom) {
                    // With key 388842497 this last argument is -3, the same as in the other median
                    // calls.
                    int right = MathUtil.median(Raster.clipLeft, Raster.clipRight, outerX + centerX, key - 388842500);
                    int left = MathUtil.median(Raster.clipLeft, Raster.clipRight, centerX - outerX, -3);
                    if (withinInner) {
                        int innerRight = MathUtil.median(Raster.clipLeft, Raster.clipRight, centerX + innerX, -3);
                        int innerLeft = MathUtil.median(Raster.clipLeft, Raster.clipRight, centerX - innerX, -3);
                        if (topRow >= ClientState.clipTop) {
                            int[] topPixels = ToolkitModel.pixelRows[topRow];
                            Raster.fillSpan(124, topPixels, innerLeft, outlineColour, left);
                            Raster.fillSpan(126, topPixels, innerRight, fillColour, innerLeft);
                            Raster.fillSpan(key ^ 0x172d447e, topPixels, right, outlineColour, innerRight);
                        }
                        // A bottom row past clipBottom ends this pass here; the top row was
                        // already drawn above.
                        if (bottomRow > Raster.clipBottom)
                            continue;
                        int[] bottomPixels = ToolkitModel.pixelRows[bottomRow];
                        Raster.fillSpan(125, bottomPixels, innerLeft, outlineColour, left);
                        Raster.fillSpan(key - 388842373, bottomPixels, innerRight, fillColour, innerLeft);
                        Raster.fillSpan(125, bottomPixels, right, outlineColour, innerRight);
                        if (flowFlag == 0)
                            continue;
                    }
                    if (topRow >= ClientState.clipTop)
                        Raster.fillSpan(125, ToolkitModel.pixelRows[topRow], right, outlineColour, left);
                    if (Raster.clipBottom >= bottomRow)
                        Raster.fillSpan(124, ToolkitModel.pixelRows[bottomRow], right, outlineColour, left);
                }
            }
        }
        catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "l.F(" + outlineColour + ',' + centerX + ',' + radiusY + ',' + key + ',' + thickness + ',' + radiusX + ',' + centerY + ',' + fillColour + ')');
        }
    }

    /**
     * Nulls the seven slot arrays, activeScene and textureCache. slotCount and the counters keep
     * their values, and nothing here rebuilds the arrays.
     */
    public static void reset(int tag) {
        try {
            slotNames = null;
            slotTimes = null;
            activeScene = null;
            slotIds = null;
            slotLevels = null;
            slotX = null;
            textureCache = null;
            slotFlags = null;
            slotTypes = null;
            // A tag of -23 or below returns before the setTarget call.
            if (tag <= -23)
                return;
            setTarget(-42, null);
        }
        catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    static {
        new LocalizedText("Already attempting to join a channel - please wait...", "Du versuchst bereits, einem Chatraum beizutreten - bitte warte.", "Tentative de connexion au canal déjà en cours - veuillez patienter...", "Já há uma tentativa de entrar em um canal. Aguarde...");
    }
    static       int            tileCounter  = 0;
    static       int            ellipseCounter;
    /**
     * Declared before the arrays so that it is already 50 when they are sized. Static fields
     * initialise in text order, so a later declaration would leave the arrays at length 0.
     * Changing it afterwards does not resize them.
     */
    static       int            slotCapacity = 50;
    static int            slotIds[] = new int[slotCapacity];
    static int            slotCount = 0;
    static int            slotX[] = new int[slotCapacity];
    static int            slotTimes[] = new int[slotCapacity];
    static String         slotNames[] = new String[slotCapacity];
    static int            slotFlags[] = new int[slotCapacity];
    static int            slotTypes[] = new int[slotCapacity];
    static int            slotLevels[] = new int[slotCapacity];

    SceneHelper(Throwable throwable, String s) {
        try {
            cause = throwable;
            message = s;
        }
        catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    /**
     * Adds the tile at (tileX, tileY) to the scene through SceneBuilder.dispatchAction with the
     * given colour. For a locationId of 0 or more, it then places that loc on the tile too.
     */
    static final void highlightTile(int colour, int tileY, int hotspotId, int spawnHeight, int plane, int tileX, int orientation, int locationId, int check) {
        try {
            // check must be 5 or more, or -77 or less. For -76..4, (check + 36) / 41 is 0 and the
            // remainder throws ArithmeticException, which the catch wraps. Example: check 5 gives
            // 41 / 41 = 1.
            int guard = 78 % ((check - -36) / 41);
            tileCounter++;
            // ~v <= -2 means v >= 1, and ~(mapHeight - 2) <= ~tileY means tileY <= mapHeight - 2,
            // so a one-tile border is skipped: with mapWidth 104, tileX runs 1..102. The tile must
            // also be visible on the plane, or drawAllTiles must hold, and regionTiles must exist.
            if (~tileX <= -2 && ~tileY <= -2 && tileX <= MapBuilder.mapWidth - 2 && ~(-2 + MapBuilder.mapHeight) <= ~tileY
                    && (TileVisibility.drawAllTiles(39) || TileVisibility.isVisible(tileX, tileY, TileSettings.flags, (byte) 3, plane))
                    && MapLoader.regionTiles != null) {
                int plane2 = plane;
                // ~plane2 > -4 means plane2 < 3. Where isBridge holds, the scene plane is one
                // higher, while ControlCharsTable.maps and the level arguments still use plane.
                if (~plane2 > -4 && CollisionCheck.isBridge(27156, tileX, tileY))
                    plane2++;
                SceneBuilder.dispatchAction(ControlCharsTable.maps[plane], StateManager.cachedModel, tileX, 0, plane2,
                        colour, plane, tileY);
                if (locationId >= 0) {
                    // Library3D.enabled is forced on for the placement and set back to its earlier
                    // value after it.
                    boolean wasEnabled = Library3D.enabled;
                    Library3D.enabled = true;
                    SceneLocLoader.placeLocation(false, orientation, StateManager.cachedModel,
                            ControlCharsTable.maps[plane], tileY, locationId, false, plane2, hotspotId, (byte) 116, tileX, plane,
                            spawnHeight);
                    Library3D.enabled = wasEnabled;
                }
            }
        }
        catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "l.A(" + colour + ',' + tileY + ',' + hotspotId + ',' + spawnHeight + ',' + plane + ',' + tileX + ',' + orientation + ',' + locationId + ',' + check + ')');
        }
    }
}
