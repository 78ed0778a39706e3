/**
 * Moves a model from a start point toward a target over a set number of cycles and draws it at its
 * current position and angle. setTarget computes per-cycle velocities from the cycles left until
 * rotation. Height follows a straight line when pitchIndex is -1 and a constant-acceleration arc
 * otherwise. advance then moves the position, sets yaw and pitch from the velocity, and steps the
 * animation frames. buildFrame and render load the current frame's model, place it with a
 * transform from those angles and the position, record modelHandle, and pass joints and child
 * models to a Level through updateRenderer.
 */
final class Projectile extends GroundItem
{

    /**
     * With true this always returns false. With false, processTick throws, so the call ends in a
     * wrapped IllegalStateException.
     */
    final boolean checkReady(boolean bool)
    {
        try
        {
            callsB++;
            if (!bool)
            {
                processTick((byte) 12);
            }
            return false;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.L(").append(bool).append(')').toString());
        }
    }

    private final ToolkitModel loadModel(SceneContext scene, int i, int j)
    {
        try
        {
            callsM++;
            SpotAnimDefinition definition = SpotAnimDefinition.get(spriteId, j ^ 0xffffd1de);
            if(j != -11878)
            drawRect(-121, -10, -29, 63, 52, 73, 28);
            // Passes the frame state that advance keeps, so the model matches the current frame. i
            // is 1024 from buildFrame and 0 from render.
            return definition.getModel(frameCursor, i, frameElapsed, scene, nextFrame, false);
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.M(").append(scene != null ? "{...}" : "null").append(',').append(i).append(',').append(j).append(')').toString());
        }
    }

    final int getLevel(boolean bool)
    {
        try
        {
            if (bool)
            velocityZ = 0.3409445063882695D;
            callsC++;
            // modelHandle stays -32768 from the constructor until buildFrame or render reads it
            // from a model.
            return modelHandle;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.F(").append(bool).append(')').toString());
        }
    }

    final void setTarget(int i, int j, int k, byte b, int l)
    {
        try
        {
            callsA++;
            if (b != 84)
            accelerationZ = 0.023987413432017216D;
            // Before the first advance, the start is placed speedScale units from (x, z) toward
            // (k, i). Going from (0, 0) to (30, 40) with speedScale 10 gives posX 6 and posY 8.
            if (!hasMoved)
            {
                double d = -((double)x) + (double)k;
                double d1 = -((double)z) + (double)i;
                double d2 = Math.sqrt(d * d + d1 * d1);
                posY = (double)z + d1 * (double)speedScale / d2;
                posX = (double)x + d * (double)speedScale / d2;
                posZ = (double)y;
            }
            // Counts the cycles left through rotation, inclusive: rotation 150 and l 100 give 51.
            // Each velocity covers the remaining distance in that many cycles.
            double d3 = -l + rotation + 1;
            velocityX = (-posX + (double)k) / d3;
            velocityY = (-posY + (double)i) / d3;
            speed = Math.sqrt(velocityY * velocityY + velocityX * velocityX);
            if (~pitchIndex != 0)
            {
                if (!hasMoved)
                {
                    // Only before the first advance does pitchIndex set the starting vertical
                    // velocity, and pitchIndex 0 gives 0. Afterwards the current velocityZ is kept
                    // and only the acceleration is recomputed.
                    velocityZ = -speed * Math.tan((double)pitchIndex * 0.02454369D);
                }
                // Solves posZ + velocityZ*d3 + accelerationZ*d3*d3/2 = j, the step advance uses,
                // so height reaches j after d3 cycles. posZ 0, j 100, d3 10 and velocityZ 0 give
                // 2.
                accelerationZ = (2D * (-(d3 * velocityZ) + (-posZ + (double)j))) / (d3 * d3);
            } else
            {
                velocityZ = (-posZ + (double)j) / d3;
            }
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.I(").append(i).append(',').append(j).append(',').append(k).append(',').append(b).append(',').append(l).append(')').toString());
        }
    }

    static final void drawRect(int i, int j, int k, int l, int i1, int j1, int k1)
    {
        int flag = client.unusedFlag;
        try
        {
            callsN++;
            drawing:
            {
                // Region2 draws only a box wholly inside the clip, with k at least clipLeft, j1 at
                // most clipRight, i at least clipTop and l at most clipBottom. Any other box goes
                // to PixelRenderer2.
                if (k >= Raster.clipLeft && Raster.clipRight >= j1 && i >= ClientState.clipTop && l <= Raster.clipBottom)
                {
                    // i1 of 1 fills the box, and any other value draws an outline and passes i1
                    // on.
                    if (i1 == 1)
                    {
                        Region2.fillRange(l, i, j1, j, (byte)23, k);
                        if (flag == 0)
                        break drawing;
                    }
                    Region2.drawThickOutline(j, 0, j1, i1, k, i, l);
                    if (flag == 0)
                    break drawing;
                }
                if (i1 != 1)
                {
                    PixelRenderer2.drawThickOutline((byte)81, i, j, k, l, i1, j1);
                    if (flag != 0)
                    PixelRenderer2.fillRegion(i, j1, (byte)-128, k, l, j);
                } else
                {
                    PixelRenderer2.fillRegion(i, j1, (byte)-128, k, l, j);
                }
            }
            if(k1 < 97)
            drawRect(122, -120, -82, -122, 38, 89, -27);
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.N(").append(i).append(',').append(j).append(',').append(k).append(',').append(l).append(',').append(i1).append(',').append(j1).append(',').append(k1).append(')').toString());
        }
    }

    final PendingValue buildFrame(SceneContext scene, int i)
    {
        try
        {
            callsK++;
            if(i != 7)
            rotation = -115;
            ToolkitModel model = loadModel(scene, 1024, -11878);
            // Always returns null. A null model skips drawing, modelHandle and the renderer
            // update.
            if (model == null)
            {
                return null;
            }
            Transform transform = scene.createCamera();
            // posZ, which the height arc drives, goes in the middle slot. posX and posY, the axes
            // updateBounds turns into tiles, go first and last.
            transform.multiplyRotation(pitchAngle);
            transform.rotateY(yawAngle);
            transform.translate((int)posX, (int)posZ, (int)posY);
            // With a renderer, the model is drawn through scene.renderModel. Without one, it is
            // only bound to the transform.
            if (renderer != null)
            {
                scene.renderModel(model, renderer.getRenderable(), transform, null, 0);
                if (client.unusedFlag != 0)
                {
                    model.bind(transform, null, 0);
                }
            } else
            {
                model.bind(transform, null, 0);
            }
            // The handle is read from the model just drawn, and getLevel returns it.
            modelHandle = model.getRotation();
            updateRenderer(model, scene, 1);
            return null;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.K(").append(scene != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    final void processTick(byte b)
    {
        try
        {
            callsT++;
            if(b >= -45)
            currentState = null;
            // Every call ends in a wrapped IllegalStateException. Arguments of -45 or more clear
            // currentState first.
            throw new IllegalStateException();
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.T(").append(b).append(')').toString());
        }
    }

    final void dispose(int i)
    {
        try
        {
            if(i != -1)
            return;
            // Only -1 releases. The renderer is kept, and updateRenderer replaces it once it finds
            // released set.
            if (renderer != null)
            {
                renderer.release();
            }
            callsD++;
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.D(").append(i).append(')').toString());
        }
    }

    private final void updateRenderer(ToolkitModel model, SceneContext scene, int i)
    {
        try
        {
            callsLoad++;
            ParticleEmitter wallTriangles[] = model.getJoints();
            if(i != 1)
            {
                loadModel(null, -22, -13);
            }
            ChildModel modelVertices[] = model.getChildModels();
            // A new Level stamped with GameClock.cycle is made only when the old one is missing or
            // released and the model has joints or child models.
            if ((renderer == null || renderer.released) && (wallTriangles != null || modelVertices != null))
            {
                renderer = new Level(GameClock.cycle);
            }
            if (renderer == null)
            {
                return;
            }
            renderer.update(scene, GameClock.cycle, wallTriangles, modelVertices, false);
            // Bounds use the tile fields that updateBounds last wrote.
            renderer.setBounds(plane, minX, maxX, minY, maxY);
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.A(").append(model != null ? "{...}" : "null").append(',').append(scene != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    final void handleChild(boolean flag, int i, InputHandler inputhandler, int j, int k, int l, SceneContext scene)
    {
        try
        {
            if(i != 0)
            updateRenderer(null, null, 84);
            callsH++;
            // Every call ends by throwing, wrapped with the H tag.
            throw new IllegalStateException();
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.H(").append(flag).append(',').append(i).append(',').append(inputhandler != null ? "{...}" : "null").append(',').append(j).append(',').append(k).append(',').append(l).append(',').append(scene != null ? "{...}" : "null").append(')').toString());
        }
    }

    final boolean handleEvent(int i, int j, SceneContext scene, int k)
    {
        try
        {
            // Returns false for every k, and only k == 2 is counted.
            if(k != 2)
            return false;
            callsAlt++;
            return false;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.G(").append(i).append(',').append(j).append(',').append(scene != null ? "{...}" : "null").append(',').append(k).append(')').toString());
        }
    }

    final void updateBounds(int i)
    {
        try
        {
            // Both bounds collapse to the 128-unit tile under the position: posX 300.5 gives 2.
            minX = maxX = (short)(int)(posX / 128D);
            minY = maxY = (short)(int)(posY / 128D);
            callsE++;
            if(i == 28155)
            return;
            drawRect(-67, -118, 118, 116, -111, -35, 78);
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.P(").append(i).append(')').toString());
        }
    }

    final void render(SceneContext scene, int i)
    {
        try
        {
            callsCdr++;
            // Only i above 114 does any work.
            if(i <= 114)
            return;
            ToolkitModel model = loadModel(scene, 0, -11878);
            if (model == null)
            {
                return;
            }
            // Builds the same transform as buildFrame but draws nothing. Only modelHandle and the
            // renderer state are refreshed.
            Transform transform = scene.createCamera();
            transform.multiplyRotation(pitchAngle);
            transform.rotateY(yawAngle);
            transform.translate((int)posX, (int)posZ, (int)posY);
            modelHandle = model.getRotation();
            updateRenderer(model, scene, 1);
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.B(").append(scene != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    public static void release(boolean flag)
    {
        try
        {
            currentState = null;
            pendingState = null;
            if(!flag)
            return;
            release(true);
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.C(").append(flag).append(')').toString());
        }
    }

    private Animation animation;
    /**
     * posX and posY are the axes updateBounds turns into tiles. posZ is the axis that setTarget's
     * height target and acceleration drive.
     */
    private double posX;
    private double posY;
    private double posZ;
    private double velocityX;
    private double velocityY;
    private double velocityZ;
    private double accelerationZ;
    /**
     * Null until updateRenderer meets a model with joints or child models.
     */
    private Level renderer;
    private int modelHandle;
    /**
     * False until the first advance. While false, setTarget resets the start point and derives
     * velocityZ from pitchIndex.
     */
    private boolean hasMoved;
    /**
     * -1 keeps height on a straight line, and any other value makes setTarget use an arc.
     */
    private int pitchIndex;
    private int spriteId;
    private int speedScale;
    private int frameCursor;
    private double speed;
    private int pitchAngle;
    private int frameElapsed;
    private int yawAngle;
    private int nextFrame;
    static int spareF;
    static int spareFb;
    static int callsC;
    static int callsK;
    static int callsD;
    static int callsT;
    static int callsFinalize;
    static int callsGc;
    static int callsLoad;
    static int callsF;
    static int callsB;
    static Archive currentState;
    static PendingRequest pendingState;
    static int callsAlt;
    static int callsM;
    static int callsA;
    static int callsN;
    static int callsE;
    static int callsH;
    static int callsCdr;
    static int advanceCalls;
    static long lastTick = 0L;
    static Mouse mouse;
    int scaleZ;
    int scaleJ;
    /**
     * Read by setTarget as the end cycle, so the cycles left are rotation - l + 1.
     */
    int rotation;
    int extentW;

    Projectile(int l, int i, int j, int k, int i1, int j1, int k1, int l1, int i2, int j2, int k2)
    {
        // Java uses only the low five bits of an int shift count, so all four shifts are by 7. The
        // j and k values become 128-unit tiles, as in updateBounds: 300 >> 7 = 2.
        super(i, j, i1, k, j >> -1554624889, j >> 189424167, k >> 1766179623, k >> -766566361, false, (byte)0);
        frameElapsed = 0;
        nextFrame = -1;
        modelHandle = -32768;
        frameCursor = 0;
        try
        {
            scaleZ = j2;
            scaleJ = k2;
            speedScale = i2;
            rotation = k1;
            hasMoved = false;
            pitchIndex = l1;
            extentW = j1;
            spriteId = l;
            int i3 = SpotAnimDefinition.get(spriteId, 90).animationId;
            if(i3 == -1)
            {
                animation = null;
            } else
            {
                animation = EntityDecoder.loadSprite(i3, (byte)-115);
            }
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.<init>(").append(l).append(',').append(i).append(',').append(j).append(',').append(k).append(',').append(i1).append(',').append(j1).append(',').append(k1).append(',').append(l1).append(',').append(i2).append(',').append(j2).append(',').append(k2).append(')').toString());
        }
    }

    static final void collectGarbage(byte b)
    {
        try
        {
            callsGc++;
            // Clears scene and image cache state before System.gc, which only requests a
            // collection. Arguments other than 12 also drop pendingState.
            SceneCache.setState(false, 25);
            ImageCache.flushPending((byte)-5);
            if(b != 12)
            pendingState = null;
            System.gc();
            return;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.E(").append(b).append(')').toString());
        }
    }

    final void advance(int i, int j)
    {
        int flag = client.unusedFlag;
        try
        {
            // Uses the exact constant-acceleration step, so splitting i into smaller steps ends at
            // the same height.
            if (pitchIndex != -1)
            {
                posZ += (double)i * (0.5D * accelerationZ * (double)i) + velocityZ * (double)i;
                velocityZ += accelerationZ * (double)i;
                if(flag != 0)
                posZ += velocityZ * (double)i;
            } else
            {
                posZ += velocityZ * (double)i;
            }
            posY += velocityY * (double)i;
            hasMoved = true;
            advanceCalls++;
            // posY, height and hasMoved change on every call. A nonzero j returns before posX, the
            // angles and the animation move.
            if(j != 0)
            return;
            posX += velocityX * (double)i;
            // The 0x3fff mask keeps angles in 0 to 16383. Velocity along +posY alone gives atan2 0
            // and yaw 8192. Velocity along +posX alone gives 8192 + 4096 = 12288.
            yawAngle = 0x3fff & 8192 + (int)(2607.5945876176133D * Math.atan2(velocityX, velocityY));
            // A falling projectile gets a negative angle, which the mask wraps, so -1024 becomes
            // 15360.
            pitchAngle = 0x3fff & (int)(2607.5945876176133D * Math.atan2(velocityZ, speed));
            if (animation != null)
            {
                frameElapsed += i;
                // with the flow flag set, one frame step runs before the duration check
                boolean skipCheck = flag != 0;
                // The remainder is carried from frame to frame: with every duration 5,
                // frameElapsed 12 passes two frames and leaves 2.
                while (skipCheck || frameElapsed > animation.frameDurations[frameCursor])
                {
                    skipCheck = false;
                    frameElapsed -= animation.frameDurations[frameCursor];
                    frameCursor++;
                    // Past the last frame the cursor steps back by loopOffset, and a result out of
                    // range restarts at 0. With 4 frames and loopOffset 2, cursor 4 becomes 2.
                    if (~frameCursor <= ~animation.frames.length)
                    {
                        frameCursor -= animation.loopOffset;
                        if (~frameCursor > -1 || animation.frames.length <= frameCursor)
                        {
                            frameCursor = 0;
                        }
                    }
                    // nextFrame wraps the same way, but an out-of-range result becomes -1 instead.
                    nextFrame = frameCursor + 1;
                    if (nextFrame >= animation.frames.length)
                    {
                        nextFrame -= animation.loopOffset;
                        if (~nextFrame > -1 || nextFrame >= animation.frames.length)
                        {
                            nextFrame = -1;
                        }
                    }
                }
            }
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.J(").append(i).append(',').append(j).append(')').toString());
        }
    }

    protected final void finalize()
    {
        try
        {
            // Releases the renderer when the object is collected, as dispose(-1) does.
            if (renderer != null)
            {
                renderer.release();
            }
            callsFinalize++;
        }
        catch (RuntimeException runtimeexception)
        {
            throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer()).append("ms.finalize(").append(')').toString());
        }
    }

    // call counters, zeroed by ParamTable.resetState
    static int mergeValue;
}
