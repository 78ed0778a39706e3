/**
 * Wraps a PathWalker built from an ObjectDefinition in the constructor and forwards model lookup,
 * drawing, hit testing and property reads to it, counting each call in a static counter. The
 * drawing and hit paths resolve a ToolkitModel at the fields x and z and translate the context's
 * current camera to x, y, z. They then pass the model to the context or to the walker's
 * renderScene with the minX, maxX, minY and maxY bounds. Several methods take a guard argument
 * whose values trigger side effects on the shared static mode: reset leads to getRotation setting
 * it to 69, and resetStatics sets it to -126. The static applyOptions builds one option mask,
 * passes it to a series of subsystems and then advances the game state.
 */
final class SceneView extends GroundItem implements Renderable {

    /**
     * Never returns normally. It counts the call, then throws an IllegalStateException that the
     * catch wraps. When b is above -45 it first runs reset(57), which sets mode to 69
     * through getLevel.
     */
    final void processTick(byte b) {
        try {
            if (b > -45) {
                reset(57);
            }
            failCalls++;
            throw new IllegalStateException();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.T(").append(b).append(')').toString());
        }
    }

    final boolean checkReady(boolean flag) {
        try {
            // A false flag runs resetStatics(100), which nulls three static fields and, since 100
            // is not 4, sets mode to -126; every normal return gives false.
            if (!flag) {
                resetStatics(100);
            }
            skipCalls++;
            return false;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.L(").append(flag).append(')').toString());
        }
    }

    public final ToolkitModel getModel(SceneContext context, int i, byte b) {
        try {
            // For b from 0 to 92 the divisor (46 - b) / 47 is zero and the modulo throws
            // ArithmeticException, wrapped below, before the counter moves.
            int j = -127 % ((46 - b) / 47);
            overlayDrawCalls++;
            // Resolves at fixed coordinates 0 and 0 rather than the fields x and z, with i in the
            // argument slot that the other calls here fill with 1024, 65536 or 131072.
            return view.resolveLocation(0, false, false, context, 89, i, 0);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.J(").append(context != null ? "{...}" : "null").append(',').append(i).append(',').append(b).append(')').toString());
        }
    }

    final PendingValue buildFrame(SceneContext context, int i) {
        try {
            drawCalls++;
            ToolkitModel sceneRenderer3 = view.resolveLocation(z, false, true, context, 100, 1024, x);
            // A null model ends the call before the camera is touched and before i is checked.
            if (sceneRenderer3 == null) {
                return null;
            }
            Transform transform = context.getCurrentCamera();
            transform.translate(x, y, z);
            // The translation above runs before this check, so it happens even when i is not 7 and
            // null is returned.
            if (i != 7) {
                return null;
            }
            PendingValue pendingValue = null;
            // Only objects built with a nonzero interactionFlag and a false bool get a
            // PendingValue; its values[0] goes to the bind or render call below and the value is
            // returned, otherwise null is returned.
            if (useCache) {
                pendingValue = PendingValue.create(125, 1);
            }
            // Without a walker renderer the model is bound to the transform; only a nonzero
            // client.unusedFlag also submits it to the context with a null renderable.
            if (view.renderer == null) {
                sceneRenderer3.bind(transform, pendingValue != null ? pendingValue.values[0] : null, 0);
                if (client.unusedFlag != 0) {
                    context.renderModel(sceneRenderer3, null, transform, pendingValue != null ? pendingValue.values[0] : null, 0);
                }
            } else {
                context.renderModel(sceneRenderer3, view.renderer.getRenderable(), transform, pendingValue != null ? pendingValue.values[0] : null, 0);
            }
            // Draws with the bounds and a true last flag once the model has been bound or
            // submitted.
            view.renderScene(minX, maxX, minY, sceneRenderer3, (byte) 109, maxY, context, true);
            return pendingValue;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.K(").append(context != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    public final boolean hasPendingUpdate(int i) {
        try {
            visibleCalls++;
            // For i from -46 to 44 the divisor (-1 - i) / 46 is zero and the division throws
            // ArithmeticException, after visibleCalls has already been counted.
            int j = 25 / ((-1 - i) / 46);
            return view.isAllowed(-27318);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.S(").append(i).append(')').toString());
        }
    }

    final int getLevel(boolean flag) {
        try {
            // A true flag first runs render with a null context, which also reaches
            // reset(89).
            if (flag) {
                render(null, 51);
            }
            readCalls++;
            return view.getResolvedId(-120);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.F(").append(flag).append(')').toString());
        }
    }

    public final void reset(int i) {
        try {
            // The counter goes up before the early return, so calls with -21910 are counted too.
            // Any other value sets mode to 69 through getRotation(47).
            inputCalls++;
            if (i == -21910) {
                return;
            }
            getRotation((byte) 47);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.R(").append(i).append(')').toString());
        }
    }

    final void handleChild(boolean flag, int i, InputHandler inputHandler,
                           int startX, int startY, int extent, SceneContext scenecontext) {
        try {
            layoutCalls++;
            // Every nonzero i returns after counting; i = 0 throws IllegalStateException, which
            // the catch wraps with all seven arguments, and the other arguments serve only that
            // message.
            if (i != 0) {
                return;
            }
            throw new IllegalStateException();
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.H(").append(flag).append(',').append(i).append(',').append(inputHandler != null ? "{...}" : "null").append(',').append(startX).append(',').append(startY).append(',').append(extent).append(',').append(scenecontext != null ? "{...}" : "null").append(')').toString());
        }
    }

    final boolean handleEvent(int pointX, int pointY, SceneContext scenecontext, int expected) {
        try {
            hitCalls++;
            // The model is resolved before expected is checked, so the lookup runs even for calls
            // that return false.
            ToolkitModel sceneRenderer3 = view.resolveLocation(z, false, false, scenecontext, 112, 65536, x);
            if (expected != 2) {
                return false;
            }
            if (sceneRenderer3 == null) {
                return false;
            }
            Transform transform = scenecontext.getCurrentCamera();
            // The hit test uses the camera translated to this object's x, y, z, as buildFrame
            // does.
            transform.translate(x, y, z);
            return sceneRenderer3.tryPlace(pointX, pointY, transform, false);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.G(").append(pointX).append(',').append(pointY).append(',').append(scenecontext != null ? "{...}" : "null").append(',').append(expected).append(')').toString());
        }
    }

    public final int getRotation(byte b) {
        try {
            // Any b above -3, such as the 47 that reset passes, sets the static mode to 69 for
            // every instance.
            if (b > -3) {
                mode = 69;
            }
            levelRequests++;
            return view.sizeBoost;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.O(").append(b).append(')').toString());
        }
    }

    public final int getId(boolean flag) {
        try {
            visibilityCalls++;
            // A false flag runs reset(89), so mode becomes 69 before locKey is read.
            if (!flag) {
                reset(89);
            }
            return view.locKey;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.W(").append(flag).append(')').toString());
        }
    }

    static final void applyOptions(int i) {
        try {
            // Any i but 28 first runs resetStatics(111), which sets mode to -126.
            if (i != 28) {
                resetStatics(111);
            }
            applyCalls++;
            int optionMask = 0;
            if (SceneSettings.ready) {
                // When SceneSettings.ready is true the mask is 0x1 + 0x2 + 0x4 + 0x10 + 0x20 = 55,
                // otherwise 0; each call below gets this same mask.
                optionMask |= 0x1 | 0x10 | 0x20 | 0x2 | 0x4;
            }
            FillDraw.applyFlags(optionMask, false);
            ObjectDefinition.applyFlags(optionMask, 958);
            SceneController.itemLoader.setCameraLevel((byte) -122, optionMask);
            // With i = 28 the arguments derived from i are 28 ^ 0xa = 22 here and 28 - 28 = 0 for
            // Cursor.applyFlags.
            SceneUtils.flushChatBuffers(optionMask, i ^ 0xa);
            Region2.setTier((byte) -117, optionMask);
            SubInterface.setPending((byte) -109, optionMask);
            GameUtils.setLevel(optionMask, (byte) -39);
            Cursor.applyFlags(i - 28, optionMask);
            Mixer.applyFlags(55, optionMask);
            // Only game states 10 and 30 move on (to 28 and 25); any other state is left as it
            // is.
            if (SceneCache.ticks == 10) {
                SceneCache.setState(false, 28);
            } else if (SceneCache.ticks == 30) {
                SceneCache.setState(false, 25);
            }
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.D(").append(i).append(')').toString());
        }
    }

    SceneView(SceneContext scenecontext, ObjectDefinition objectDefinition,
         int tileX, int tileY, int level, int plane, int height, int sizeX,
         int sizeY, boolean bool, int minX, int maxX, int minY, int maxY,
         int animationId) {
        // ~supportItems == -2 holds only when supportItems is 1. These arguments are evaluated before the
        // try, so a null objectDefinition throws unwrapped.
        super(level, height, sizeX, sizeY, minX, maxX, minY, maxY, ~objectDefinition.supportItems == -2, RenderContext2.encode(tileX, (byte) -86, tileY));
        try {
            // view is built once here and is used by most instance methods; this.plane, the
            // superclass field, is passed alongside the plane argument.
            view = new PathWalker(scenecontext, objectDefinition, tileX, tileY, this.plane, plane, height, sizeY, bool, animationId);
            // Decides whether buildFrame creates a PendingValue.
            useCache = objectDefinition.interactionFlag != 0 && !bool;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.<init>(").append(scenecontext != null ? "{...}" : "null").append(',').append(objectDefinition != null ? "{...}" : "null").append(',').append(tileX).append(',').append(tileY).append(',').append(level).append(',').append(plane).append(',').append(height).append(',').append(sizeX).append(',').append(sizeY).append(',').append(bool).append(',').append(minX).append(',').append(maxX).append(',').append(minY).append(',').append(maxY).append(',').append(animationId).append(')').toString());
        }
    }

    public final int getType(int i) {
        try {
            // Any i below 26 first runs render with a null context.
            if (i < 26) {
                render(null, -95);
            }
            levelCalls++;
            return view.clientIndex;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.I(").append(i).append(')').toString());
        }
    }

    public static void resetStatics(int i) {
        try {
            lastClickModel = null;
            patchArchive = null;
            sharedPool = null;
            // The three fields are nulled even for i = 4; only 4 leaves mode alone, and every call
            // in this file passes another value.
            if (i == 4) {
                return;
            }
            mode = -126;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.C(").append(i).append(')').toString());
        }
    }

    public final void flushModel(byte b, SceneContext scenecontext) {
        try {
            // Any b other than 76 first runs getType(-111).
            if (b != 76) {
                getType(-111);
            }
            view.updateRoute(scenecontext, (byte) -46);
            // Counted after updateRoute, so a call that throws there is not counted.
            attachCalls++;
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.A(").append(b).append(',').append(scenecontext != null ? "{...}" : "null").append(')').toString());
        }
    }

    final void render(SceneContext scenecontext, int i) {
        try {
            // Any i up to 114 first runs reset(89), which sets mode to 69.
            if (i <= 114) {
                reset(89);
            }
            overlayCalls++;
            // Resolves with both flags true and 131072, and draws with a false last flag, unlike
            // buildFrame; a null model draws nothing.
            ToolkitModel sceneRenderer3 = view.resolveLocation(z, true, true, scenecontext, 101, 131072, x);
            if (sceneRenderer3 == null) {
                return;
            }
            view.renderScene(minX, maxX, minY, sceneRenderer3, (byte) 4, maxY, scenecontext, false);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.B(").append(scenecontext != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    public final void prepareModel(SceneContext scenecontext, int i) {
        try {
            updateCalls++;
            view.releaseResources(true, scenecontext);
            // Resources are released before i is checked, so this happens for every i; only i
            // above -68 goes on to resetStatics(109), setting mode to -126.
            if (i <= -68) {
                return;
            }
            resetStatics(109);
        } catch (RuntimeException runtimeexception) {
            throw PacketBuffer.wrapError(runtimeexception, new StringBuffer().append("an.V(").append(scenecontext != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    PathWalker view;
    private boolean useCache;
    /**
     * This field, patchArchive and sharedPool are all nulled by resetStatics.
     */
    static Archive lastClickModel;
    static Archive patchArchive;
    static ClientActions sharedPool = new ClientActions(62, 7);
    /**
     * Each counter is bumped by one method: attachCalls by flushModel, skipCalls by checkReady,
     * overlayCalls by render, failCalls by processTick, updateCalls by prepareModel, layoutCalls
     * by handleChild and applyCalls by applyOptions.
     */
    static int attachCalls = 0;
    static int skipCalls = 0;
    static int overlayCalls = 0;
    static int failCalls = 0;
    static int updateCalls = 0;
    static int layoutCalls = 0;
    static int applyCalls = 0;
    /**
     * Likewise overlayDrawCalls by getModel, hitCalls by handleEvent, readCalls by getLevel,
     * inputCalls by reset, drawCalls by buildFrame, visibleCalls by hasPendingUpdate, levelCalls
     * by getType, visibilityCalls by getId and levelRequests by getRotation.
     */
    static int overlayDrawCalls = 0;
    static int hitCalls = 0;
    static int readCalls = 0;
    static int inputCalls = 0;
    static int drawCalls = 0;
    static int visibleCalls = 0;
    static int levelCalls = 0;
    static int visibilityCalls = 0;
    /**
     * Shared by all instances; 0 until changed, 69 after getRotation with b above -3, and -126
     * after resetStatics with any i but 4.
     */
    static int mode = 0;
    static int levelRequests = 0;

    static {
        new LocalizedText(null, "die k\u00fcrzlich gesprochen oder gehandelt haben.", null, null);
    }
}
