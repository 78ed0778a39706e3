/**
 * Wraps a scene object in a PathWalker, which the constructor builds, and delegates model lookup,
 * scene submission and route updates to it. buildFrame and render resolve a model at the node's x
 * and z, and buildFrame also places the camera transform at x, y, z before drawing or binding it.
 * handleEvent runs the same lookup for a hit test. Each method bumps its own static call counter
 * and rethrows any RuntimeException through PacketBuffer.wrapError, tagged with the method and its
 * arguments. Most instance methods dereference operations, so they depend on the constructor
 * having set it.
 */
final class AnimatedWall extends BaseNode implements Renderable {

	final PendingValue buildFrame(SceneContext context, int guard) {
		try {
			renderCalls++;
			// A null model returns null before the camera is touched, but the static tileGrid has
			// already been cleared if guard was not 7.
			ToolkitModel s = operations.resolveLocation(z, false, true, context, 93, 1024, x);
			if (guard != 7) tileGrid = null;
			if (s == null) return null;
			Transform t = context.getCurrentCamera();
			t.setTranslation(x, y, z);
			PendingValue v = null;
			// hasOverride comes from the constructor or from handleChild, and only then does a
			// PendingValue exist, so values[0] reaches renderModel and bind only for overridden
			// nodes.
			if (hasOverride) v = PendingValue.create(-105, 1);
			// With a renderer, the model is submitted through it and bound only when
			// client.unusedFlag is nonzero; without one, it is bound directly.
			if (operations.renderer != null) {
				context.renderModel(s, operations.renderer.getRenderable(), t, v == null ? null : v.values[0], 0);
				if (client.unusedFlag != 0) s.bind(t, v == null ? null : v.values[0], 0);
			} else s.bind(t, v == null ? null : v.values[0], 0);
			// Java keeps only the low five bits of an int shift count, and each count here reduces
			// to 7, so x >> 7 and z >> 7 are passed twice each: x = 1000 gives 7.
			operations.renderScene(x >> -717148697, x >> 674123207, z >> 2031889479, s, (byte) 109, z >> -336153785, context, true);
			return v;
		} catch (RuntimeException ex) {
			// Object arguments show as {...} or null in the message, and primitives show their
			// values.
			throw PacketBuffer.wrapError(ex, "db.K(" + (context != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	static final boolean markReady(int selection, int pendingLimit) {
		try {
			ToneCurve.flagUnused = true;
			// smallVarbitPacket is created once in the static block, so any pendingLimit other
			// than 19334 leaves it null from then on.
			if (pendingLimit != 19334) smallVarbitPacket = null;
			markCalls++;
			// The result is wrapped to 16 bits: selection 65535 stores 0, selection 9 stores 10.
			AnimatedWall.sequenceMark = selection + 1 & 65535;
			return true;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.D(" + selection + ',' + pendingLimit + ')');
		}
	}

	public final void flushModel(byte locHintFlag, SceneContext def) {
		try {
			if (locHintFlag != 76) operations = null;
			operations.updateRoute(def, (byte) 84);
			dispatchCalls++;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.A(" + locHintFlag + ',' + (def != null ? "{...}" : "null") + ')');
		}
	}

	final void render(SceneContext context, int guard) {
		try {
			applyCalls++;
			// A guard of 114 or less runs prepareModel with -67, which releases the walker's
			// resources and sets preset to 8, since -67 is not below -68.
			if (guard <= 114) prepareModel(null, -67);
			// Unlike buildFrame, no camera transform is set, and renderScene gets false as its
			// last argument.
			ToolkitModel s = operations.resolveLocation(z, true, true, context, 120, 131072, x);
			if (s == null) return;
			// These shift counts also reduce to 7, as in buildFrame.
			operations.renderScene(x >> -2059192569, x >> -1102238489, z >> 452551655, s, (byte) 94, z >> 1230385479, context, false);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.B(" + (context != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	static final void flushQueues(int unused) {
		try {
			CelestialBody.clearSharedTextures();
			if (unused <= 56) mapLabelFont = null;
			flushCalls++;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.E(" + unused + ')');
		}
	}

	final boolean checkReady(boolean flag) {
		try {
			if (!flag) return true;
			negateCalls++;
			return false;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.L(" + flag + ')');
		}
	}

	public final void reset(int value) {
		try {
			if (value != -21910) limit = 64;
			setLimitCalls++;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.R(" + value + ')');
		}
	}

	public final ToolkitModel getModel(SceneContext helper, int idx, byte guard) {
		try {
			// (guard - 46) / 47 is 0 for guard 0 to 92, so those values throw ArithmeticException,
			// which is then wrapped.
			int check = 76 % ((guard - 46) / 47);
			fetchCalls++;
			return operations.resolveLocation(0, false, false, helper, 115, idx, 0);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.J(" + (helper != null ? "{...}" : "null") + ',' + idx + ',' + guard + ')');
		}
	}

	public final boolean hasPendingUpdate(int value) {
		try {
			checkCalls++;
			// (value + 1) / 46 is 0 for value -46 to 44, which throws ArithmeticException before
			// the walker is asked.
			int meep = 34 / ((value - -1) / 46);
			return operations.isAllowed(-27318);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.S(" + value + ')');
		}
	}

	final void handleChild(boolean flag, int mode, InputHandler input, int x, int y, int z, SceneContext context) {
		try {
			// hasOverride stays set even though the method always ends by throwing the wrapped
			// IllegalStateException.
			if (mode != 0) hasOverride = true;
			failCalls++;
			throw new IllegalStateException();
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.H(" + flag + ',' + mode + ',' + (input != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + z + ',' + (context != null ? "{...}" : "null") + ')');
		}
	}

	public final void prepareModel(SceneContext helper, int guard) {
		try {
			operations.releaseResources(true, helper);
			processCalls++;
			// Resources are released and the counter bumped before this check, so only the preset
			// assignment depends on guard.
			if (guard < -68) return;
			preset = 8;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.V(" + (helper != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	public final int getId(boolean flag) {
		try {
			countCalls++;
			// The guard -85 gives (-85 - 46) / 47 = -2 and 76 % -2 = 0, so the call does not
			// throw; its model is discarded.
			if (!flag) getModel(null, 74, (byte) -85);
			return operations.locKey;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.W(" + flag + ')');
		}
	}

	public final int getType(int dummy) {
		try {
			// dummy of 26 or less returns 77 without touching the counter or the walker.
			if (dummy <= 26) return 77;
			extentCalls++;
			return operations.clientIndex;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.I(" + dummy + ')');
		}
	}

	public final int getRotation(byte dummy) {
		try {
			// limit is static and shared with reset, so this write affects every instance.
			if (dummy >= -3) limit = -86;
			levelCalls++;
			return operations.sizeBoost;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.O(" + dummy + ')');
		}
	}

	final void processTick(byte dummy) {
		try {
			tickCalls++;
			// Only dummy of -45 or below reaches the throw.
			if (dummy > -45) return;
			throw new IllegalStateException();
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.T(" + dummy + ')');
		}
	}

	final boolean handleEvent(int x, int y, SceneContext context, int guard) {
		try {
			if (guard != 2) pendingRoute = null;
			testCalls++;
			// The parameters x and y shadow the fields, so the lookup and the transform use this.x
			// and this.y, and tryPlace gets the parameters.
			ToolkitModel s = operations.resolveLocation(z, false, false, context, 122, 65536, this.x);
			if (s == null) return false;
			Transform t = context.getCurrentCamera();
			t.setTranslation(this.x, this.y, z);
			return s.tryPlace(x, y, t, false);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.G(" + x + ',' + y + ',' + (context != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	AnimatedWall(SceneContext helper, ObjectDefinition definition, int id, int type, int orientation, int variant, int posX, int posY, int posZ, boolean suppressOverride, int depth) {
		super(posX, posY, posZ, SpriteLighter.lookupTable(id, type, 0));
		try {
			// Here x and z are the inherited fields, not posX and posZ.
			this.operations = new PathWalker(helper, definition, id, type, orientation, variant, x, z, suppressOverride, depth);
			// suppressOverride turns the override off even when the definition's interactionFlag
			// is set.
			this.hasOverride = definition.interactionFlag != 0 && !suppressOverride;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.<init>(" + (helper != null ? "{...}" : "null") + ',' + (definition != null ? "{...}" : "null") + ',' + id + ',' + type + ',' + orientation + ',' + variant + ',' + posX + ',' + posY + ',' + posZ + ',' + suppressOverride + ',' + depth + ')');
		}
	}

	// Re-encodes a packed 16-bit colour word.
	static final short packKey(int v, byte bias) {
		try {
			packCalls++;
			// The shift counts reduce to 10, 3 and 7 below. For v = 0x04A0: hue 1, saturation
			// (0x0080) >> 3 = 16, lightness 32.
			int hue = 0x3f & v >> 832630794;
			int saturation = (0x387 & v) >> 1500246243;
			int lightness = v & 0x7f;
			// ~lightness < -65 means lightness > 64. In the example, lightness 32 gives chroma 16
			// * 32 >> 7 = 4, and brightness is 36.
			int chroma = ~lightness < -65 ? (127 + -lightness) * saturation >> 400756839 : saturation * lightness >> -351767289;
			int brightness = chroma + lightness;
			// (56 - bias) / 59 is 0 for bias -2 to 114, which throws ArithmeticException.
			int check = 76 % ((56 - bias) / 59);
			int currentKey;
			// This tests brightness != 0. The example gives (4 << 8) / 36 = 28; zero brightness
			// falls back to chroma << 1.
			if (~brightness != -1) {
				currentKey = (chroma << 415760680) / brightness;
				if (client.unusedFlag != 0) currentKey = chroma << 1501020449;
			} else currentKey = chroma << 1501020449;
			// The counts reduce to >> 4, << 7 and << 10. The example gives (28 >> 4) << 7 | 1 <<
			// 10 | 36 = 1188.
			return (short) (currentKey >> -274412892 << 1748550599 | hue << 1444967850 | brightness);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.C(" + v + ',' + bias + ')');
		}
	}

	public static void releaseStatics(int guard) {
		try {
			// None of these are recreated, and the static initializer runs only once, so
			// smallVarbitPacket and routeIds stay null afterwards.
			mapLabelFont = null;
			smallVarbitPacket = null;
			routeIds = null;
			pendingRoute = null;
			// preset becomes -58 unless guard is exactly -20436.
			if (guard != -20436) preset = -58;
			tileGrid = null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "db.F(" + guard + ')');
		}
	}

	/** Stage of the world-list fetch in LoginConnector.performLogin: 0 idle, 1 connecting, 2 reading the length, 3 reading the reply. */
	static int loginState = 0;
	static int setLimitCalls;
	static TextRenderer mapLabelFont;
	static ClientActions smallVarbitPacket;
	/**
	 * The first of the three values of CommandNode's marker packet (an unsigned byte; the other two
	 * are held under names no file has). No file reads it.
	 */
	static int markerX;
	/**
	 * The interface-packet sequence mark that markReady (and FriendsList.setVolume, the same method
	 * under another name) stores: the packet's sequence plus one, within 16 bits. No file reads it.
	 */
	static int sequenceMark;
	private boolean hasOverride;
	static int limit = 0;
	static int negateCalls;
	static int markCalls;
	static int failCalls;
	static int tickCalls;
	static int[] routeIds = { 7, 8, 9, 10, 11, 12, 13, 15 };
	static int levelCalls;
	static int checkCalls;
	static int renderCalls;
	static Tile[][][] tileGrid;
	static int dispatchCalls;
	static int initFlag = 0;
	static int testCalls;
	static int fetchCalls;
	static int bufferSize;
	static Archive pendingRoute;
	static int flushCalls;
	static int extentCalls;
	static int processCalls;
	static int countCalls;
	/**
	 * Set only by the constructor; flushModel nulls it whenever locHintFlag is not 76.
	 */
	PathWalker operations;
	static int applyCalls;
	static int preset;
	static int packCalls;

	static {
		smallVarbitPacket = new ClientActions(49, 3);
	}

	// call counters, zeroed by ParamTable.resetState
	static int encodeCounter;
}
