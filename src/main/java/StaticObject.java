/**
 * Represents one placed scene object: the constructor copies fields of an ObjectDefinition into
 * compact fields, builds its model through resolveLayer, and keeps the model in sprite and a
 * one-shot Matrix in pendingLayer. flushModel and prepareModel consume that matrix once,
 * rebuilding it only for animated objects. buildFrame, handleEvent and getModel work from a
 * Transform translated to the object's x, y, z or from findSprite, which reuses sprite when the
 * flags allow. The static updateHover drives dragging of the ConnectionState.session component.
 * Each method rethrows any RuntimeException through PacketBuffer.wrapError with a tag and its
 * argument values.
 */
final class StaticObject extends GroundItem implements Renderable {

	/**
	 * Returns the flipped flag and counts the call in updateCount; a false argument first runs
	 * buildFrame with a null context.
	 */
	final boolean checkReady(boolean bool) {
		try {
			if (!bool)
				buildFrame(null, 29);
			updateCount++;
			return flipped;
		} catch (RuntimeException runtimeexception) {
			// Objects appear in the error text only as {...} or null, so no contents are printed.
			throw PacketBuffer.wrapError(runtimeexception, ("jf.L(" + bool + ')'));
		}
	}

	/**
	 * With a sprite, the height is its orientation integer-divided by 4 (orientation 100 gives
	 * 25); with no sprite it is the fixed 15.
	 */
	final int getHeight(boolean bool) {
		try {
			heightQueries++;
			// A true argument clears the static shortLabels, which every instance shares.
			if (bool)
				shortLabels = null;
			if (sprite != null)
				return sprite.getOrientation() / 4;
			return 15;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.M(" + bool + ')'));
		}
	}

	/**
	 * Any value other than -21910 drops the pending matrix, so a later flushModel or prepareModel
	 * only gets one if the object is animated and rebuilds it.
	 */
	public final void reset(int i) {
		try {
			if (i != -21910)
				pendingLayer = null;
			if (sprite != null)
				sprite.commit();
			resetCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.R(" + i + ')'));
		}
	}

	/**
	 * Binds the sprite at this object's position and returns the PendingValue it passed in, or
	 * null when there is no sprite.
	 */
	final PendingValue buildFrame(SceneContext scenecontext, int arg) {
		try {
			drawCalls++;
			if (sprite == null)
				return null;
			// getRotation with -82 only counts into tickCount and returns depthOffset; the result
			// is discarded.
			if (arg != 7)
				getRotation((byte) -82);
			Transform transform = scenecontext.createCamera();
			transform.translate(x, y, z);
			PendingValue pendingvalue = null;
			// Only objects with hasTarget get a PendingValue; its first value goes to bind,
			// otherwise bind gets null.
			if (hasTarget)
				pendingvalue = PendingValue.create(-81, 1);
			sprite.bind(transform, pendingvalue != null ? pendingvalue.values[0]
					: null, 0);
			return pendingvalue;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.K(" + (scenecontext != null ? "{...}" : "null") + ','
					+ arg + ')'));
		}
	}

	/**
	 * Hands the object's matrix to LayerRenderer at most once per stored matrix.
	 */
	public final void flushModel(byte b, SceneContext context) {
		try {
			sizeQueries++;
			// Only 76 keeps frameIndex; any other value sets it to 40, which changes the
			// definition loaded by resolveLayer and the id from getId.
			if (b != 76)
				frameIndex = 40;
			Matrix layer = null;
			// With no stored matrix, only animated objects rebuild one, passing 131072 to
			// resolveLayer.
			if (pendingLayer == null && isAnimated) {
				ColorTable base = resolveLayer((byte) 0, 131072, context, true);
				if (base != null)
					layer = base.matrix;
			} else {
				// This branch also runs when pendingLayer is null and the object is not animated,
				// giving null and an early return.
				layer = pendingLayer;
				// Cleared so the same matrix is not rendered again by this method or by
				// prepareModel.
				pendingLayer = null;
			}
			if (layer == null)
				return;
			LayerRenderer.renderLayers(layer, layerIndex, x, z, null);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.A(" + b + ','
					+ (context != null ? "{...}" : "null") + ')'));
		}
	}

	public final boolean hasPendingUpdate(int i) {
		try {
			visibilityChecks++;
			int garbage = 57 % ((i - -1) / 46);
			return isAnimated;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.S(" + i + ')'));
		}
	}

	/**
	 * Runs super with the definition and encoded shape, then fills the fields, then builds the
	 * model; a null build leaves sprite and pendingLayer null.
	 */
	StaticObject(SceneContext scenecontext,
					ObjectDefinition objectdefinition, int x, int layer,
					int y, int width, int length, boolean isCached,
					int depth, int minX, int minY, int maxX,
					int shape, int offset, boolean flip) {
		// ~supportItems == -2 holds only when supportItems is 1, because ~1 is -2.
		super(x, y, width, length, depth, minX, minY, maxX,
				~objectdefinition.supportItems == -2,
				RenderContext2.encode(shape, (byte) -125, offset));
		try {
			// The id is narrowed to a short; readers mask with 0xffff, so 40000 is stored as
			// -25536 and read back as 40000.
			frameIndex = (short) objectdefinition.instanceId;
			depthOffset = (byte) offset;
			// ~interactionFlag != -1 holds exactly when interactionFlag is non-zero; cached
			// objects never get a target.
			hasTarget = ~objectdefinition.interactionFlag != -1 && !isCached;
			shapeType = (byte) shape;
			flipped = flip;
			layerIndex = (byte) layer;
			cached = isCached;
			// Animation needs an accelerated context, a definition with clipsTerrain, an uncached
			// object and a non-zero detail level.
			isAnimated = (scenecontext.isAccelerated()
					&& objectdefinition.clipsTerrain && !cached && Node.detailLevel != 0);
			// The build argument is 1024, or 1024 | 0x8000 = 33792 for a flipped object.
			int arg = 1024;
			if (flipped)
				arg |= 0x8000;
			ColorTable base = resolveLayer((byte) 0, arg, scenecontext,
					isAnimated);
			if (base == null)
				return;
			pendingLayer = base.matrix;
			sprite = base.model;
			if (!flipped)
				return;
			// A flipped object keeps a child model made with the same argument; processTick later
			// clears bit 0x8000 from its flags.
			sprite = sprite.createChild((byte) 0, arg, false);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("jf.<init>(" + (scenecontext != null ? "{...}" : "null") + ',' + (
							objectdefinition != null ? "{...}" : "null")
							+ ',' + x + ',' + layer + ',' + y + ','
							+ width + ',' + length + ',' + isCached + ',' + depth
							+ ',' + minX + ',' + minY + ',' + maxX + ','
							+ shape + ',' + offset + ',' + flip + ')'));
		}
	}

	/**
	 * Returns null unless arg is 15; otherwise reuses sprite or builds a fresh model that is
	 * returned but never stored in sprite.
	 */
	private final ToolkitModel findSprite(int i, SceneContext scenecontext, int arg) {
		try {
			if (arg != 15)
				return null;
			linkCount++;
			// The stored sprite is reused only when filterFlags of its flags against i yields 0.
			if (sprite != null
					&& scenecontext.filterFlags(sprite.getFlags(), i) == 0)
				return sprite;
			// The fresh build passes false, so it never asks for an animated model.
			ColorTable base = resolveLayer((byte) 0, i, scenecontext, false);
			if (base == null)
				return null;
			return base.model;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.C(" + i + ','
					+ (scenecontext != null ? "{...}" : "null") + ',' + arg
					+ ')'));
		}
	}

	/**
	 * Loads the definition by the unsigned frameIndex and builds a ColorTable from it and two
	 * height layers chosen by cached and the client flag.
	 */
	private final ColorTable resolveLayer(byte b, int i,
										  SceneContext scenecontext, boolean bool) {
		// The flag is read once so both layer choices below see the same value.
		int flag = client.unusedFlag;
		try {
			pageLoads++;
			ObjectDefinition objectdefinition = ModelCache2.loadModel(0, frameIndex & 0xffff);
			if (b != 0)
				getType(82);
			// Pick the layers the model is built from
			HeightLayer heightlayer;
			HeightLayer nextLayer;
			if (!cached) {
				// ~layerIndex > -4 means layerIndex < 3; layer 3 has no next layer and gets null,
				// layers 0 to 2 get the one above.
				nextLayer = ((~(layerIndex) > -4)
						? ObjectDefinition.sharedLayers[layerIndex + 1]
						: null);
				if (flag != 0)
					nextLayer = null;
				heightlayer = (ObjectDefinition.sharedLayers[layerIndex]);
				// A non-zero flag switches an uncached object to the same layers a cached one
				// uses.
				if (flag != 0) {
					heightlayer = (MapRegionLoader2.tileObjectCache[layerIndex]);
					nextLayer = ObjectDefinition.sharedLayers[0];
				}
			} else {
				// Cached objects take their own layer from tileObjectCache and pair it with
				// sharedLayers[0].
				heightlayer = (MapRegionLoader2.tileObjectCache[layerIndex]);
				nextLayer = ObjectDefinition.sharedLayers[0];
			}
			// Shape 11 is built as shape 10 with 4 added to the offset: shape 11 with offset 1
			// passes type 10 and offset 5; other shapes pass through, and b - 109 is -109 for the
			// usual b of 0.
			return objectdefinition.buildModel(nextLayer, b - 109, z,
					(shapeType == 11 ? 4 + depthOffset : depthOffset),
					((~shapeType) != -12 ? shapeType : 10), heightlayer, i,
					y, scenecontext, x, bool);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.N(" + b + ','
					+ i + ',' + (scenecontext != null ? "{...}" : "null") + ','
					+ bool + ')'));
		}
	}

	/**
	 * Only counts into clipCount, and only when arg exceeds 114; nothing is drawn.
	 */
	final void render(SceneContext scenecontext, int arg) {
		try {
			if (arg <= 114)
				return;
			clipCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.B(" + (scenecontext != null ? "{...}" : "null") + ','
					+ arg + ')'));
		}
	}

	/**
	 * Does what flushModel does but applies the matrix with ObjectDefinition.applyToSprites, and
	 * only when i is -68 or less; both take the same pendingLayer, so whichever runs first gets
	 * it.
	 */
	public final void prepareModel(SceneContext scenecontext, int i) {
		try {
			if (i > -68)
				return;
			repaintCount++;
			Matrix layer = null;
			if (pendingLayer == null && isAnimated) {
				ColorTable base = resolveLayer((byte) 0, 131072, scenecontext,
						true);
				if (base != null)
					layer = base.matrix;
			} else {
				layer = pendingLayer;
				pendingLayer = null;
			}
			if (layer == null)
				return;
			ObjectDefinition.applyToSprites(layer, layerIndex, x, z, null);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.V(" + (scenecontext != null ? "{...}" : "null") + ','
					+ i + ')'));
		}
	}

	/**
	 * Returns the definition id read back unsigned from the short frameIndex; false also clears
	 * the static spriteCache.
	 */
	public final int getId(boolean bool) {
		try {
			if (!bool)
				spriteCache = null;
			alphaChecks++;
			return 0xffff & frameIndex;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.W(" + bool + ')'));
		}
	}

	/**
	 * Clears the flipped state in the field and bit 0x8000 in the model flags.
	 */
	final void processTick(byte b) {
		try {
			flipped = false;
			clearFlipCount++;
			if (sprite != null)
				sprite.setFlags(~0x8000 & sprite.getFlags());
			// Values above -45 recurse once with -104, which stops the recursion, so
			// clearFlipCount rises by two.
			if (b > -45)
				processTick((byte) -104);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.T(" + b + ')'));
		}
	}

	/**
	 * Merges this object's model with that of a neighbouring StaticWall or StaticObject at the
	 * given offset, then sets layerIndex to 120 unless i is 0.
	 */
	final void handleChild(boolean bool, int i, InputHandler input, int offsetX,
					  int offsetY, int offsetZ, SceneContext scenecontext) {
		try {
			// Merge with the other object's model when both models exist
			link: {
				if (input instanceof StaticWall) {
					StaticWall gamestate = (StaticWall) input;
					// A merge needs both models; if either is missing the block is left and
					// nothing is merged.
					if (sprite == null || gamestate.model == null)
						break link;
					sprite.merge(gamestate.model, offsetX, offsetY, offsetZ,
							bool);
					// When the flow flag is non-zero, the other object is also tested as a
					// StaticObject below.
					if (client.unusedFlag == 0)
						break link;
				}
				if (input instanceof StaticObject) {
					StaticObject spriterenderer2 = ((StaticObject) input);
					if (sprite != null
							&& spriterenderer2.sprite != null)
						sprite.merge(spriterenderer2.sprite, offsetX, offsetY,
								offsetZ, bool);
				}
			}
			mergeCount++;
			if (i == 0)
				return;
			// layerIndex is the index resolveLayer uses into the layer arrays on later builds.
			layerIndex = (byte) 120;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.H(" + bool + ',' + i + ','
					+ (input != null ? "{...}" : "null") + ',' + offsetX
					+ ',' + offsetY + ',' + offsetZ + ','
					+ (scenecontext != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Drops the static text entries, sprite cache and tile grid; currentMode and the counters are
	 * left as they are.
	 */
	public static void clearCaches(byte b) {
		try {
			loadedMessages = null;
			shortLabels = null;
			spriteCache = null;
			waveTitles = null;
			titleLabel = null;
			// Any value other than 48 also sets defaultDelay to -101.
			if (b != 48)
				defaultDelay = -101;
			tileGrid = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"jf.E(" + b + ')');
		}
	}

	/**
	 * Runs once per cycle for the dragged component in ConnectionState.session: clamps its
	 * position to the handle component, fires drag and release scripts, and clears the session
	 * when the drag ends.
	 */
	static final void updateHover(int i) {
		int flag = client.unusedFlag;
		try {
			AudioResampler.markEntityDirty(ConnectionState.session, 127);
			renderCount++;
			ScreenController.dragCycles++;
			// When inactive or uninitialised, the session survives only its first cycle and is
			// cleared on the next.
			if (!BitUtil.active || !TerrainDecorator.initialised) {
				if ((ScreenController.dragCycles > 1))
					ConnectionState.session = null;
				return;
			}
			int mouseX = Projectile.mouse.getX((byte) -127);
			int mouseY = Projectile.mouse.getY(88);
			int x = mouseX - SessionOriginX.x;
			if (i != -36)
				updateHover(10);
			int y = mouseY - Notices.originY;
			// ~a < ~b means a > b, so movement is tested only after dragCycles passes the
			// session's dragDeadTime.
			if (~(ScreenController.dragCycles) < ~(ConnectionState.session.dragDeadTime)) {
				int dx = x - EntityDecoder.x;
				int dy = y - PathQueue.dragOffsetY;
				// Moving past the dead zone on any axis starts the drag: with a dead zone of 5, dx
				// = 6 or dy = -6 is enough.
				if (ConnectionState.session.dragDeadZone < dx
						|| dx < -ConnectionState.session.dragDeadZone
						|| dy > ConnectionState.session.dragDeadZone
						|| dy < -ConnectionState.session.dragDeadZone)
					ScreenController.dragStarted = true;
			}
			// ~x > ~handleX means x < handleX, so the left edge is held at the handle's left edge;
			// the next test does the same for y.
			if (~x > ~FormattedText.handleX)
				x = FormattedText.handleX;
			if (~FormattedText.handleY < ~y)
				y = FormattedText.handleY;
			// Keeps the right edge inside the handle: with handleX 100, handle width 200, session
			// width 50 and x 280, 330 > 300, so x becomes 250.
			if (~(x - -ConnectionState.session.renderWidth) < ~(FormattedText.handleX - -FormattedText.handle.renderWidth))
				x = -ConnectionState.session.renderWidth + FormattedText.handleX - -FormattedText.handle.renderWidth;
			if ((FormattedText.handleY - -FormattedText.handle.renderHeight) < ConnectionState.session.renderHeight + y)
				y = -ConnectionState.session.renderHeight + FormattedText.handleY - -FormattedText.handle.renderHeight;
			// relX and relY are the clamped position inside the handle, shifted by its scroll
			// offsets.
			int relX = 0 + x + -FormattedText.handleX + FormattedText.handle.scrollX;
			int relY = 0 + y + -
					FormattedText.handleY + FormattedText.handle.scrollY;
			if (ConnectionState.session.dragHandler != null
					&& ScreenController.dragStarted) {
				ChatSender event = new ChatSender();
				event.sourceTile = ConnectionState.session;
				event.x = relX;
				event.argList = ConnectionState.session.dragHandler;
				event.y = relY;
				ScriptRunner.runScriptState(event);
			}
			// While the button is still held the session is kept for the next cycle.
			if (Projectile.mouse.isHeld(104))
				return;
			if (!ScreenController.dragStarted) {
				// ~SessionMode.mode != -2 means mode is not 1.
				if (~SessionMode.mode != -2 && !ShadeTable.check(false)
						|| Cache.count <= 2) {
					if (!RenderStateHolder.hasPendingTasks((byte) -128)) {
						ConnectionState.session = null;
						return;
					}
					MapTileProcessor.applyCameraState(EntityDecoder.x + SessionOriginX.x, 0,
							(Notices.originY - -PathQueue.dragOffsetY),
							(byte) 124);
					// With the flag at 0 a release without a drag always ends here or below, so
					// the release script only runs after a real drag.
					if (flag == 0) {
						ConnectionState.session = null;
						return;
					}
				}
				MapTileProcessor.applyCameraState(SessionOriginX.x + EntityDecoder.x,
						2, (Notices.originY
								- -PathQueue.dragOffsetY),
						(byte) 113);
				if (flag == 0) {
					ConnectionState.session = null;
					return;
				}
			}
			// The release script receives the current drop target and the relative position.
			if (ConnectionState.session.dragReleaseHandler != null) {
				ChatSender event = new ChatSender();
				event.targetTile = AudioResampler.target;
				event.argList = (ConnectionState.session.dragReleaseHandler);
				event.sourceTile = ConnectionState.session;
				event.y = relY;
				event.x = relX;
				ScriptRunner.runScriptState(event);
			}
			// The drop needs a target and a dragged component that has an ancestor.
			if (AudioResampler.target != null
					&& (client.getAncestor(ConnectionState.session)) != null)
				DragDropHandler
						.drop(AudioResampler.target, -86,
								ConnectionState.session);
			// Cleared last so the drag finishes exactly once.
			ConnectionState.session = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("jf.D(" + i + ')'));
		}
	}

	/**
	 * Values of -3 or more return the fixed 27 without counting; smaller values return
	 * depthOffset.
	 */
	public final int getRotation(byte i) {
		try {
			if (i >= -3)
				return 27;
			tickCount++;
			return depthOffset;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.O(" + i + ')'));
		}
	}

	/**
	 * findSprite runs and counts before the arg check; arg other than 2 returns true, and
	 * otherwise the result comes from placing the model at (i, i1) under a Transform at the
	 * object's position, false when there is no model.
	 */
	final boolean handleEvent(int i, int i1, SceneContext scenecontext, int arg) {
		try {
			intersectCount++;
			ToolkitModel model = findSprite(65536, scenecontext, 15);
			if (arg != 2)
				return true;
			if (model != null) {
				Transform transform = scenecontext.createCamera();
				transform.translate(x, y, z);
				return model.tryPlace(i, i1, transform, false);
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.G(" + i + ',' + i1 + ','
					+ (scenecontext != null ? "{...}" : "null") + ',' + arg + ')'));
		}
	}

	/**
	 * true returns the fixed 40; false returns the sprite's rotation, or 0 with no sprite.
	 */
	final int getLevel(boolean z)
	{
		try {
			offsetQueries++;
			if (z) {
				return 40;
			}

			return sprite == null ? 0 : sprite.getRotation();
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "jf.F(" + z + ')');
		}
	}

	public final ToolkitModel getModel(SceneContext scenecontext, int i, byte b) {
		try {
			spawnCount++;
			int garbage_i = 84 / ((b - 46) / 47);
			return findSprite(i, scenecontext, 15);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.J(" + (scenecontext != null ? "{...}" : "null") + ','
					+ i + ',' + b + ')'));
		}
	}

	/**
	 * Values below 26 return the fixed 21; others return the stored shape.
	 */
	public final int getType(int i) {
		try {
			shapeCount++;
			if (i < 26)
				return 21;
			return shapeType;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("jf.I(" + i + ')'));
		}
	}

	/**
	 * Set only for uncached objects whose definition has a non-zero interactionFlag; it gates the
	 * PendingValue in buildFrame.
	 */
	private boolean hasTarget;
	private short frameIndex;
	static int clearFlipCount;
	private byte depthOffset;
	private boolean cached;
	/**
	 * Matrix from the latest build, consumed once by flushModel or prepareModel and dropped by
	 * reset.
	 */
	private Matrix pendingLayer;
	private byte layerIndex;
	/**
	 * Stays null when the build fails, so every user checks it first.
	 */
	ToolkitModel sprite;
	static int pageLoads;
	private boolean isAnimated;
	private boolean flipped;
	static int spawnCount;
	static int shapeCount;
	static int renderCount;
	static int clipCount;
	static int offsetQueries;
	static int intersectCount;
	static int alphaChecks;
	static ObjectCache spriteCache = new ObjectCache(64);
	static int tickCount;
	private byte shapeType;
	static int tintCount;
	static int flagCount;
	static int heightQueries;
	static int linkCount;
	static int mergeCount;
	static int visibilityChecks;
	static int resetCount;
	/**
	 * clearCaches replaces this with -101 unless called with 48.
	 */
	static int defaultDelay = 1403;
	static Tile[][][] tileGrid;
	static int updateCount;
	static int drawCalls;
	static int sizeQueries;
	static BitUtil titleLabel;
	/** The game this client runs (client.java sets it from the game argument or parameter: titleLabel for game 1). */
	static BitUtil currentMode;
	static LocalizedText waveTitles;
	static LocalizedText shortLabels;
	static LocalizedText loadedMessages;
	static int repaintCount;

	static {
		// Each text entry holds one string per language in a fixed order of four.
		waveTitles = new LocalizedText("wave:", "welle:", "ondulation:", "onda:");
		shortLabels = new LocalizedText("K", "T", "K", "K");
		titleLabel = new BitUtil("stellardawn", 1);
		loadedMessages = new LocalizedText("Loaded interfaces", "Benutzeroberfl\u00e4che geladen.", "Interfaces charg\u00e9es",
				"Interfaces carregadas");
	}

	/** The scene's base tile x (MapBuilder.baseY is its y); MapBuilder.build sets it. */
	static int stateCount;
}
