/*
 * Holds client-wide counters and flags, opens urls through the applet in one of four modes, clears
 * every client cache in one fixed sequence, and draws one map label. The label code takes an icon
 * and optional wrapped text from a FrameInfo, pins them inside the MapRegion screen bounds,
 * rotates the icon back towards the PanelWindow's own position, and queues a HitRegion on
 * Interface.hitRegions. Every method passes a RuntimeException to PacketBuffer.wrapError with a
 * tag naming the method and its arguments. Most methods also bump a static call counter.
 */
import java.net.URL;

/**
 * Instances pair a private value with a public index; every other member is static and shared by
 * all callers.
 */
final class ClientActions {
    /**
     * Call counters: each method raises its own one once per call (readCalls in getValue,
     * dispatchCount in dispatch, layoutCalls in drawMenu, and so on).
     */
    static int toStringCalls ;
    int index ;
    static int actionCount ;
    static int layoutCalls ;
    static int openCalls ;
    /**
     * Dropped to null by reset; no shown method reads it.
     */
    static long[][][] sceneData = (long[][][]) null;
    static int tabCalls ;
    static int readCalls ;
    static int frameCount ;
    static int initCalls ;
    static int dispatchCount ;
    /**
     * Returns the value given to the constructor; a false flag first triggers sendCommand with
     * fixed arguments before the read.
     */
    final int getValue(boolean flag) {
        try {
            readCalls++;
            if (!flag) {
                sendCommand((byte) 30, -73);
            }
            return this.value;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wl.H(" + flag + ')');
        }
    }

    /**
     * Set only in the constructor and read only by getValue.
     */
    private int value ;
    static {
        state = 1;
        pendingAction = -1;
    }
    /**
     * Builds a QueuedUpdate of type 9 carrying value and submits it at once; a dummy below -67
     * returns right after the submit, any other dummy goes on to drawMenu with null arguments.
     */
    static final void dispatch(int value, byte dummy) {
        try {
            dispatchCount++;
            QueuedUpdate.create(9, (byte) 96, value).submit(-17451);
            if (dummy < -67) {
                return;
            }
            drawMenu(null, null, 23, null);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wl.E(" + value + ',' + dummy + ')');
        }
    }

    // The walk destination flag on the minimap: pendingAction is its local tile y (CachedTile's
    // ClientActions.flagY), flagX its local tile x, 0 for no flag (CachedTile's HintArrow.flagX,
    // MapRegionLoader2's DestState.value), and flagAlternate picks the second flag sprite
    // (CachedTile's FlagStyle.alternate, MapRegionLoader2's RenderFlags.flag): a walk clears it,
    // GameTick's update node type 15 sets the flag with it set.
    static int pendingAction ;
    static int flagX;
    static boolean flagAlternate;
    /**
     * Dropping sceneData is unconditional; only a dummy other than 32767 also sets state to 84.
     */
    public static void reset(int dummy) {
        try {
            if (dummy != 32767) {
                state = 84;
            }
            sceneData = (long[][][]) null;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wl.F(" + dummy + ')');
        }
    }

    /**
     * Counts the call, then has MapDimensions.commandQueue flush entries with the given value.
     */
    static final void sendCommand(byte dummy, int value) {
        try {
            actionCount++;
            int unusedResult = 22 / ((dummy - -20) / 51);
            MapDimensions.commandQueue.flushEntries(3, value);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wl.A(" + dummy + ',' + value + ')');
        }
    }

    ClientActions(int value, int index) {
        try {
            this.index = index;
            this.value = value;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wl.<init>(" + value + ',' + index + ')');
        }
    }

    /**
     * Always throws IllegalStateException, which the catch below hands to wrapError with the tag
     * "wl.toString()".
     */
    public final String toString() {
        try {
            toStringCalls++;
            throw new IllegalStateException();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wl.toString(" + ')');
        }
    }

    /**
     * A url open still waiting for its answer, and its url: TextInputHandler.pollSession drops the
     * request at status 1 and opens the url again with mode 2 (a new window) at status 2. Their
     * writer, which starts the request, is in no file yet.
     */
    static DataEntry urlRequest;
    static String requestedUrl;

    /**
     * mode picks the route: 0 hands the url to archive.openInBrowser and returns its entry, 1
     * calls the "openjs" browser bridge, 2 opens a new window, 3 notifies "loggedout" and replaces
     * the whole page. Modes 1 to 3 return a fresh DataEntry whose status is 1 when the call went
     * through and 2 when it threw.
     */
    static final DataEntry openUrl(int dummy, String url, Platform archive, int mode) {
        try {
            openCalls++;
            if (mode == 0) {
                return archive.openInBrowser(url, true);
            }
            int tmp = -37 % ((13 - dummy) / 47);
            if (mode == 1) {
                try {
                    // The url is resolved against the applet's code base, so a relative path opens
                    // beside the applet; a malformed url is caught and gives status 2.
                    BrowserBridge.call("openjs",
                            new Object[]{new URL(archive.applet.getCodeBase(), url).toString()}, archive.applet, (byte) 126);
                    DataEntry entry = new DataEntry();
                    entry.status = 1;
                    return entry;
                } catch (Throwable throwable) {
                    DataEntry entry = new DataEntry();
                    entry.status = 2;
                    return entry;
                }
            }
            // ~mode == -3 holds only for mode 2, since ~2 is -3.
            if (~mode == -3) {
                try {
                    archive.applet.getAppletContext()
                            .showDocument(new URL(archive.applet.getCodeBase(), url), "_blank");
                    DataEntry entry = new DataEntry();
                    entry.status = 1;
                    return entry;
                } catch (Exception exception) {
                    DataEntry entry = new DataEntry();
                    entry.status = 2;
                    return entry;
                }
            }
            // ~mode == -4 holds only for mode 3; the notification runs before the navigation, and
            // the "_top" target replaces the whole window.
            if (~mode == -4) {
                try {
                    BrowserBridge.call(archive.applet, 61, "loggedout");
                } catch (Throwable throwable) {
                    // a failed notification does not stop the navigation
                }
                try {
                    archive.applet.getAppletContext()
                            .showDocument(new URL(archive.applet.getCodeBase(), url), "_top");
                    DataEntry entry = new DataEntry();
                    entry.status = 1;
                    return entry;
                } catch (Exception exception) {
                    DataEntry entry = new DataEntry();
                    entry.status = 2;
                    return entry;
                }
            }
            // Any mode outside 0 to 3 ends here, and the catch wraps the exception like any other.
            throw new IllegalArgumentException();
        } catch (RuntimeException runtimeexception) {
            // The tag shows only "{...}" or "null" for url and archive, never their contents.
            throw PacketBuffer.wrapError(runtimeexception, ("wl.B(" + dummy + ',' + (url != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ',' + mode + ')'));
        }
    }

    /**
     * Clears chat, sound, item, login, scene, map, friend, texture, animation, font, input, varp
     * and interface state one call after another. The five releaseMarked calls on shared pools run
     * only after all the clears.
     */
    static final void resetState(int dummy) {
        try {
            initCalls++;
            ChatHistory.clear(-28);
            SoundCache.clearAll(125);
            GameUtils.flushPending(true);
            SharedState.flushSyncedCaches(-1);
            ItemCache.clear(-68);
            SceneController.itemLoader.flushCaches((byte) -62);
            LoginController.refreshAll(true);
            SceneController.flushAll(-17470);
            WorldMap.reset(0);
            FriendList.clear((byte) -87);
            // Only a dummy below 28 moves pendingAction; any other leaves the walk flag as it was.
            if (dummy < 28) {
                pendingAction = -71;
            }
            TextureCache.clear(-4540);
            PlayerAppearance.clearStatics(true);
            AnimationCache.clear(10663);
            FontCache.clear((byte) 121);
            CameraPath.advanceTick((byte) -81);
            KeyboardState.reset(10);
            SceneSettings.flushCache(74);
            MouseState.reset(true);
            SpotAnimCache.clear((byte) -122);
            VarpCache.clear(1);
            FriendList.clearIgnores((byte) 62);
            InterfaceCache.clear(4);
            Crc32Table.flush(2198);
            GameThread.pool.releaseMarked((byte) 108);
            PlayerAppearance.cache.releaseMarked((byte) -74);
            BlurEffect.cacheSlots.releaseMarked((byte) 77);
            NodeQueue.cache.releaseMarked((byte) 117);
            Panel.drawBuffer.releaseMarked((byte) 29);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wl.D(" + dummy + ')');
        }
    }

    /**
     * Hands back MapRegion.localPlayer, counting the call in tabCalls.
     */
    static final Renderer2D getSharedTab(int dummy) {
        try {
            if (dummy > -64) {
                getSharedTab(-37);
            }
            tabCalls++;
            return MapRegion.localPlayer;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, "wl.G(" + dummy + ')');
        }
    }

    static int mainCalls ;
    /**
     * The archive and target are stored before anything else, so they stay set even if the
     * dispatch below throws; only mode 5 skips that dispatch of value 70.
     */
    static final void applyState(int mode, DrawTarget target, Archive archive) {
        try {
            SpriteSequence.modelArchive = archive;
            mainCalls++;
            Actor.sceneBuffer = target;
            if (mode != 5) {
                dispatch(70, (byte) 43);
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, ("wl.I(" + mode + ',' + (target != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Starts at 1; reset sets it to 84 and drawMenu to 11, each only for an unexpected dummy.
     */
    static int state ;
    /**
     * Does nothing when frame has no icon for target. Otherwise it sizes the icon, measures the
     * text and clamps both to the screen. It then draws the icon, label box and rows, and records
     * a HitRegion when the frame has an action or text.
     */
    static final void drawMenu(FrameInfo frame, PanelWindow panel, int dummy, SceneContext target) {
        int unusedFlag = client.unusedFlag;
        try {
            layoutCalls++;
            Bitmap icon = frame.getIcon(target, 116);
            if (icon == null) {
            } else {
                int iconSize = icon.getWidth();
                // ~height < ~size means height > size, so iconSize ends as the larger side: a 20
                // by 30 icon gives 30.
                if (~icon.getHeight() < ~iconSize) {
                    iconSize = icon.getHeight();
                }
                int margin = 10;
                int iconX = panel.widthHint;
                int iconY = panel.frameIndex;
                int lineCount = 0;
                int maxLineWidth = 0;
                int textHeight = 0;
                if (frame.text != null) {
                    // wrap fills TextRenderer.lines and returns how many lines it used; both later
                    // loops read from that shared array.
                    lineCount = ItemDefinition.mapLabelFont.wrap(null, null, (byte) 96, frame.text,
                            TextRenderer.lines);
                    int lineIndex = 0;
                    int scanFlag;
                    if (unusedFlag != 0) {
                        scanFlag = 0;
                    } else {
                        scanFlag = 1;
                    }
                    // Measure the widest line and the total text height
                    while (true) {
                        // scanFlag alternates a bound check (1) with measuring one line (0). At
                        // the end the height is lines times line height plus half the descent: 3
                        // lines of 12 with descent 4 give 38.
                        if (scanFlag != 0) {
                            if (lineCount <= lineIndex) {
                                textHeight = lineCount * ItemDefinition.mapLabelFont.getLineHeight()
                                        + (ItemDefinition.mapLabelFont.getDescent() / 2);
                                break;
                            }
                            scanFlag = 0;
                        } else {
                            String line = TextRenderer.lines[lineIndex];
                            // All lines but the last lose their four trailing characters
                            if (~lineIndex > ~(lineCount - 1)) {
                                line = line.substring(0, -4 + line.length());
                            }
                            int lineWidth = ItemDefinition.mapLabelFont.stringWidth(line);
                            if (lineWidth > maxLineWidth) {
                                maxLineWidth = lineWidth;
                            }
                            lineIndex++;
                            scanFlag = 1;
                        }
                    }
                }
                // The label centre starts half an icon to the right of the panel's x, level with
                // its y.
                int textX = panel.widthHint - -(iconSize / 2);
                int textY = panel.frameIndex;
                if (dummy != 16333) {
                    state = 11;
                }
                // Keep the icon inside the visible area horizontally
                if (~(MapRegion.screenLeft - -iconSize) < ~iconX) {
                    iconX = MapRegion.screenLeft;
                    textX = margin + (MapRegion.screenLeft
                            - (-(iconSize / 2) + -(maxLineWidth / 2) - 5));
                } else if (iconX > MapRegion.screenRight + -iconSize) {
                    iconX = -iconSize + MapRegion.screenRight;
                    textX = (-margin + (-(iconSize / 2) + MapRegion.screenRight))
                            + (-(maxLineWidth / 2) - 5);
                    if (unusedFlag != 0) {
                        iconX = MapRegion.screenLeft;
                        textX = (margin + (MapRegion.screenLeft
                                - (-(iconSize / 2) + -(maxLineWidth / 2) - 5)));
                    }
                }
                // Keep the icon inside the visible area vertically
                if (iconSize + MapRegion.screenTop > iconY) {
                    textY = (margin + MapRegion.screenTop
                            - -(iconSize / 2));
                    iconY = MapRegion.screenTop;
                } else if (~(-iconSize
                        + MapRegion.screenBottom) > ~iconY) {
                    // Near the bottom the text is also lifted by its whole height, so its last row
                    // stays above the pinned icon.
                    iconY = -iconSize + MapRegion.screenBottom;
                    textY = (-margin + -(iconSize / 2)
                            + (MapRegion.screenBottom - textHeight));
                    if (unusedFlag != 0) {
                        textY = (margin + MapRegion.screenTop
                                - -(iconSize / 2));
                        iconY = MapRegion.screenTop;
                    }
                }
                // Draw the icon rotated towards the panel's original position
                icon.drawRotated(iconX + (iconSize / 2.0F), iconSize / 2.0F + iconY,
                        4096, (((int) (Math.atan2((-panel.widthHint + iconX),
                                (-panel.frameIndex + iconY))
                                / Math.PI * 32767.0)) & 65535));
                // -2 is left in all four label bounds when there is no text, and those values go
                // into the HitRegion unchanged.
                int labelLeft = -2;
                int labelRight = -2;
                int labelTop = -2;
                int labelBottom = -2;
                if (frame.text != null) {
                    labelTop = textY;
                    labelLeft = -(maxLineWidth / 2) - 5 + textX;
                    // The box runs from the first row's y to lines times line height plus 3 below
                    // it. It is the widest line plus 5 pixels on each side: textX 55 and width 60
                    // give left 20 and right 90.
                    labelBottom = labelTop - -(ItemDefinition.mapLabelFont.getLineHeight() * lineCount) + 3;
                    labelRight = (maxLineWidth + labelLeft - -10);
                    // A fillColor of 0 means no fill; width and height are passed as right minus
                    // left and bottom minus top.
                    if (frame.fillColor != 0) {
                        target.blendRect(-labelLeft + labelRight, frame.fillColor, -textY + labelBottom, labelLeft,
                                textY, (byte) -119);
                    }
                    // ~borderColor != -1 means borderColor != 0, so 0 also means no border.
                    if (~frame.borderColor != -1) {
                        target.drawRect(labelBottom - textY, labelLeft, frame.borderColor, textY, -17638,
                                -labelLeft + labelRight);
                    }
                    int rowIndex = 0;
                    int drawFlag;
                    if (unusedFlag != 0) {
                        drawFlag = 0;
                    } else {
                        drawFlag = 1;
                    }
                    // Same alternation as the measuring loop: each drawn row moves textY down one
                    // line height, and trimming keeps drawn rows equal to measured ones.
                    while (true) {
                        if (drawFlag == 0) {
                            String row = TextRenderer.lines[rowIndex];
                            if (~rowIndex > ~(-1 + lineCount)) {
                                row = row.substring(0, -4 + row.length());
                            }
                            ItemDefinition.mapLabelFont.drawString(target, row, textX, textY,
                                    frame.textColor, true);
                            textY += ItemDefinition.mapLabelFont.getLineHeight();
                            rowIndex++;
                            drawFlag = 1;
                            continue;
                        }
                        // ~count >= ~row means row >= count, which ends the loop.
                        if (~lineCount >= ~rowIndex) {
                            break;
                        }
                        drawFlag = 0;
                    }
                }
                // ~actionId != 0 means actionId != -1; a frame with neither an action nor text
                // gets no hit region.
                if (~frame.actionId != 0 || frame.text != null) {
                    // The icon bounds extend half the icon size on each side of iconX and iconY.
                    int halfSize = iconSize >> 1;
                    HitRegion region = new HitRegion(panel);
                    region.iconMaxY = iconY - -halfSize;
                    region.labelRight = labelRight;
                    region.labelLeft = labelLeft;
                    region.iconMinX = iconX + -halfSize;
                    region.labelTop = labelTop;
                    region.iconMaxX = iconX - -halfSize;
                    region.iconMinY = -halfSize + iconY;
                    region.labelBottom = labelBottom;
                    Interface.hitRegions.addLast(dummy - 16291, region);
                }
            }
        } catch (RuntimeException runtimeexception) {
            // As in the other tags, object arguments show only whether they were null.
            throw PacketBuffer.wrapError(runtimeexception, (("wl.C(" + (frame != null ? "{...}" : "null") + ',' + (panel != null ? "{...}" : "null") + ',' + dummy + ',') + (target != null ? "{...}" : "null") + ')'));
        }
    }
}
