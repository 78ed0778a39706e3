/**
 * Abstract base for handlers that render into a SceneContext, take events, build frames and run
 * ticks, plus static helpers for the client. The animated-loc helpers resolve a model from a
 * PathWalker and then draw it, lay its shadow and particles, or hit-test it. drawOverlay paints
 * the menu box: a sprite-tiled header with a title, a filled body, hover bars and one text line
 * per MenuEntry, with border images built on first use and cached in static fields. initWorld
 * allocates the tile, height and visibility grids for a world of given planes and extent. refresh
 * flushes a cache and then may redraw the overlay.
 */
abstract class InputHandler {

    abstract void render(SceneContext context, int i);

    abstract boolean handleEvent(int i, int j, SceneContext context, int k);

    public InputHandler() {}

    abstract PendingValue buildFrame(SceneContext context, int i);

    abstract boolean checkReady(boolean bool);

    /**
     * The frame of an animated loc (AnimatedGroundDecoration, AnimatedWallDecoration): draws the
     * walker's current model at (drawX, y, drawZ), through the walker's renderer when it has one,
     * then lays its shadow and particles at the tile of (x, z). With pickable it returns a pick
     * record that the draw fills; without a model it draws nothing and returns null.
     */
    static final PendingValue drawAnimated(PathWalker operations, SceneContext scene, int x, int y, int z, int drawX, int drawZ, boolean pickable) {
        ToolkitModel model = operations.resolveLocation(z, false, true, scene, 93, 1024, x);
        if (model == null) {
            return null;
        }
        Transform transform = scene.getCurrentCamera();
        transform.setTranslation(drawX, y, drawZ);
        PendingValue pick = null;
        if (pickable) {
            pick = PendingValue.create(-105, 1);
        }
        if (operations.renderer != null) {
            // The first slot of the pick record, when there is one, goes to the draw; without
            // pickable null is passed.
            scene.renderModel(model, operations.renderer.getRenderable(), transform, pick == null ? null : pick.values[0], 0);
        } else {
            model.bind(transform, pick == null ? null : pick.values[0], 0);
        }
        // Tile coordinates are world coordinates shifted right by 7, so a tile spans 128 units; x
        // = 640 gives tile 5.
        operations.renderScene(x >> 7, x >> 7, z >> 7, model, (byte) 109, z >> 7, scene, true);
        return pick;
    }

    /**
     * The shadow and particle pass of an animated loc at (x, z), without drawing its model.
     */
    static final void renderAnimated(PathWalker operations, SceneContext scene, int x, int z) {
        ToolkitModel model = operations.resolveLocation(z, true, true, scene, 120, 131072, x);
        if (model == null) {
            return;
        }
        operations.renderScene(x >> 7, x >> 7, z >> 7, model, (byte) 94, z >> 7, scene, false);
    }

    /**
     * Whether the point hits the animated loc's current model placed at (x, y, z).
     */
    static final boolean hitsAnimated(PathWalker operations, int pointX, int pointY, SceneContext scene, int x, int y, int z) {
        ToolkitModel model = operations.resolveLocation(z, false, false, scene, 122, 65536, x);
        if (model == null) {
            return false;
        }
        Transform transform = scene.getCurrentCamera();
        transform.setTranslation(x, y, z);
        // Unlike drawAnimated, the model is placed at its own (x, y, z) rather than at a separate
        // draw position.
        return model.tryPlace(pointX, pointY, transform, false);
    }

    /**
     * Reads a quick-chat phrase id from the stream into a new message and looks the phrase up
     * (DefinitionLoader.lookup). Any failure is rethrown wrapped, with the stream shown only as
     * "{...}" or "null".
     */
    static final SpriteLoader readState(int i, ByteStream stream) {
        try {
            callCount++;
            // Any i other than 14 also clears the static inputLoadedMessage.
            if (i != 14) {
                inputLoadedMessage = null;
            }
            SpriteLoader loader = new SpriteLoader();
            loader.count = stream.readUnsignedShort(-126);
            loader.sprites = DefinitionLoader.lookup((byte) -10, loader.count);
            return loader;
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "la.CA(" + i + ','  + (stream != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Makes two passes over MenuState.entries: the first, right after the body fill, draws hover
     * bars, and the second, after the border sprites, writes each entry's text, so text lands over
     * bars and borders.
     */
    final static void drawOverlay(SceneContext context, int arg) {
        // a non-zero flow flag runs each loop body once before its bound is checked
        int val = client.unusedFlag;

        try {
            drawCount++;
            int auxX = SceneLocLoader.auxCountB;
            int auxY = SceneLocLoader.menuY;
            int auxWidth = SceneLocLoader.lastValue;
            // The box is drawn 3 pixels shorter than SceneLocLoader.menuHeight.
            int auxHeight = -3 + SceneLocLoader.menuHeight;
            int headerHeight = 20;
            // The header tile and its two corners are built once; until both sprite groups are
            // ready, the header is a plain fill.
            if (SharedStateBase.cachedSprite == null || ClientHelper.menuTopLeft == null) {
                if (!Widgets.spriteArchive.isReady(101, SpriteIds.groupId) || !Widgets.spriteArchive.isReady(-70, SceneHelper.sceneCounter)) {
                    // (255 - Notices.flag) << 24 puts the alpha in the top byte, since subtraction
                    // binds tighter than the shift; flag 55 gives 0xC8000000, ORed with the RGB in
                    // LocalizedText.color.
                    context.fillRect(auxX, auxY, auxWidth, headerHeight, (255 - Notices.flag << 24) | LocalizedText.color, 1);
                } else {
                    Sprite tileSprite = Sprite.loadFrameFromGroup(Widgets.spriteArchive, SpriteIds.groupId, 0);
                    SharedStateBase.cachedSprite = context.createImage(tileSprite, true);
                    Sprite cornerSprite = Sprite.loadFrameFromGroup(Widgets.spriteArchive, SceneHelper.sceneCounter, 0);
                    ClientHelper.menuTopLeft = context.createImage(cornerSprite, true);
                    // The corner is flipped after the left image is made, so the flipped copy
                    // becomes the mirrored right corner in menuState.
                    cornerSprite.flipHorizontal();
                    ClientHelper.menuState = context.createImage(cornerSprite, true);

                    if(val != 0) context.fillRect(auxX, auxY, auxWidth, headerHeight, (255 - Notices.flag << 24) | LocalizedText.color, 1);
                }
            }

            // Checked again because the branch above may have just created these images.
            if (SharedStateBase.cachedSprite != null && ClientHelper.menuTopLeft != null) {
                // Counts the whole header tiles that fit between the two corners: width 200,
                // corner 10 and tile 20 give (200 - 20) / 20 = 9.
                int topCount = (-(ClientHelper.menuTopLeft.getPaddedHeight() * 2) + auxWidth) / SharedStateBase.cachedSprite.getPaddedHeight();
                int topTile = 0;

                boolean skipCheck = val != 0;
                // XOR with -1 is bitwise NOT, which reverses order, so this tests topTile <
                // topCount.
                while (skipCheck || (topTile ^ 0xffffffff) > (topCount ^ 0xffffffff)) {
                    skipCheck = false;
                    // x - -c - -(t * w) is x + c + t * w, so tiles start right after the left
                    // corner.
                    SharedStateBase.cachedSprite.draw(auxX - - ClientHelper.menuTopLeft.getPaddedHeight() - -(topTile * SharedStateBase.cachedSprite.getPaddedHeight()), auxY);
                    topTile++;
                }

                ClientHelper.menuTopLeft.draw(auxX, auxY);
                // Placed so the right corner's edge meets auxX + auxWidth.
                ClientHelper.menuState.draw(-ClientHelper.menuState.getPaddedHeight() + auxX + auxWidth, auxY);
            }

            Mixer.fontRenderer.drawText(Panel.texts.get((byte) -127, LocalizedText.language), 0, auxY + 14, BufferHolder.defaultColor | 0xff000000, -1, auxX + 3);
            // The body starts under the 20-pixel header and is auxHeight - 20 tall.
            context.fillRect(auxX, auxY + headerHeight, auxWidth, -headerHeight + auxHeight, (255 - Notices.flag << 24) | LocalizedText.color, 1);
            int mouseX = Projectile.mouse.getX((byte) -118);
            int mouseY = Projectile.mouse.getY(arg + 60);
            int row = 0;

            MenuEntry entry;
            boolean skipEntryCheck = val != 0;
            for (entry = (MenuEntry) MenuState.entries.advanceFirst((byte) 61); skipEntryCheck || entry != null; entry = (MenuEntry) MenuState.entries.nextCursor(47)) {
                skipEntryCheck = false;
                // Rows are laid out bottom-up from Cache.count; with count 3 and auxY 100, rows 0,
                // 1 and 2 get rowY 165, 149 and 133.
                int rowY = (auxY + headerHeight + 13 - -(16 * (-row - 1 + Cache.count)));
                row++;
                // The mouse must be strictly inside the box horizontally and between rowY - 13 and
                // rowY + 4; only highlighted entries get the 16-pixel bar.
                if (auxX < mouseX && auxX + auxWidth > mouseX && (rowY - 13) < mouseY && mouseY < rowY + 4 && entry.highlighted) {
                    context.fillRect(auxX, -12 + rowY, auxWidth, 16, (255 - MonoRowCache.frameCount << 24) | ObjectDefinition.unusedCount, 1);
                }
            }

            // The bottom and side border images are built once, only after all three sprite groups
            // are ready; until then no border is drawn.
            if ((ClientHelper.menuBottom == null || SceneRenderer.sceneCache == null || ClientHelper.menuBottomLeft == null)
                    && Widgets.spriteArchive.isReady(71, Options.menuGroup) && Widgets.spriteArchive.isReady(-41, QueuedUpdate.groupId)
                    && Widgets.spriteArchive.isReady(114, LoadingScreen.fadeLevel)) {
                Sprite sideSprite = Sprite.loadFrameFromGroup(Widgets.spriteArchive, QueuedUpdate.groupId, 0);

                SceneRenderer.sceneCache = context.createImage(sideSprite, true);
                // Flipping after the left image is made yields the right side column; the bottom
                // corner is mirrored the same way below.
                sideSprite.flipHorizontal();
                ClientHelper.menuSideRight = context.createImage(sideSprite, true);
                ClientHelper.menuBottom = context.createImage(Sprite.loadFrameFromGroup(Widgets.spriteArchive, Options.menuGroup, 0), true);
                Sprite bottomSprite = Sprite.loadFrameFromGroup(Widgets.spriteArchive, LoadingScreen.fadeLevel, 0);

                ClientHelper.menuBottomLeft = context.createImage(bottomSprite, true);
                bottomSprite.flipHorizontal();
                ClientHelper.menuBottomRight = context.createImage(bottomSprite, true);
            }

            if (ClientHelper.menuBottom != null && SceneRenderer.sceneCache != null && ClientHelper.menuBottomLeft != null) {
                // The same fit count as the header, but with the bottom-left corner and the bottom
                // tile.
                int bottomCount = (-(ClientHelper.menuBottomLeft.getPaddedHeight() * 2) + auxWidth) / ClientHelper.menuBottom.getPaddedHeight();
                int bottomTile = 0;

                boolean skipBottomCheck = val != 0;
                while (skipBottomCheck || (bottomTile ^ 0xffffffff) > (bottomCount ^ 0xffffffff)) {
                    skipBottomCheck = false;
                    // y = auxY + auxHeight - tile height, so the bottom row sits flush with the
                    // box's bottom edge.
                    ClientHelper.menuBottom.draw(auxX - - ClientHelper.menuBottomLeft.getPaddedHeight() + bottomTile * ClientHelper.menuBottom.getPaddedHeight(), auxY - - auxHeight + -ClientHelper.menuBottom.getPaddedWidth());
                    bottomTile++;
                }

                // Side tiles fill from under the header to above the bottom corner: auxHeight 97,
                // corner 12 and tile 13 give (97 - 20 - 12) / 13 = 5.
                int sideCount = (-ClientHelper.menuBottomLeft.getPaddedWidth() + auxHeight - headerHeight) / SceneRenderer.sceneCache.getPaddedWidth();

                int sideTile = 0;

                boolean skipSideCheck = val != 0;
                while (skipSideCheck || (sideTile ^ 0xffffffff) > (sideCount ^ 0xffffffff)) {
                    skipSideCheck = false;
                    // The left column starts at auxX; the right column is right-aligned to auxX +
                    // auxWidth.
                    SceneRenderer.sceneCache.draw(auxX, auxY - - (sideTile * SceneRenderer.sceneCache.getPaddedWidth()) + headerHeight);
                    ClientHelper.menuSideRight.draw(-ClientHelper.menuSideRight.getPaddedHeight() + auxX + auxWidth, auxY + headerHeight + SceneRenderer.sceneCache.getPaddedWidth() * sideTile);
                    sideTile++;
                }

                ClientHelper.menuBottomLeft.draw(auxX, auxY + auxHeight - ClientHelper.menuBottomLeft.getPaddedWidth());
                ClientHelper.menuBottomRight.draw(-ClientHelper.menuBottomLeft.getPaddedHeight() + auxX - -auxWidth, -ClientHelper.menuBottomLeft.getPaddedWidth() + auxY + auxHeight);
            }

            int line = 0;

            boolean skipLineCheck = val != 0;
            for (entry = (MenuEntry) MenuState.entries.advanceFirst((byte) 61); skipLineCheck || entry != null; entry = (MenuEntry) MenuState.entries.nextCursor(22)) {
                skipLineCheck = false;
                int rowY = auxY + headerHeight + 13 + ((-line - 1 + Cache.count) * 16);
                line++;
                int textColor = BufferHolder.defaultColor | 0xff000000;
                // The same hover test as the first pass; the XOR form here means rowY - 13 <
                // mouseY.
                if (auxX < mouseX && auxX + auxWidth > mouseX && (-13 + rowY ^ 0xffffffff) > (mouseY ^ 0xffffffff) && 4 + rowY > mouseY && entry.highlighted) {
                    textColor = ParticleState.highlight | 0xff000000;
                }

                int[] iImageTags = null;
                // Where the image tags come from depends on entry.opcode: a definition's child ids,
                // an entity's definition, or a loaded model.
                if (!TextInputHandler.isSpecialKey(23, entry.opcode)) {
                    if (StoredMessage.isNpcAction(arg + 111, entry.opcode)) {
                        // The entity index is entry.identifier truncated to int.
                        PlayerEntity entity = CachedTile.tileCache[(int) entry.identifier];
                        if (entity != null) {
                            WidgetDefinition type = entity.definition;
                            // getTransform replaces the type and may return null, hence the check
                            // below.
                            if(type.transformIds != null) type = type.getTransform(arg - 10);
                            if (type != null) iImageTags = type.op160Values;
                        }
                    } else if (BlurEffect.isObjectAction(entry.opcode, -35)) {
                        long key = entry.identifier;
                        ObjectDefinition type = null;
                        // For opcodes other than 1002 the id is the high word masked to 31 bits;
                        // for 1002 it is the low 32 bits: identifier 0x0000000500000009 gives 5 or
                        // 9.
                        if (entry.opcode != 1002) type = ModelCache2.loadModel(0, (int) (key >>> 32 & 2147483647L));
                        else type = ModelCache2.loadModel(0, (int) key);

                        if (type.morphIds != null) type = type.getMorphTarget(6796);

                        if (type != null) {
                            iImageTags = type.animatedMorphs;
                        }
                    }
                } else {
                    iImageTags = SceneController.itemLoader.loadLocation(50, (int) entry.identifier).extraIds;
                }

                // With arg 16, arg ^ 0xffffffef is 16 ^ ~16, which is -1.
                String string = MenuText.getText(entry, arg ^ 0xffffffef);
                if (iImageTags != null) string = string + RenderStateHolder.buildImageTags((byte) -58, iImageTags);

                Mixer.fontRenderer.layoutImageString(FontHolder.font, TextRenderer.images, 0, 0, auxX + 3, rowY, string, textColor);
                if (entry.hasIcon) {
                    // The icon sits 5 pixels past the end of the text, at the same top as the
                    // hover bar.
                    LoginConnector.sharedCache.draw(5 + auxX + Mixer.font.stringWidth(-95, string), -12 + rowY);
                }
            }

            // Any arg other than 16 also clears inputLoadedMessage.
            if (arg != 16) InputHandler.inputLoadedMessage = null;
            // Passes the raw menuHeight, not the 3-pixel-shorter auxHeight; with arg 16, 61 ^ arg
            // is 45.
            BlurEffect.markVisible(SceneLocLoader.menuY, 61 ^ arg, SceneLocLoader.auxCountB, SceneLocLoader.menuHeight, SceneLocLoader.lastValue);
        } catch (RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "la.BA(" + (context != null ? "{...}" : "null") + ',' + arg + ')');
        }
    }


    final static void initWorld(int shift, int planes, int x, int y, int radius, boolean withRegions, boolean withObjects) {
        WorldScale.shift = shift;
        // shift 7 gives tileSize 128 and a half-tile of 64; the next line gives sqrt(64² + 64²) =
        // 90.5, truncated to 90.
        WorldScale.tileSize = 1 << WorldScale.shift;
        NodeCache.lastCode = WorldScale.tileSize >> 1;
        SceneObjectLoader.callsW = (int) Math.sqrt(NodeCache.lastCode * NodeCache.lastCode + NodeCache.lastCode * NodeCache.lastCode);
        MapBounds.sizeX = x;
        MapBounds.sizeY = y;
        ViewConfig.radius = radius;
        // One tile grid and one height layer per plane.
        StaticObject.tileGrid = new Tile[planes][MapBounds.sizeX][MapBounds.sizeY];
        ObjectDefinition.sharedLayers = new HeightLayer[planes];

        // With regions, one extra single-plane tile grid, a flag array and a one-layer cache are
        // allocated; otherwise they are nulled.
        if (withRegions) {
            AnimatedWall.tileGrid = new Tile[1][MapBounds.sizeX][MapBounds.sizeY];
            ViewConfig.tileFlags = new int[MapBounds.sizeX][MapBounds.sizeY];
            MapRegionLoader2.tileObjectCache = new HeightLayer[1];
        } else {
            AnimatedWall.tileGrid = null;
            ViewConfig.tileFlags = null;
            MapRegionLoader2.tileObjectCache = null;
        }

        if (withObjects) {
            // FrameTimer.count is reset in both branches.
            ClientActions.sceneData = new long[planes][x][y];
            GridEntries.objects = new ToneOscillator[65535];
            MapRegionLoader2.boolMaskCache = new boolean[65535];
            FrameTimer.count = 0;
        } else {
            ClientActions.sceneData = null;
            GridEntries.objects = null;
            MapRegionLoader2.boolMaskCache = null;
            FrameTimer.count = 0;
        }

        ConfigReader.selectTables(false);
        ResampleRenderer.queue = new SceneEvent[500];
        ResampleRenderer.tickCount = 0;
        WidgetRenderer.models = new Node[500];
        NodeCounters.created = 0;

        // Heights have one more entry than tiles along x and y: sizeX 104 gives 105.
        client.tileHeights = new int[planes][MapBounds.sizeX + 1][MapBounds.sizeY + 1];
        TimerBase.items = new GroundItem[5000];
        Metrics.counter = 0;

        // Grids centred on the viewer span 2 * radius + 1: radius 25 gives 51, and
        // ResourceCache.visible gets one more, 52.
        GameTick.visibilityGrid = new boolean[ViewConfig.radius + ViewConfig.radius + 1][ViewConfig.radius + ViewConfig.radius + 1];
        ResourceCache.visible = new boolean[ViewConfig.radius + ViewConfig.radius + 2][ViewConfig.radius + ViewConfig.radius + 2];
        Lighting.lit = new boolean[ViewConfig.radius + ViewConfig.radius + 1][ViewConfig.radius + ViewConfig.radius + 1];
        CacheEntry.renderer = null;
    }

    abstract void handleChild(boolean bool, int i, InputHandler child, int j, int k, int l, SceneContext context);

    abstract void processTick(byte i);

    static int refreshCount;

    final static void refresh(int code, int flags) {
        try {
            refreshCount++;

            // The flush runs on every call, before the code check.
            SceneBuilder.cache.flushEntries(3, flags);

            // A code below -9 returns before the overlay is drawn.
            if(code < -9) return;
            // arg 16 keeps inputLoadedMessage and passes -1 to MenuText.getText.
            drawOverlay(StateManager.cachedModel, 16);
        } catch(RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "la.AA(" + code + ',' + flags + ')');
        }
    }

    public static void clearCache(int key) {
        try {
            cachedPixels = null;
            inputLoadedMessage = null;
            locAnimForwardPacket = null;

            // Only key 14793 also clears optionFlagsPacket.
            if(key != 14793) return;
            InputHandler.optionFlagsPacket = null;
        } catch(RuntimeException ex) {
            throw PacketBuffer.wrapError(ex, "la.EA(" + key + ')');
        }
    }

    static LocalizedText inputLoadedMessage = new LocalizedText(
        "Loaded input handler",
        "Eingabeprozedur geladen.",
        "Gestionnaire de saisie chargé",
        "Gerenciador de entradas carregado"
    );
    static int callCount;
    static int drawCount;
    static ClientActions optionFlagsPacket = new ClientActions(65, 14);
    static int[] cachedPixels;
    static boolean inputEnabled = false;
    static ClientActions locAnimForwardPacket = new ClientActions(48, 14);
}
