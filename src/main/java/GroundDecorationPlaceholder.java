/**
 * A Dialog that is also Renderable, where most methods only bump a static counter and give back
 * nothing useful (null, 0 or false), some first setting the shared static buffer to null after a
 * flag or tag test. The one method that does real work is initialise, which steps the music
 * fade-out. It is reached through setActiveTable, which buildFrame calls, and handleEvent calls
 * buildFrame. Several argument tests only choose between these paths, and a few guard lines divide
 * integers in a way that throws for some argument ranges. Every method wraps a RuntimeException
 * with PacketBuffer.wrapError and a text naming the call and its arguments, showing objects as
 * {...} or null.
 */
final class GroundDecorationPlaceholder extends Dialog implements Renderable {

    GroundDecorationPlaceholder(int type, int v1, int v2, Dialog owner) {
        super(type, v1, v2, false, false);
        try {
            // Keeps the given Dialog, which may be null; the superclass gets type, v1, v2 and two
            // false flags.
            this.owner = owner;
        } catch (RuntimeException e) {
            // Re-raises any runtime failure through PacketBuffer.wrapError with a text such as
            // v.<init>(type,v1,v2,{...}), the same shape each method here uses for its own name
            // and arguments.
            throw PacketBuffer.wrapError(e, ("v.<init>(" + type + ',' + v1 + ',' + v2 + ','
                                       + (owner != null ? "{...}" : "null")
                                       + ')'));
        }
    }

    final void handleChild(boolean flag, int tag, InputHandler shape, int x, int y,
                               int viewW, SceneContext context) {
        try {
            // Any non-zero tag calls getModel with c = -54; its guard divides 21 by (46 + 54) / 47
            // = 2, so this only counts an open and gets null back.
            if (tag != 0) {
                getModel(null, -100, (byte) -54);
            }
            frameCount++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, ("v.H(" + flag + ',' + tag + ','
                                       + (shape != null ? "{...}" : "null") + ','
                                       + x + ',' + y + ',' + viewW + ','
                                       + (context != null ? "{...}" : "null")
                                       + ')'));
        }
    }

    public final void prepareModel(SceneContext context, int flag) {
        try {
            resetCount++;
            // Flags below -68, such as -100, leave buffer alone; anything else, such as 0, sets
            // the static buffer to null for every instance.
            if (flag < -68)
                return;
            buffer = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, ("v.V(" + (context != null ? "{...}" : "null")
                                       + ',' + flag + ')'));
        }
    }

    /**
     * Static call counters shared by all instances; each method except the constructor and
     * clearAll bumps its own one.
     */
    static int frameCount;
    static int initCount;

    /**
     * Steps the music fade-out only while MusicPlayer.stage is 1. Each call lowers the volume by
     * fadeStep, not below 0: 100 with a step of 30 goes 70, 40, 10, 0. The next call stops and
     * resets the player, then sets phase 2 if a track is pending, else 0.
     */
    static final void initialise(int i) {
        try {
            initCount++;
	        // The callers here pass -123, so each fade call also drops buffer.
	        if (i != 0) {
	            buffer = null;
	        }
		    // ~stage equals -2 only when stage is 1, so any other stage returns before the player
		    // is touched.
		    if (~MusicPlayer.stage != -2) {
		        return;
	        }
            try {
                int volume = MusicPlayer.instance.getMasterVolume(-1332089658);
                // A zero volume, or isIdle(false) reporting false, ends the fade on this call
                // instead of lowering it.
                if (volume > 0 && MusicPlayer.instance.isIdle(false)) {
                    int target = volume-MusicPlayer.fadeStep;
                    if (target < 0)
                        target = 0;
                    MusicPlayer.instance.setMasterVolume(true, target);
                } else {
                    MusicPlayer.instance.silence((byte) 127);
                    MusicPlayer.instance.flushLists(15);
                    Notices.cache = null;
	                // With no archive, stage becomes 0, or 2 when client.unusedFlag is non-zero;
	                // with an archive it becomes 2.
	                if (MusicPlayer.archive == null) {
		                MusicPlayer.stage = 0;
			            if (client.unusedFlag!=0) {
				                MusicPlayer.stage = 2;
			                }
	                } else {
		                MusicPlayer.stage = 2;
	                }
                    MusicPlayer.track = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                MusicPlayer.instance.silence((byte) 125);
                Notices.cache = null;
                MusicPlayer.archive = null;
                MusicPlayer.stage = 0;
                MusicPlayer.track = null;
            }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, ("v.D(" + i + ')'));
        }
    }

    /**
     * Always false. For a window other than 2, the chain findResource, setActiveTable, initialise
     * runs one fade step, clears buffer and sets LoadingScreen.configArchive to null.
     */
    final boolean handleEvent(int i, int j, SceneContext context,
			    int window) {
		    try {
			    checkCount++;
			    if (window != 2) {
			        // 37 is not 7, so buildFrame goes on into setActiveTable.
			        buildFrame(null, 37);
		        }
			    return false;
		    } catch (RuntimeException e) {
			    throw PacketBuffer.wrapError(e,
			                    ("v.G(" + i + ',' + j + ','
					            + (context != null ? "{...}" : "null") + ','
					            + window + ')'));
		    }
	    }

    static int checkCount;

    /**
     * Always false. A false flag only counts a status call, since getId(true) keeps buffer.
     */
    final boolean checkReady(boolean flag) {
        try {
	        if (!flag) {
	            getId(true);
	        }
            flushCount++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "v.L(" + flag + ')');
        }
        return false;
    }

    public final int getId(boolean flag) {
        try {
	        // Only false drops buffer; the result is 0 for either flag.
	        if (!flag) {
	            buffer = null;
	        }
            statusCount++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "v.W(" + flag + ')');
        }
        return 0;
    }

    final void render(SceneContext context, int flag) {
        try {
            // Flags under 114, e.g. 0, drop buffer; 114 and up only count the call.
            if (flag < 114)
                buffer = null;
            releaseCount++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, ("v.B(" + (context != null ? "{...}" : "null")
                                       + ',' + flag + ')'));
        }
    }

    final PendingValue buildFrame(SceneContext context, int i) {
        try {
            findCount++;
            // Any i but 7 calls setActiveTable(102, null): 102 is non-zero, so a fade step runs
            // before LoadingScreen.configArchive is set to null; the result is null either way.
            if (i != 7)
                setActiveTable(102, null);
	        return null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, ("v.K(" + (context != null ? "{...}" : "null")
                                       + ',' + i + ')'));
        }
    }

    public final void flushModel(byte b, SceneContext context) {
        try {
            idleCount++;
            // Only b == 76 keeps buffer; every other byte drops it.
            if (b == 76) {
                return;
            }
            buffer = null;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, ("v.A(" + b + ','
                                       + (context != null ? "{...}" : "null")
                                       + ')'));
        }
    }

    static final void setActiveTable(int i, Archive archive) {
        try {
            // A non-zero i runs one fade step through initialise(-123), which also drops buffer
            // since -123 is not 0.
            if (i != 0) {
                initialise(-123);
            }
	        // Stored after the fade step whatever i is, null included.
	        LoadingScreen.configArchive = archive;
            tableSets++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer().append("v.E(").append(i).append
                                       (',').append
                                       (archive != null ? "{...}" : "null")
                                       .append
                                       (')').toString());
        }
    }

    /**
     * hasPendingUpdate(-98) divides by 97 / 46 = 2, so it does not throw.
     */
    public final void reset(int i) {
        try {
            tickCount++;
            // Every i except -21910 runs the guard in hasPendingUpdate.
            if (i != -21910) {
	            hasPendingUpdate(-98);
	        }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "v.R(" + i + ')');
        }
    }

    static int idleChecks;

    public final int getRotation(byte b) {
        try {
	        // A b above -3, e.g. -2 or 0, calls clearAll((byte) -2), which drops buffer and, since
	        // -2 <= 49, sets lastValue to -119.
	        if (b > -3) {
	            clearAll((byte) -2);
	        }
            pollTotal++;
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, "v.O(" + b + ')');
        }
        return 0;
    }

    public final int getType(int i) {
        try {
            pollCount++;
	        // An i of 26 or less recurses once with 27, which ends the recursion, so such a call
	        // adds 2 to pollCount and returns 0.
	        if (i <= 26) {
	            getType(27);
	        }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer().append("v.I(").append(i)
                                       .append(')').toString());
        }
        return 0;
    }

    static int tickCount;

    public final ToolkitModel getModel(SceneContext context, int i,
			    byte c) {
		    try {
			    // (46 - c) / 47 is 0 for each c from 0 to 92, so those values throw
			    // ArithmeticException, wrapped below; c = -54 gives 100 / 47 = 2 and passes.
			    int guard = 21 / ((46 - c) / 47);
			    openCount++;
			    return null;
		    } catch (RuntimeException e) {
			    throw PacketBuffer.wrapError(e,
				    "v.J(" + (context != null ? "{...}" : "null") + ',' + i
					    + ',' + c + ')');
		    }
	    }

    static int openCount;

    public static void clearAll(byte b) {
        try {
            buffer = null;
	        // A b of 49 or less, e.g. -2, also sets lastValue to -119; buffer is dropped for any
	        // b.
	        if (b <= 49) {
	            lastValue = -119L;
	        }
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer().append("v.C(").append(b)
                                       .append(')').toString());
        }
    }

    /**
     * Written only by clearAll in this file.
     */
    static long lastValue;
    Dialog owner;

    public final boolean hasPendingUpdate(int i) {
        try {
            enabledChecks++;
		    // (-1 - i) / 46 is 0 for i from -46 to 44, which throws ArithmeticException; i = -47
		    // gives 46 / 46 = 1 and passes, and the method then returns false.
		    int guard = -12 % ((-1 - i) / 46);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer().append("v.S(").append(i)
                                       .append(')').toString());
        }
        return false;
    }

    static int enabledChecks;

    final void processTick(byte b) {
        try {
            idleChecks++;
            // A b below -45 returns at once; otherwise getId(true) adds a status count and keeps
            // buffer.
            if (b < -45)
                return;
            getId(true);
        } catch (RuntimeException e) {
            throw PacketBuffer.wrapError(e, new StringBuffer().append("v.T(").append(b)
                                       .append(')').toString());
        }
    }

    static int flushCount;
    static int statusCount;
    static int resetCount;
    static int findCount;
    static int releaseCount;
    static int idleCount;
    static int pollCount;
    static int pollTotal;
    /**
     * Static 32-int array shared by all instances; prepareModel, initialise, getId, render,
     * flushModel and clearAll set it to null under their conditions, and nothing here allocates it
     * again.
     */
    static int buffer[] = new int[32];
    static int tableSets;
}
