abstract class BaseScene extends CacheEntry {
	static Particle[] pieces;
	static int[] indexBuffer;
	int priority;
	static boolean[] visitedFlags = new boolean[100];
	/**
	 * The interface's dirty rectangles, one per slot that the draw loop (WidgetRenderer.drawWidgets)
	 * hands out to top-level components: it sets slot rectCount to a component's screen box and
	 * counts on. Slots are the indices of visitedFlags, redrawFlags and flipFlags, which have 100, so
	 * each slot holds its own Rectangle from the start. client.java calls the array ds.h and the
	 * count ol.d; BlurEffect.markVisible reads both.
	 */
	static java.awt.Rectangle[] rects = new java.awt.Rectangle[100];
	static int rectCount;
	// The number of alternate quick-chat phrases (ids 32768 up): DefinitionLoader.init counts them,
	// Widget.searchNames searches them.
	static int alternateCount;
	/**
	 * Slots whose components are drawn in this frame's pass (client.java rm.w); the draw loop skips
	 * the drawing of the others.
	 */
	static boolean[] redrawFlags = new boolean[100];
	/**
	 * Slots drawn into this frame, to be copied to the screen (client.java rm.N): client.java flips
	 * those rectangles alone on a partial repaint and clears the flags.
	 */
	static boolean[] flipFlags = new boolean[100];
	/**
	 * The rectangles of a partial repaint (client.java ae.E): client.java copies the rects of the
	 * flagged slots to its front, up to rectCount of them, and hands it to the toolkit's flipRegions.
	 */
	static java.awt.Rectangle[] dirtyRects = new java.awt.Rectangle[100];

	static {
		for (int slot = 0; slot < rects.length; slot++) {
			rects[slot] = new java.awt.Rectangle();
		}
	}
	static int spareCounter = 0;
	static int loadCount;
	static int drawCount;
	// call counters, zeroed by ParamTable.resetState (its name for this class is TileRenderer,
	// this class's other-version twin)
	static int tileCalls;
	static int parseCounter;
	static int tickCounter;
	
	/**
	 * scale is in sixteenths: 16 keeps the size and 24 turns a width of 100 into 150. Multiplying
	 * before dividing keeps precision, but width * scale must fit in an int. A missing tile is
	 * left alone.
	 */
	static final void scaleTileObjects(int x, int y, int plane, int scale) {
		Tile tile = MapLoader.regionTiles[x][y][plane];
		if (tile == null)
			return;
		SceneObject sceneObject = tile.anchor;
		SceneObject secondObject = tile.owner;
		if (sceneObject != null) {
			sceneObject.offsetX = sceneObject.offsetX * scale / 16;
			sceneObject.offsetZ = sceneObject.offsetZ * scale / 16;
		}
		if (secondObject != null) {
			secondObject.offsetX = secondObject.offsetX * scale / 16;
			secondObject.offsetZ = secondObject.offsetZ * scale / 16;
		}
	}

	public static void resetArrays(int i) {
		try {
			pieces = null;
			indexBuffer = null;
			if (i != 0)
				return;
			visitedFlags = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "qk.G(" + i + ')');
		}
	}

	abstract Object fetchItem(int i);

	abstract boolean checkReady(boolean bl);

	/**
	 * Runs once. spritesLoaded is set only after both sprites are built, so a failure leaves it
	 * false and the next call retries.
	 */
	static final void loadSprites(byte b, Archive archive, SceneContext bufferedGraphics) {
		try {
			loadCount++;
			if (PlayerCount.spritesLoaded)
				return;
			bufferedGraphics.clearTo(0);
			Interface.titleBackground = bufferedGraphics.createImage(Sprite.loadFrame(archive, TitleSprites.backgroundId), true);
			// Centres the background on the canvas; the logo is only centred horizontally, 18
			// pixels from the top. E.g. canvas 765 wide, logo 300 wide gives x 232.
			Interface.titleBackground.draw((Skeleton.canvasWidth - Interface.titleBackground.getWidth())
					/ 2, ((Skeleton.canvasHeight - Interface.titleBackground.getHeight()) / 2));
			GameShell.titleLogo = bufferedGraphics.createImage(Sprite.loadFrame(archive, WidgetLayer.lastIndex), true);
			GameShell.titleLogo
					.draw((Skeleton.canvasWidth - GameShell.titleLogo.getWidth()) / 2, 18);
			PlayerCount.spritesLoaded = true;
			if (b >= -79)
				layerIndex = -61;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "qk.C(" + b + ',' + (archive != null ? "{...}" : "null") + ',' + (bufferedGraphics != null ? "{...}" : "null") + ')');
		}
	}

	static final void flushMessages(int i) {
		int unusedFlag = client.unusedFlag;
		try {
			// Only i == 16 processes the queue, which also fixes the peekNext argument at -86.
			if (i == 16) {
				Level level = (Level) SceneContext.levelQueue.first(-1489721243);
				// with the client flag set, the first pass runs before the loop test
				boolean skipCheck = unusedFlag != 0;
				for (/**/; skipCheck || level != null; level = (Level) SceneContext.levelQueue
						.next(i - 102)) {
					skipCheck = false;
					level.process();
				}
				pendingCount++;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "qk.E(" + i + ')');
		}
	}

	static final void renderInterface(byte b) {
		try {
			drawCount++;
			// Cleared before layout, so a non-null value afterwards was set during this layout
			// pass.
			dragComponents = null;
			NodeCache.drawRegion(-1, Skeleton.canvasHeight, 1, 0, layerIndex, 0, 0, Skeleton.canvasWidth, 0);
			if (b != -62)
				pieces = null;
			if (dragComponents == null)
				return;
			WidgetRenderer.drawWidgets(ConnectionState.session.rectIndex, dragX, Skeleton.canvasWidth,
					-1412584499, Skeleton.canvasHeight, 0, dragComponents, -1, dragY, 0);
			// Cleared after drawing so the same list is not drawn again on a later call.
			dragComponents = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "qk.F(" + b + ')');
		}
	}

	static int layerIndex = -1;
	/**
	 * The component array that holds the dragged component (ConnectionState.session) and the
	 * screen origin of that array, kept by the draw loop (WidgetRenderer.drawWidgets) when it meets
	 * the dragged component; renderInterface draws that array once more on top of the interface.
	 */
	static CachedTile[] dragComponents;
	static int dragX;
	static int dragY;
	static int pendingCount;
	static int reservedSlot = 0;
	
	BaseScene(int i) {
		try {
			this.priority = i;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"qk.<init>(" + i + ')');
		}
	}

	/**
	 * The statics reset of client.resetStatics (client.java's ae.c): drops the gathered dirty rectangles (ae.E). The code is not used.
	 */
	static final void clearDirtyRects(int code) {
		dirtyRects = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's ds.b): drops the dirty rectangles (ds.h). The code is not used.
	 */
	static final void clearRects(int code) {
		rects = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's rm.c): drops the rectangle flags (rm.w, rm.N). The code is not used.
	 */
	static final void clearFlags(int code) {
		redrawFlags = null;
		flipFlags = null;
	}

	/**
	 * When set, client.prepareEntities and client.computePriorities visit only the NPCs, not the
	 * players (client.java's rm.O); no file sets it.
	 */
	static boolean npcsOnly;

	/** Whether the title screen's typing goes to the password (else to the account name). */
	static boolean typingPassword;

	/**
	 * The title screen's typing (state 10, client.java's ae.d): the keys of this tick go to the
	 * account name (LoginController.sessionKey, 12 characters at most) or the password
	 * (LoginController.password, 20 at most); tab (Keyboard's key code 80), and enter (84) on the
	 * name, switch between the two, and backspace (85) deletes. The dummy is not used.
	 */
	static final void readLoginInput(int dummy) {
		for (int index = 0; index < CameraController.keyEventCount; index++) {
			int key = CameraController.keyEvents[index].getKeyCode(54);
			char typed = CameraController.keyEvents[index].getKeyChar((byte) -100);
			String text = typingPassword ? LoginController.password : LoginController.sessionKey;
			if (key == 80 || key == 84 && !typingPassword) {
				typingPassword = !typingPassword;
				continue;
			}
			if (key == 85) {
				if (text.length() > 0) {
					text = text.substring(0, text.length() - 1);
				}
			} else if (typed >= ' ' && typed < 127 && text.length() < (typingPassword ? 20 : 12)) {
				text = text + typed;
			} else {
				continue;
			}
			if (typingPassword) {
				LoginController.password = text;
			} else {
				LoginController.sessionKey = text;
			}
		}
	}
}
