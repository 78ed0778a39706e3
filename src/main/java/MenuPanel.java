/**
 * A Drawable that keeps four geometry values and draws them scaled by 12-bit fixed-point factors,
 * plus static helpers for the loading screen, a queue of ModelLoader records and interface
 * updates. Java reduces every shift count in the draw methods to its low five bits, which gives
 * 12. So a factor of 4096 keeps a value unchanged and 2048 halves it. drawPanel paints the centred
 * title art and a progress bar from LoadProgress.percent. updateRecord finds or creates a
 * ModelLoader by four keys and overwrites its payload, and clearTables can drop the static tables.
 */
final class MenuPanel extends Drawable {
    static int updateCount;
    static int buttonCount;
    private int sizeY;
    static int[] colorBuffer;
    static int hideCount;
    static int redrawCount;
    private int scaleX;
    static int slotCount;
    static int lastTime;
    static int frameCount;
    static int mode;
    static int layoutCount;
    static int moveCount;
    private int sizeX;
    private int offsetX;
    static int resetCount;
    static int[] sizes;
    /**
     * Fifteen entries; indices 0 and 13 keep their default 0, and the rest hold values from 1 to
     * 4.
     */
    static int[] tierTable;

    static {
        sizes = new int[]{16, 32, 64, 128};
        colorBuffer = new int[4];
        tierTable = new int[15];
        tierTable[1] = 1;
        tierTable[2] = 2;
        tierTable[3] = 2;
        tierTable[4] = 1;
        tierTable[5] = 1;
        tierTable[6] = 2;
        tierTable[7] = 3;
        tierTable[8] = 1;
        tierTable[9] = 3;
        tierTable[10] = 3;
        tierTable[11] = 4;
        tierTable[12] = 2;
        tierTable[14] = 4;
    }

    /**
     * scaledX and scaledWidth scale with value, while offX and scaledHeight scale with scale; the
     * result goes to SubInterface.routeDraw in the inherited colour. Example: scaleX 200 and value
     * 2048 give 200 * 2048 >> 12 = 100.
     */
    final void drawSized(int scale, byte tier, int value) {
        try {
            updateCount++;
            int scaledX = value * this.scaleX >> 1881011308;
            if (tier > -35)
                drawPanel(123, false, 115, -56, null, -91, null);
            int scaledWidth = value * this.sizeX >> -336702964;
            int offX = this.offsetX * scale >> -2013826100;
            int scaledHeight = scale * this.sizeY >> 1863257164;
            SubInterface.routeDraw(scaledX, scaledHeight, scaledWidth, this.colour, offX, 27);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.C(" + scale + ',' + tier + ',' + value + ')');
        }
    }

    /**
     * Find-or-create: the first queued record whose vertexCount, offsetX, shadeLevel and animFrame
     * equal z, type, x and variant is reused, so later records with the same keys are never
     * updated. A guard above -50 also sets mode to 84.
     */
    static final void updateRecord(int type, int objectId, int z, int x, int guard, int valueB, int valueC, int variant, int delay, int duration) {
        try {
            do {
                layoutCount++;
                if (guard > -50)
                    mode = 84;
                ModelLoader result = null;
                ModelLoader rec = (ModelLoader) ModelLoader.queue.advanceFirst((byte) 61);
                boolean firstPass = client.unusedFlag != 0;
                while (firstPass || rec != null) {
                    firstPass = false;
                    // ~a != ~b holds exactly when a != b, so this is a plain four-key mismatch
                    // test that moves the cursor on.
                    if (~z != ~rec.vertexCount || ~rec.offsetX != ~type || rec.shadeLevel != x || rec.animFrame != variant) {
                        rec = (ModelLoader) ModelLoader.queue.nextCursor(-121);
                        continue;
                    }
                    result = rec;
                    break;
                }
                // A new record gets its four keys first and is resolved by
                // SceneRenderer.resolveRenderable before it is appended at the queue tail, where a
                // later lookup can find it.
                if (result == null) {
                    result = new ModelLoader();
                    result.animFrame = variant;
                    result.vertexCount = z;
                    result.offsetX = type;
                    result.shadeLevel = x;
                    SceneRenderer.resolveRenderable(result, 0);
                    ModelLoader.queue.addLast(42, result);
                }
                // The payload fields are overwritten on both found and new records, and the keys
                // are left as they were.
                do {
                    result.faceCount = objectId;
                    result.cacheHits = delay;
                    result.baseSize = valueB;
                    result.flags = valueC;
                    result.lastIndex = duration;
                } while (false);
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.J(" + type + ',' + objectId + ',' + z + ',' + x + ',' + guard + ',' + valueB + ',' + valueC + ',' + variant + ',' + delay + ',' + duration + ')');
        }
    }

    /**
     * Positions are scaled before the z check, but when z is false the method returns without
     * drawing. Here x and width scale with scale while offset and height scale with value, the
     * reverse of drawSized.
     */
    final void drawOffset(boolean z, int scale, int value) {
        try {
            redrawCount++;
            int scaledX = scale * this.scaleX >> -1520011732;
            int scaledWidth = scale * this.sizeX >> -2084266900;
            if (!z)
                return;
            Projectile.drawRect(value * this.offsetX >> 1283849132, secondaryColour, scaledX, value * this.sizeY >> 390458252, alpha, scaledWidth, 121);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.A(" + z + ',' + scale + ',' + value + ')');
        }
    }

    /**
     * With z true this first queues or updates a record with fixed values; because 91 is above
     * -50, that call also sets mode to 84.
     */
    static final void reset(boolean z) {
        try {
            do {
                if (z)
                    updateRecord(101, 120, 3, -77, 91, -49, 13, 102, -6, -21);
                MenuState.active.releaseMarked((byte) -96);
                hideCount++;
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.I(" + z + ')');
        }
    }

    /**
     * sizes and colorBuffer are always dropped; tierTable survives only when keepTiers is true.
     */
    public static void clearTables(boolean keepTiers) {
        try {
            sizes = null;
            colorBuffer = null;
            if (keepTiers)
                return;
            tierTable = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.K(" + keepTiers + ')');
        }
    }

    /**
     * colorBuffer is dropped only when b1 is at most 76. The layout pass runs before the input
     * mode is set to 1 and the special widget is cleared.
     */
    static final void resetUi(byte b1) {
        try {
            do {
                if (b1 <= 76)
                    colorBuffer = null;
                resetCount++;
                CanvasLayout.layout((byte) -92);
                InputMode.mode = 1;
                client.lastSpecialWidget = null;
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.F(" + b1 + ')');
        }
    }

    /**
     * Any tag other than -6196 overwrites the stored offsetX with -28 before it is scaled, and
     * that change persists for later draws.
     */
    final void drawScaled(int factor, int value, int tag) {
        try {
            moveCount++;
            int scaledX = value * this.scaleX >> -953757332;
            do {
                if (tag == -6196)
                    break;
                this.offsetX = -28;
            } while (false);
            int scaledWidth = value * this.sizeX >> -232062324;
            int scaledOffsetX = this.offsetX * factor >> -106947700;
            int scaledSizeY = this.sizeY * factor >> -913134708;
            SceneRenderer.drawSpanRows(this.alpha, scaledX, scaledSizeY, this.secondaryColour, this.colour, scaledWidth, -1, scaledOffsetX);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.E(" + factor + ',' + value + ',' + tag + ')');
        }
    }

    /**
     * Every position is computed from the canvas centre, so the panel stays centred at any canvas
     * size. Both surface and renderer are dereferenced.
     */
    static final void drawPanel(int style, boolean center, int sideColor, int fillColor, SceneContext surface, int width, TextRenderer renderer) {
        try {
            do {
                frameCount++;
                if (center) {
                    // The title background is centred both ways; the logo is centred across the
                    // canvas and sits 18 pixels from the top.
                    Interface.titleBackground.draw((Skeleton.canvasWidth - Interface.titleBackground.getWidth()) / 2, (Skeleton.canvasHeight - Interface.titleBackground.getHeight()) / 2);
                    GameShell.titleLogo.draw((Skeleton.canvasWidth - GameShell.titleLogo.getWidth()) / 2, 18);
                }
                // The caption depends on the game this client runs (as in GameCamera.drawDialog).
                renderer.drawCenteredText(0, style, -1, -26 + Skeleton.canvasHeight / 2, Skeleton.canvasWidth / 2, (StaticObject.currentMode != StaticObject.titleLabel ? MidiSynth.loadingText : CacheEntry.fallback).get(114, LocalizedText.language));
                int panelY = Skeleton.canvasHeight / 2 - 18;
                // The outer frame is 304 by 34 in fillColor, and a 302 by 32 black box drawn one
                // pixel inside it leaves a one-pixel border.
                surface.drawRect(Skeleton.canvasWidth / 2 - 152, panelY, 304, 34, fillColor, 0);
                surface.drawRect(-151 + Skeleton.canvasWidth / 2, 1 + panelY, 302, 32, 0, 0);
                // progress bar: three pixels per percent
                surface.fillRect(-150 + Skeleton.canvasWidth / 2, panelY + 2, 3 * LoadProgress.percent, 30, sideColor, 0);
                // The unfilled part starts where the fill ends and is width minus the fill wide.
                // Example: percent 50 and width 300 give a 150-pixel fill starting at centre - 150
                // and a 150-pixel black remainder starting at the centre.
                surface.fillRect(LoadProgress.percent * 3 + (Skeleton.canvasWidth / 2 - 150), 2 + panelY, width - LoadProgress.percent * 3, 30, 0, 0);
                // width ^ 0x12c is 0 when width is 300. The status line sits 4 pixels below the
                // centre, 30 pixels below the caption.
                renderer.drawCenteredText(width ^ 0x12c, style, -1, 4 + Skeleton.canvasHeight / 2, Skeleton.canvasWidth / 2, ScriptBuffer.pendingText);
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.H(" + style + ',' + center + ',' + sideColor + ',' + fillColor + ',' + (surface != null ? "{...}" : "null") + ',' + width + ',' + (renderer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Nothing happens unless z is true; otherwise an update is created from 9 and i and submitted
     * at once.
     */
    static final void showPanel(int i, boolean z) {
        try {
            do {
                if (!z)
                    break;
                buttonCount++;
                QueuedUpdate.create(9, (byte) -625541408, i).submit(-229012000);
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.G(" + i + ',' + z + ')');
        }
    }

    /**
     * arg1 to arg3 go to Drawable. The four geometry values are the ones the draw methods multiply
     * by their 12-bit fixed-point factors.
     */
    MenuPanel(int scaleX, int offsetX, int sizeX, int sizeY, int arg1, int arg2, int arg3) {
        super(arg1, arg2, arg3);
        try {
            do {
                this.offsetX = offsetX;
                this.sizeX = sizeX;
                this.sizeY = sizeY;
                this.scaleX = scaleX;
            } while (false);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "ro.<init>(" + scaleX + ',' + offsetX + ',' + sizeX + ',' + sizeY + ',' + arg1 + ',' + arg2 + ',' + arg3 + ')');
        }
    }

}
