/*
 * Builds, places and draws the 3D models of an Actor from a WidgetDefinition, and keeps that
 * actor's queue of tile steps. isPlaceable fills models[] with up to three models: the body, a
 * spot animation, and an overlay that is active for a span of GameClock cycles. handleEvent,
 * buildFrame and render each call isPlaceable before they use those models. Lookups take the value
 * from the definition's transform (getTransform(6)) first and fall back to the base definition.
 * moveStep and teleportTo push tiles onto offsets/heights/flags, with the newest step at index 0.
 * Static helpers set archives and load ParamTables through the NodeQueue.cache.
 */
import java.awt.Component;

final class PlayerEntity extends Actor {

	/**
	 * Static call counters, each raised once per call of one method: setPathCount by teleportTo,
	 * widthQueries by resolveLevel, visibilityChecks by isPlaceable, heightQueries by findSlot,
	 * sceneSetCount by setSceneBuffers, stubCalls by handleChild, definitionSets by setDefinition,
	 * renderCalls by buildFrame, movingChecks by hasDefinition, spriteLoads by loadSprite,
	 * modelQueries by getTileLevel, renderAttempts by handleEvent, shadowCalls by render,
	 * createCalls by createRenderer, stepCalls by moveStep.
	 */
	static int setPathCount;
	static int widthQueries;
	/**
	 * When null, handleEvent and render do nothing, and buildFrame returns null. findSlot,
	 * resolveLevel, getTileLevel and isAnimated dereference it, so it must be set before they are
	 * called.
	 */
	WidgetDefinition definition;
	/**
	 * Set to -84 by loadSprite when its flag is true.
	 */
	static int spriteFlag = 0;
	static int visibilityChecks;
	static int heightQueries;
	static int sceneSetCount;
	static int stubCalls;
	static int definitionSets;
	static int renderCalls;
	static int movingChecks;
	static int spriteLoads;
	static int modelQueries;
	static int renderAttempts;
	/**
	 * getBoundHeight(true) sets this to -37.
	 */
	int turnOffset = -1;
	static int shadowCalls;
	static int createCalls;
	static int stepCalls;
	int pathIndex = -1;
	// GameClock.cycle of the last NPC update that listed this NPC (Region2.loadTiles)
	int updateCycle;
	// step type given when the NPC was last placed (Region2.loadTiles)
	byte direction;
	static ClientActions dropConnectionPacket = new ClientActions(104, 0);
	/**
	 * animationChecks counts isAnimated, faceCalls getBoundHeight, abortCalls processTick,
	 * lockCalls checkReady.
	 */
	static int animationChecks;
	static int faceCalls;
	static int abortCalls;
	static int lockCalls;
	static int pendingCount2 = 0;
	static ObjectCache modelCache = new ObjectCache(64);
	static int fallbackFrame = 0;

	/**
	 * Builds the models and tests whether any of them accepts placement at tileX/tileY under the
	 * camera, after rotating it by the actor's yaw and moving it to x, y, z. Returns true at the
	 * first model that accepts.
	 */
	final boolean handleEvent(int tileX, int tileY, SceneContext gfxCtx, int zOffset) {
		try {
			renderAttempts++;
			if (definition == null || !this.isPlaceable(65536, gfxCtx, zOffset - 108))
				return false;
			Transform m = gfxCtx.getCurrentCamera();
			int dir = matrix.getIndex(-14579);
			// Only zOffset 2 gets past here. For that value isPlaceable receives -106, which is
			// below its -87 cut-off, so it builds the models in full.
			if (zOffset != 2)
				return false;
			m.setRotationY(dir);
			m.translate(x, y,z);
			for (int i = 0; i < models.length; i++) {
				// ~op12Value == -2 holds exactly when op12Value is 1.
				if (models[i] != null && models[i].tryPlace(tileX, tileY,m, ~definition.op12Value == -2))
					return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.G(" + tileX + ',' + tileY + ','
					+ (gfxCtx != null ? "{...}" : "null") + ',' + zOffset
					+ ')');
		}
	}

	/**
	 * Stores both archives only when zero is -1. Any other value returns at once and the counter
	 * stays unchanged.
	 */
	static final void setSceneBuffers(int zero, Archive primaryArchive,
			Archive secondaryArchive) {
		try {
			if (zero != -1)
				return;
			sceneSetCount++;
			LevelState.archive = primaryArchive;
			Matrix.archive = secondaryArchive;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.A(" + zero + ','
					+ (primaryArchive != null ? "{...}" : "null") + ','
					+ (secondaryArchive != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Only zero == 0 takes effect. A new definition also releases modelBuffer, if there is one.
	 */
	final void setDefinition(WidgetDefinition definition, int zero) {
		try {
			if (zero != 0)
				return;
			definitionSets++;
			this.definition = definition;
			if (modelBuffer == null)
				return;
			modelBuffer.release();
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.M("
					+ (definition != null ? "{...}" : "null") + ',' + zero
					+ ')');
		}
	}

	/**
	 * Returns the minHeight that isPlaceable last took from models[0].getRotation().
	 */
	final int getBoundHeight(boolean true_) {
		try {
			faceCalls++;
			if (true_)
				turnOffset = -37;
			return minHeight;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.F(" + true_ + ')');
		}
	}

	/**
	 * Builds the models, draws an optional shadow, then draws and merges the models under the
	 * camera. It returns the colour values it created, or null. With zero 7, zero ^ 0xffffc70a is
	 * -14579, the same index the other methods pass to matrix.getIndex.
	 */
	final PendingValue buildFrame(SceneContext gfxCtx, int zero) {
		try {
			renderCalls++;
			if (definition == null || !this.isPlaceable(1024, gfxCtx,
					-100))
				return null;
			Transform m = gfxCtx.getCurrentCamera();
			int dir = matrix.getIndex(zero ^ 0xffffc70a);
			m.setRotationY(dir);
			m.translate(x, y, z);
			TileInfo te = this.getTileInfo(26647);
			WidgetDefinition def;
			if (definition.transformIds != null)
				def = definition.getTransform(6);
			else
				def = definition;
			// The shadow needs the shadows setting, op111Flag on the chosen definition, and an
			// enabled tile.
			if (GameSettings.shadows && def.op111Flag && te.enabled) {
				Animation spriteDef = null;
				// The primary sprite is loaded only while cachedValue is 0.
				if (focusIndex != -1 && ~cachedValue == -1) {
					spriteDef = EntityDecoder.loadSprite(
							focusIndex, (byte) -115);
				}
				Animation auxSprite = null;
				// The auxiliary sprite is loaded when pendingHeight is not -1 and either dirty is
				// false or there is no primary sprite.
				if (~pendingHeight != 0
						&& (!dirty || spriteDef == null)) {
					auxSprite = EntityDecoder.loadSprite(pendingHeight,
							(byte) -115);
				}
				// The auxiliary sprite is used before the primary one, and it is paired with
				// tileIndex instead of tileMode. The masks read the op113/op114 values as
				// unsigned.
				ToolkitModel shadow = GameCamera.buildSprite(dir,
						viewAngle,
						auxSprite != null ? auxSprite : spriteDef,
						definition.op12Value, tiltAngle,
						definition.op114First & 0xff,
						0xffff & definition.op113Second,
						auxSprite != null ? tileIndex : tileMode,
						gfxCtx, definition.op114Second & 0xff,
						viewYaw, models[0], hasLight,
						definition.op113First & 0xffff, -1);
				if (shadow != null) {
					float camX = gfxCtx.getFogDistance();
					float camY = gfxCtx.getFogDensity();
					// The shadow is drawn without the depth test and 150 units higher on screen; offset and
					// depth test are restored at once so later models use the normal camera.
					gfxCtx.setDepthTest(false);
					gfxCtx.setFog(camX, camY - 150f);
					shadow.bind(m, null, 0);
					gfxCtx.setFog(camX, camY);
					gfxCtx.setDepthTest(true);
				}
			}
			PendingValue colmat = null;
			// Creates one colour value per model slot when op107Flag is set. With zero 7 the first
			// argument is 75.
			if (this.isAnimated((byte) -108))
				colmat = PendingValue
						.create(68 + zero, models.length);
			// Any zero other than 7 calls hasDefinition(-27). Since -27 is below 20, that clears
			// definition and releases modelBuffer, so the next buildFrame returns null.
			if (zero != 7)
				this.hasDefinition((byte) -27);
			Tally colinfo;
			// Without a modelBuffer the batch is drawn unlit. Otherwise it is drawn with the
			// buffer's renderable.
			if (modelBuffer == null) {
				gfxCtx.renderBatchUnlit(models, m,
						colmat != null ? colmat.values : null, 0);
				if (client.unusedFlag != 0) {
					colinfo = modelBuffer.getRenderable();
					gfxCtx.renderBatch(models, colinfo, m,
							colmat == null ? null : colmat.values,
							0);
				}
			} else {
				colinfo = modelBuffer.getRenderable();
				gfxCtx.renderBatch(models, colinfo, m,
						colmat == null ? null : colmat.values,
						0);
			}
			mergeModels(models, 1018, gfxCtx, false);
			// The overlay gets the opposite of the offset isPlaceable gave it (bounds.pos minus
			// the actor position).
			if (models[2] != null) {
				if (dir != 0)
					models[2].setWidth(dir);
				models[2].moveTo(-bounds.posX
						+ x, -bounds.posY + y,
						z - bounds.posZ);
			}
			return colmat;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.K("
					+ (gfxCtx != null ? "{...}" : "null") + ',' + zero
					+ ')');
		}
	}

	/**
	 * Returns true only when flag is false.
	 */
	final boolean checkReady(boolean flag) {
		try {
			if (!flag)
				return true;
			lockCalls++;
			return false;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.L(" + flag + ')');
		}
	}

	/**
	 * Moves the actor to tile (teleX, teleY). A nearby target is queued as a step, while a far
	 * target, or queueReset, resets the path.
	 */
	final void teleportTo(byte zero, boolean queueReset, int teleX,
			int teleY, int level, int newDir) {
		try {
			setPathCount++;
			direction = (byte) newDir;
			// A focus sprite whose replayMode is 1 is dropped. A replayable spot animation whose
			// sprite has replayMode 1 (~ == -2) is dropped too.
			if (~focusIndex != 0
					&& EntityDecoder.loadSprite(focusIndex,
							(byte) -115).replayMode == 1)
				focusIndex = -1;
			if (targetId != -1) {
				SpotAnimDefinition fo = SpotAnimDefinition.get(
						targetId, 79);
				if (fo.replayable && fo.animationId != -1
						&& ~EntityDecoder.loadSprite(
								fo.animationId, (byte) -115).replayMode == -2)
					targetId = -1;
			}
			if (!queueReset) {
				int dx = -offsets[0] + teleX;
				int dy = -heights[0] + teleY;
				// ~dx >= -9 means dx <= 8, so the target is queued when it lies within 8 tiles of
				// the current head on both axes.
				if (dx >= -8 && ~dx >= -9 && dy >= -8
						&& ~dy >= -9) {
					// The count stops at 9, so offsets, heights and flags need at least 10
					// entries. The shift drops the oldest entry.
					if (this.ticksLeft < 9)
						this.ticksLeft++;
					for (int i = ticksLeft; i > 0; i--) {
						offsets[i] = offsets[i - 1];
						heights[i] = heights[i - 1];
						flags[i] = flags[i - 1];
					}
					offsets[0] = teleX;
					heights[0] = teleY;
					flags[0] = 1;
					return;
				}
			}
			stepCount = 0;
			// (zero + 60) / 60 is 0 for zero from -119 to -1, and that throws ArithmeticException.
			// With zero 0 the divisor is 1.
			int divisorCheck = 6 % ((zero - -60) / 60);
			offsets[0] = teleX;
			bufferCount = 0;
			this.ticksLeft = 0;
			heights[0] = teleY;
			// For example, teleX 10 and level 1 give x = 128*10 + 64 = 1344.
			x = 128 * offsets[0] + level * 64;
			z = 64 * level + 128 * heights[0];
			if (modelBuffer == null)
				return;
			modelBuffer.release();
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.S(" + zero + ','
					+ queueReset + ',' + teleX + ',' + teleY + ','
					+ level + ',' + newDir + ')');
		}
	}

	/**
	 * Runs loadDefaults first when zero is 37 or less.
	 */
	static final Keyboard createRenderer(Component c,
			byte zero) {
		try {
			createCalls++;
			if (zero <= 37)
				loadDefaults();
			return new Keyboard(c);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.W("
					+ (c != null ? "{...}" : "null") + ',' + zero
					+ ')');
		}
	}

	/**
	 * Any zero of 84 or less sets fallbackFrame to 82. Returns the transform's op95Value, then the
	 * base op95Value, skipping -1 each time, and otherwise the Actor value.
	 */
	final int getTileLevel(byte zero) {
		try {
			if (zero <= 84)
				fallbackFrame = 82;
			modelQueries++;
			if (definition.transformIds != null) {
				WidgetDefinition def = definition.getTransform(6);
				if (def != null && ~def.op95Value != 0)
					return def.op95Value;
			}
			if (~definition.op95Value != 0)
				return definition.op95Value;
			return super.getTileLevel((byte) 94);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.D(" + zero + ')');
		}
	}

	/**
	 * zero below 16 returns -65 without a lookup. Unlike the other lookups, this can return a base
	 * poseId of -1.
	 */
	final int findSlot(byte zero) {
		try {
			if (zero < 16)
				return -65;
			heightQueries++;
			if (definition.transformIds != null) {
				WidgetDefinition def = definition.getTransform(6);
				if (def != null && def.poseId != -1)
					return def.poseId;
			}
			return definition.poseId;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.HA(" + zero + ')');
		}
	}

	/**
	 * zero below 11 returns 58 without a lookup. The transform value is used unless it is -1.
	 */
	final int resolveLevel(byte zero) {
		try {
			widthQueries++;
			if (zero < 11)
				return 58;
			if (definition.transformIds != null) {
				WidgetDefinition def = definition.getTransform(6);
				if (def != null && ~def.op102Value != 0)
					return def.op102Value;
			}
			return definition.op102Value;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.J(" + zero + ')');
		}
	}

	/**
	 * Fills models[0..2] for the current state. Returns false only when the body model cannot be
	 * built.
	 */
	private final boolean isPlaceable(int flags, SceneContext gfxCtx,
			int minus15) {
		try {
			visibilityChecks++;
			// flags as passed in, before the tile shift bits are added
			int baseFlags = flags;
			TileInfo overlayInfo = this.getTileInfo(26647);
			// Any minus15 above -87 returns true before any model is built. render passes -98,
			// buildFrame -100 and handleEvent -106, all of which go on.
			if (minus15 > -87)
				return true;
			Animation spriteDef = null;
			if (~focusIndex != 0 && ~cachedValue == -1)
				spriteDef = EntityDecoder.loadSprite(focusIndex,
						(byte) -115);
			Animation auxSprite = null;
			if (~pendingHeight != 0
					&& (!dirty || spriteDef == null))
				auxSprite = EntityDecoder.loadSprite(pendingHeight,
						(byte) -115);
			int shiftX = overlayInfo.shiftX;
			int shiftY = overlayInfo.shiftY;
			// Any tile shift or flag bit adds 7 to the body flags. baseFlags keeps the flags
			// without those bits for the spot animation and the overlay.
			if (shiftX != 0 || ~shiftY != -1
					|| ~overlayInfo.shiftZ != -1
					|| overlayInfo.flagBits != 0)
				flags |= 7;
			models[0] = definition.getModel(pickState,
					selectedIndex, 117, spriteDef, rotation, gfxCtx,
					tileIndex, flags | 0, auxSprite, spriteSlots,
					lastFace, tileMode);
			if (models[0] == null)
				return false;
			// getBoundHeight reads this value.
			minHeight = models[0].getRotation();
			this.applyModelOffset(models[0], -1);
			int camDir2 = matrix.getIndex(-14579);
			// computeTileCorners sets tiltAngle, viewYaw and viewAngle, which are applied to the
			// model only when nonzero.
			viewAngle = tiltAngle = viewYaw = 0;
			if (~shiftX != -1 || ~shiftY != -1) {
				this.computeTileCorners(
						26736, shiftX, shiftY, camDir2);
				if (~tiltAngle != -1)
					models[0].setHeight(tiltAngle);
				if (~viewYaw != -1)
					models[0].setAlpha(viewYaw);
				if (viewAngle != 0)
					models[0].moveTo(0, viewAngle, 0);
			} else {
				// A shift count is masked to its low 5 bits, so both counts are 7 and each level
				// is multiplied by 128.
				this.computeTileCorners(26736, this.getCurrentLevel(
						0) << -1764627545, this
						.getCurrentLevel(0) << -1733486297,
						camDir2);
				if (client.unusedFlag != 0) {
					this.computeTileCorners(
							26736, shiftX, shiftY, camDir2);
					if (~tiltAngle != -1)
						models[0].setHeight(tiltAngle);
					if (~viewYaw != -1)
						models[0].setAlpha(viewYaw);
					if (viewAngle != 0)
						models[0].moveTo(0, viewAngle, 0);
				}
			}
			models[1] = null;
			// The spot animation is built only when targetId and clipCount are both not -1. With
			// hasAlt, it gets flags 7 and the body's tilt.
			if (~targetId != 0 && ~clipCount != 0) {
				SpotAnimDefinition fo = SpotAnimDefinition.get(
						targetId, 71);
				boolean computeNormals = fo.hasAlt;
				ToolkitModel model = fo.getModel(clipCount, baseFlags
						| (computeNormals ? 7 : 2), spotTick,
						gfxCtx, spotLoop, false);
				if (model != null) {
					model.moveTo(0, -spotHeight, 0);
					if (computeNormals && (~shiftX != -1 || shiftY != 0)) {
						if (tiltAngle != 0)
							model.setHeight(tiltAngle);
						if (~viewYaw != -1)
							model.setAlpha(viewYaw);
						if (viewAngle != 0)
							model.moveTo(0, viewAngle, 0);
					}
					models[1] = model;
				}
			}
			models[2] = null;
			if (bounds != null) {
				// Once endCycle has passed, bounds is cleared and no overlay is built. Before
				// startCycle, bounds is kept but models[2] stays null.
				if (bounds.endCycle <= GameClock.cycle) {
					bounds = null;
					if (client.unusedFlag == 0)
						return true;
				}
				if (bounds.startCycle <= GameClock.cycle) {
					ToolkitModel overlayModel = bounds.resolveComponent(
							gfxCtx, 7 | baseFlags, 14383);
					if (overlayModel != null) {
						// The overlay is placed relative to the actor. buildFrame later reverses
						// this offset.
						overlayModel.moveTo(bounds.posX
								- x, bounds.posY - y,
								bounds.posZ - z);
						if (~camDir2 != -1)
							overlayModel
									.setWidth(camDir2);
						models[2] = overlayModel;
					}
				}
			}
			return true;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.C(" + flags + ','
					+ (gfxCtx != null ? "{...}" : "null") + ','
					+ minus15 + ')');
		}
	}

	/**
	 * Directions 0 to 7 go N, NE, E, SE, S, SW, W, NW: 0 means y+1, 1 means x+1 and y+1, through
	 * 7, which means x-1 and y+1. Any other value leaves the head tile unchanged.
	 */
	final void moveStep(int pathIdx, byte zero, int stepDir) {
		try {
			stepCalls++;
			int moveX = offsets[0];
			int moveY = heights[0];
			if (stepDir == 0)
				moveY++;
			if (~stepDir == -2) {
				moveY++;
				moveX++;
			}
			if (stepDir == 2)
				moveX++;
			if (stepDir == 3) {
				moveY--;
				moveX++;
			}
			if (~stepDir == -5)
				moveY--;
			if (~stepDir == -6) {
				moveY--;
				moveX--;
			}
			if (~stepDir == -7)
				moveX--;
			// A sprite with replayMode 1 clears focusIndex, and the same test clears targetId.
			// Both happen before the zero guard, so they run for any zero.
			if (focusIndex != -1
					&& ~EntityDecoder.loadSprite(focusIndex,
							(byte) -115).replayMode == -2)
				focusIndex = -1;
			if (~stepDir == -8) {
				moveY++;
				moveX--;
			}
			if (targetId != -1) {
				SpotAnimDefinition fo = SpotAnimDefinition.get(
						targetId, 80);
				if (fo.replayable && ~fo.animationId != 0
						&& ~EntityDecoder.loadSprite(
								fo.animationId, (byte) -115).replayMode == -2)
					targetId = -1;
			}
			// Only zero 59 pushes the new tile. The shift works like the one in teleportTo, with
			// pathIdx stored as the step's flag.
			if (zero != 59)
				return;
			if (this.ticksLeft < 9)
				this.ticksLeft++;
			for (int i = this.ticksLeft; i > 0; i--) {
				offsets[i] = offsets[i - 1];
				heights[i] = heights[i - 1];
				flags[i] = flags[i - 1];
			}
			offsets[0] = moveX;
			heights[0] = moveY;
			flags[0] = (byte) pathIdx;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.O(" + pathIdx + ','
					+ zero + ',' + stepDir + ')');
		}
	}

	/**
	 * Merges the models into the scene without drawing a shadow. If the models are not already
	 * built, it builds them first. Any zero below 114 stops before the merge.
	 */
	final void render(SceneContext gfxCtx, int zero) {
		try {
			shadowCalls++;
			if (definition == null)
				return;
			if (!hasModels && !this.isPlaceable(0,
					gfxCtx, -98))
				return;
			if (zero < 114)
				return;
			mergeModels(models, 1018, gfxCtx, hasModels);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.B("
					+ (gfxCtx != null ? "{...}" : "null") + ','
					+ zero + ')');
		}
	}

	/**
	 * Every path throws IllegalStateException wrapped through PacketBuffer.wrapError. A nonzero
	 * guard first runs processTick, which throws as well.
	 */
	final void handleChild(boolean flag, int guard, InputHandler target,
			int offsetX, int offsetY, int offsetZ, SceneContext gfxCtx) {
		try {
			if (guard != 0)
				this.processTick((byte) -32);
			stubCalls++;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.H(" + flag + ','
					+ guard + ',' + (target != null ? "{...}" : "null") + ','
					+ offsetX + ',' + offsetY + ',' + offsetZ + ','
					+ (gfxCtx != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * A value above -45 runs resolveLevel(37) first, and the method then always throws.
	 */
	final void processTick(byte nine) {
		try {
			if (nine > -45)
				this.resolveLevel((byte) 37);
			abortCalls++;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.T(" + nine + ')');
		}
	}

	private final boolean isAnimated(byte minus30) {
		try {
			// (minus30 + 30) / 49 must not be 0, or this throws ArithmeticException. buildFrame's
			// -108 gives -1, and 77 % -1 is 0.
			int i = 77 % ((minus30 - -30) / 49);
			animationChecks++;
			return definition.op107Flag;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.N(" + minus30 + ')');
		}
	}

	public static void releaseCaches(int ten) {
		try {
			// After this modelCache and dropConnectionPacket are null; any later use of either throws.
			modelCache = null;
			if (ten != -1)
				modelCache = null;
			dropConnectionPacket = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.R(" + ten
					+ ')');
		}
	}

	/**
	 * A zero below 20 first clears the definition, so the method then returns false.
	 */
	final boolean hasDefinition(byte zero) {
		try {
			if (zero < 20)
				this.setDefinition(null, 0);
			movingChecks++;
			if (definition == null)
				return false;
			return true;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.I(" + zero + ')');
		}
	}

	/**
	 * Keeps the config archive whose group 26 loadSprite reads (ConnectionState.configArchive). The second
	 * argument is -237 at the one call (client.java, loading stage 110).
	 */
	static final void setDecoderArchive(Archive archive, int dummy) {
		ConnectionState.configArchive = archive;
	}

	/**
	 * Returns the cached table for id i. On a miss it reads group 26 from
	 * ConnectionState.configArchive, so setDecoderArchive must have run first.
	 */
	static final ParamTable loadSprite(int i, boolean b) {
		try {
			spriteLoads++;
			ParamTable cached = (ParamTable) NodeQueue.cache.getObject(
					(long) i, 0);
			if (cached != null)
				return cached;
			byte[] archiveData = ConnectionState.configArchive
					.getFile(26, -20334, i);
			ParamTable loaded = new ParamTable();
			// Missing data still yields an empty table, and that table is cached, so later calls
			// for the same id skip the archive read.
			if (archiveData != null)
				loaded.readEntries((byte) -22, new ByteStream(
						archiveData));
			if (b)
				spriteFlag = -84;
			NodeQueue.cache.insertAt(128, i, loaded);
			return loaded;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "wn.E(" + i + ',' + b + ')');
		}
	}

	public PlayerEntity() {

	}

	static final void loadDefaults() {
		SettingsWriter.load(1, Platform.signlink);
	}

	// call counters, zeroed by ParamTable.resetState
	static int pushClearValue;
}
