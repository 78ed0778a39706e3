/**
 * Static helpers that draw into ToolkitModel.pixelRows within clip bounds taken from Raster and
 * ClientState: a clipped rectangle outline, a thick outline made of nested outlines, and a circle
 * drawn as horizontal spans through Raster.fillSpan. The other helpers read world populations from
 * a stream, look up a tile's action cursor, set a tile's cursor and handler, and draw menus for
 * the windows in a queue. Several methods count their calls in static counters. Most wrap any
 * RuntimeException through PacketBuffer.wrapError with their arguments. Several loops switch on
 * controlFlag, read from client.unusedFlag, and the comments below trace the case where it is
 * zero.
 */
class PixelRenderer2 extends RenderBase {

    static int updateCalls;
    static int readCalls;
    static int fillCalls;
    static int circleCalls;
    static int lookupCalls;

    /**
     * Draws the outline of the rectangle top..bottom by startX..endX. Each x is clamped to the
     * clip, and a side column is drawn only when its x was already inside. The top and bottom rows
     * are drawn only when they lie inside the clip. Example with horizontal clip 0..99: startX -5
     * and endX 50 clamp startX to 0, so the edge rows run 0..50 and only column 50 gets a side.
     */
    static final void fillRegion(int top, int startX, byte marker, int endX, int bottom, int color) {
        int controlFlag = client.unusedFlag;
        try {
            fillCalls++;
            if (marker > -126) {
                getParamInt(null, -105, -106);
            }

            // ~a < ~b means a > b, so this returns when the rectangle lies wholly below or wholly
            // above the clip.
            if (~top < ~Raster.clipBottom || ~ClientState.clipTop < ~bottom) {
                return;
            }
            int endVisible;
            endCheck: {
                // endVisible is 1 only when endX is inside clipLeft..clipRight. Otherwise endX is
                // clamped to the nearer clip edge.
                if (Raster.clipLeft <= endX) {
                    if (Raster.clipRight >= endX) {
                        endVisible = 1;
                        if (controlFlag == 0) {
                            break endCheck;
                        }
                    }
                    endVisible = 0;
                    endX = Raster.clipRight;
                    if (controlFlag != 0) {
                        endVisible = 0;
                        endX = Raster.clipLeft;
                    }
                } else {
                    endVisible = 0;
                    endX = Raster.clipLeft;
                }
            }
            int startVisible;
            startCheck: {
                // The same clamp for startX: left of the clip goes to clipLeft, right of it to
                // clipRight, and only an in-range x keeps startVisible at 1.
                if (Raster.clipLeft > startX) {
                    startX = Raster.clipLeft;
                    startVisible = 0;
                    if (controlFlag == 0) {
                        break startCheck;
                    }
                }
                if (~startX < ~Raster.clipRight) {
                    startX = Raster.clipRight;
                    startVisible = 0;
                    if (controlFlag != 0) {
                        startVisible = 1;
                    }
                } else {
                    startVisible = 1;
                }
            }
            // A top row above the clip is clamped and not drawn. Otherwise the row is drawn and
            // top moves down one so the sides skip it.
            if (ClientState.clipTop > top) {
                top = ClientState.clipTop;
                if (controlFlag != 0) {
                    Raster.fillSpan(125, ToolkitModel.pixelRows[top++], startX, color, endX);
                }
            } else {
                Raster.fillSpan(125, ToolkitModel.pixelRows[top++], startX, color, endX);
            }
            // The same for the bottom row, which moves up one after it is drawn.
            if (Raster.clipBottom < bottom) {
                bottom = Raster.clipBottom;
                if (controlFlag != 0) {
                    Raster.fillSpan(127, ToolkitModel.pixelRows[bottom--], startX, color, endX);
                }
            } else {
                Raster.fillSpan(127, ToolkitModel.pixelRows[bottom--], startX, color, endX);
            }
            // Only the first matching branch runs, because each loop ends with return. check
            // alternates between the bound test and drawing one row, covering rows top..bottom
            // inclusive.
            if (endVisible != 0 && startVisible != 0) {
                int row = top;
                boolean check = controlFlag == 0;
                while (true) {
                    if (check) {
                        // ~bottom > ~row means row > bottom.
                        if (~bottom > ~row) {
                            return;
                        }
                        check = false;
                        continue;
                    }
                    int[] pixels = ToolkitModel.pixelRows[row];
                    pixels[startX] = color;
                    pixels[endX] = color;
                    row++;
                    check = true;
                }
            }
            if (endVisible != 0) {
                int row = top;
                boolean check = controlFlag == 0;
                while (true) {
                    if (check) {
                        if (~bottom > ~row) {
                            return;
                        }
                        check = false;
                    } else {
                        ToolkitModel.pixelRows[row][endX] = color;
                        row++;
                        check = true;
                    }
                }
            }
            if (startVisible != 0) {
                int row = top;
                boolean check = controlFlag == 0;
                while (true) {
                    if (check) {
                        if (row > bottom) {
                            return;
                        }
                        check = false;
                        continue;
                    }
                    ToolkitModel.pixelRows[row][startX] = color;
                    row++;
                    check = true;
                }
            }
            return;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ub.I(" + top + ',' + startX + ',' + marker + ',' + endX + ',' + bottom + ',' + color + ')');
        }
    }

    /**
     * Only marker 31368 performs a lookup, and any other marker returns 114 at once. It returns -1
     * when the option index is not enabled and the tile has no optionHandler. It returns
     * actionCursors[index] when that array exists and is long enough, and -1 otherwise.
     */
    static final int getParamInt(CachedTile tile, int marker, int index) {
        try {
            if (marker != 31368) {
                return 114;
            }
            lookupCalls++;
            if (!client.getOptions(tile).isEnabled(index, 36) && tile.optionHandler == null) {
                return -1;
            } else if (tile.actionCursors != null && tile.actionCursors.length > index) {
                return tile.actionCursors[index];
            } else {
                return -1;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ub.K(" + (tile != null ? "{...}" : "null") + ',' + marker + ',' + index + ')');
        }
    }

    /**
     * Draws a circle row by row. The centre row gets half-width radius. Each step of x then draws
     * rows centerY±x with half-width y, and each drop of y draws rows centerY±y with half-width x.
     * The loop runs only when marker is 7083. Example, radius 2: rows cy±1 get half-width 2 and
     * then 1, rows cy±2 get half-width 1, and the loop ends when x reaches 2.
     */
    static final void drawCircleOutline(int centerX, int marker, int radius, int centerY, int color) {
        try {
            circleCalls++;
            int x = 0;
            int y = radius;
            int error = -radius;
            int step = -1;
            int right = MathUtil.median(Raster.clipLeft, Raster.clipRight, centerX + radius, -3);
            int left = MathUtil.median(Raster.clipLeft, Raster.clipRight, centerX - radius, marker ^ 0xFFFFE456);
            if (ClientState.clipTop <= centerY && centerY <= Raster.clipBottom) {
                Raster.fillSpan(126, ToolkitModel.pixelRows[centerY], right, color, left);
            }
            if (marker != 7083) {
                return;
            }
            while (~x > ~y) {
                // step runs through the odd numbers 1, 3, 5 and so on, so error grows by the
                // square of x. ~error < -1 means error > 0, which is when y must shrink.
                error += (step += 2);
                if (~error < -1) {
                    y--;
                    // the shift distance masks to 1
                    error -= y << -1620804255;
                    int upperRow = centerY - y;
                    int lowerRow = centerY + y;
                    // The pair of rows is skipped when both lie outside the vertical clip, and
                    // each row is then checked on its own.
                    if (~ClientState.clipTop >= ~lowerRow && ~Raster.clipBottom <= ~upperRow) {
                        int spanRight = MathUtil.median(Raster.clipLeft, Raster.clipRight, x + centerX, -3);
                        int spanLeft = MathUtil.median(Raster.clipLeft, Raster.clipRight, centerX - x, marker ^ 0xFFFFE456);
                        if (lowerRow <= Raster.clipBottom) {
                            Raster.fillSpan(124, ToolkitModel.pixelRows[lowerRow], spanRight, color, spanLeft);
                        }
                        if (ClientState.clipTop <= upperRow) {
                            Raster.fillSpan(127, ToolkitModel.pixelRows[upperRow], spanRight, color, spanLeft);
                        }
                    }
                }
                int upperRow = centerY - ++x;
                int lowerRow = centerY + x;
                if (~ClientState.clipTop >= ~lowerRow && ~Raster.clipBottom <= ~upperRow) {
                    int spanRight = MathUtil.median(Raster.clipLeft, Raster.clipRight, y + centerX, -3);
                    int spanLeft = MathUtil.median(Raster.clipLeft, Raster.clipRight, centerX + -y, -3);
                    if (Raster.clipBottom >= lowerRow) {
                        Raster.fillSpan(124, ToolkitModel.pixelRows[lowerRow], spanRight, color, spanLeft);
                    }
                    if (~upperRow <= ~ClientState.clipTop) {
                        Raster.fillSpan(124, ToolkitModel.pixelRows[upperRow], spanRight, color, spanLeft);
                    }
                }
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ub.G(" + centerX + ',' + marker + ',' + radius + ',' + centerY + ',' + color + ')');
        }
    }

    static final void setComponentImages(int x, int y, int plane, BaseNode cursor, BaseNode handler) {
        // Does nothing when no tile exists at that position.
        Tile tile = TileUtil.getTile(x, y, plane);
        if (tile != null) {
            tile.cursor = cursor;
            tile.handler = handler;
        }
    }

    /**
     * Reads WorldEntry.count records, each an unsigned byte slot and an unsigned short population,
     * with 65535 stored as -1. Records for empty slots are still read, so the stream stays
     * aligned.
     */
    static final void readSettingValues(int marker, ByteStream stream) {
        int controlFlag = client.unusedFlag;
        try {
            int index = 0;
            boolean check = controlFlag == 0;
            while (true) {
                if (check) {
                    // ~count >= ~index means index >= count.
                    if (~WorldEntry.count >= ~index) {
                        int guard = 113 % ((-4 - marker) / 38);
                        readCalls++;
                        return;
                    }
                    check = false;
                } else {
                    int slot = stream.readUnsignedByte(true);
                    int value = stream.readUnsignedShort(-106);
                    if (value == 65535) {
                        value = -1;
                    }
                    if (WorldEntry.bySlot[slot] != null) {
                        WorldEntry.bySlot[slot].population = value;
                    }
                    index++;
                    check = true;
                }
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ub.L(" + marker + ',' + (stream != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Refreshes the display, stops while ConnectionState.pinging is set, and otherwise walks the
     * queue from advanceFirst through nextCursor until null. For each window it loads the frame
     * for the window's slot and draws its menu when the frame is valid and Handler.canHandle
     * accepts it. Every queue entry must be a PanelWindow for the casts to succeed.
     */
    static final void updateWidgets(int x, int y, byte marker, SceneContext context, NodeQueue queue) {
        int controlFlag = client.unusedFlag;
        try {
            Display.refresh((byte) 4);
            updateCalls++;
            if (marker != -29) {
                fillRegion(120, -124, (byte) 102, 44, 23, -1);
            }
            if (ConnectionState.pinging) {
                return;
            }
            PanelWindow window = (PanelWindow) queue.advanceFirst((byte) 61);
            boolean check = controlFlag == 0;
            while (true) {
                if (check) {
                    if (window == null) {
                        return;
                    }
                    check = false;
                } else {
                    FrameInfo frame = SceneObjectLoader.loadFrame(window.slot, marker + 65);
                    if (Validator.isValid(frame, (byte) 84) && Handler.canHandle(-19168, context, frame, x, y, window)) {
                        ClientActions.drawMenu(frame, window, 16333, context);
                    }
                    window = (PanelWindow) queue.nextCursor(-118);
                    check = true;
                }
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ub.J(" + x + ',' + y + ',' + marker + ',' + (context != null ? "{...}" : "null") + ',' + (queue != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * A rectangle outline thickness pixels wide, clipped to the raster clip (Projectile.drawRect
     * uses it when the rectangle crosses the clip): one fillRegion outline per pixel of thickness,
     * each one pixel further in, until the outlines meet. The first argument is not used.
     */
    static final void drawThickOutline(byte dummy, int top, int colour, int left, int bottom, int thickness, int right) {
        thickOutlineCount++;
        // Stops at thickness outlines or once opposite edges would cross. For example, left 10,
        // right 13 and thickness 5 draw insets 0 (10..13) and 1 (11..12), and stop at inset 2.
        // Right is passed as fillRegion's start and left as its end.
        for (int inset = 0; inset < thickness && left + inset <= right - inset && top + inset <= bottom - inset; inset++)
            fillRegion(top + inset, right - inset, (byte) -128, left + inset, bottom - inset, colour);
    }

    static int thickOutlineCount;
}
