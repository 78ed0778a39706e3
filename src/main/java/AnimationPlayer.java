/**
 * Plays a spot animation at a scene position. The constructor looks up the animation's definition
 * and frame sequence, and advanceTime moves currentFrame forward by elapsed time. resolveFrame
 * asks the definition for the model of the current frame, or for a still model once playback has
 * finished. buildFrame and render both pass that model to updateRenderer, which keeps a lazily
 * built Level in step with the model's joints and child models; release and finalize release that
 * Level. buildFrame also draws the model through a camera translated to the player's position and
 * records its rotation for getLevel. Most methods catch a RuntimeException, wrap it with
 * PacketBuffer.wrapError tagged with their argument values, and rethrow it.
 */
final class AnimationPlayer extends GroundItem {
	/**
	 * Each count below is incremented once per call by a single method of this class, e.g.
	 * stepCount by advanceTime, drawCount by buildFrame and finalizeCount by finalize.
	 */
	static int 	stepCount;
	static int 	lookupCount;
	static int 	disposeCount;
	static int 	fillCount;
	static int 	resetCount;
	static int 	computeCount;
	static int 	applyCount;
	static int 	drawCount;
	static int 	updateCount;
	static int 	rejectCount;
	static int 	checkCount;
	static int 	getCount;
	static int 	finalizeCount;
	
	/**
	 * Key passed to SpotAnimDefinition.get; render overwrites it with 17 when its b argument is
	 * 114 or less.
	 */
	private int 				animationId;
	/**
	 * Rotation of the last model drawn by buildFrame; getLevel returns this initial -32768 until a
	 * frame has been built.
	 */
	private	int					lastResult				= -32768;
	/**
	 * Time already spent in currentFrame; advanceTime adds to it and subtracts the duration of
	 * each frame it completes.
	 */
	private int 				elapsed					= 0;
	/**
	 * Index into frameSequence.frames and frameDurations; playback finishes once it reaches
	 * frames.length.
	 */
	private	int 				currentFrame 			= 0;
	/**
	 * Once true, advanceTime returns at once and resolveFrame requests the still model with frame
	 * -1.
	 */
	boolean						finished				= false;
	/**
	 * Set to offset + endOffset by the constructor; advanceTime overwrites it with -92 when its
	 * second argument is nonzero.
	 */
	int							limit;
	private Animation 		frameSequence;
	/**
	 * Created lazily by updateRenderer; stays null while every model seen so far has neither
	 * joints nor child models.
	 */
	private Level 		modelRenderer;
	/**
	 * Passed to getModel together with the current frame; updateRenderer sets it to -37 for any
	 * first argument other than -26158.
	 */
	private int					startFrame				= -1;

	/**
	 * Shared static scratch array; checkReady(false), computeSlot with a mode below 106 and
	 * resetState each set it to null.
	 */
	static int[] 		scratchInts				= new int[500];
	static LayoutHelper 		defaultConfig;
	static boolean 		shutdownRequested;
	
	static {
		// The LocalizedText instance built here is not stored in any field.
		new LocalizedText(
				"You will be un-muted within 24 hours.",
				"Du wirst innerhalb der n\u00e4chsten 24 Stunden wieder sprechen k\u00f6nnen.",
				"Vous aurez \u00e0 nouveau acc\u00e8s \u00e0 la messagerie instantan\u00e9e dans 24 heures.",
				"O veto ser\u00e1 retirado dentro de 24 horas.");
		defaultConfig = new LayoutHelper(52, 0);
		shutdownRequested = false;
	}
		
	AnimationPlayer(int animationId, int offset, int endOffset, int x, int y, int z, int dx, int dy, int dz,
			int step, int height) {
		super(x, y, z, dx, dy, dz, step, height, false, (byte) 0);
		
		try {				
			this.animationId = animationId;
			limit			 = offset + endOffset;

			// A sequence of -1 means there is no frame sequence, so the player starts finished.
			// The build flag also starts it finished, so advanceTime never steps frames.
			SpotAnimDefinition animation = SpotAnimDefinition.get(this.animationId, 116);
			
			int sequence = animation.animationId;
			if (sequence != -1) {
				finished	   = false;
				// frameSequence is loaded only when the definition names a sequence, so it stays
				// null on the path where the sequence is -1.
				frameSequence = EntityDecoder.loadSprite(sequence, (byte) -115);
				if (client.unusedFlag != 0) {
					finished = true;
				}
			} else {
				finished = true;
			}
			
			// ~a != ~b is the same as a != b, so the frame sound call runs only when offset is 0.
			if (~endOffset != ~limit) {
				return;
			}
			
			// Reports frame 0 of the new sequence at the player's x, z and plane.
			DefinitionLoader.triggerAnimation(false, currentFrame, this.z, this.x, frameSequence, this.plane,
					(byte) -118);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.<init>(" + animationId + ',' + offset
					+ ',' + endOffset + ',' + x + ',' + y + ',' + z + ',' + dx
					+ ',' + dy + ',' + dz + ',' + step
					+ ',' + height + ')');
		}
	}
		
	/**
	 * Returns null for any b above -62; buildFrame and render pass -100 and -108, so their calls
	 * always reach the definition lookup. slot goes straight to getModel: 1024 from buildFrame, 0
	 * from render.
	 */
	private final ToolkitModel resolveFrame(SceneContext environment, byte b, int slot) {
		try {
			ToolkitModel frame;
			
			lookupCount++;
			if (b > -62) {
				return null;
			}
			
			SpotAnimDefinition frameDefinition = SpotAnimDefinition.get(animationId, 125);
			if (finished) {
				// A finished player asks for frame -1 with zero elapsed time and startFrame -1, so
				// the model no longer depends on playback state.
				frame = frameDefinition.getModel(-1, slot, 0, environment, -1, false);
			} else {
				frame = frameDefinition.getModel(currentFrame, slot, elapsed, environment, startFrame, false);
			}
			
			return frame;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.D(" + (environment != null ? "{...}" : "null")	+ ',' + b + ',' + slot + ')');
		}
	}
		
	final void handleChild(boolean flag, int b, InputHandler actor, int index, int i1, int i2, SceneContext environment) {
		try {
			int divisorCheck = -104 % ((20 - b) / 38);
			fillCount++;
			// Every call reaches this throw; the handler below catches it like any
			// RuntimeException and rethrows it wrapped with the argument list.
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e,
					"rs.Q(" + index + ',' + (actor != null ? "{...}" : "null")
							+ ',' + i1 + ','
							+ (environment != null ? "{...}" : "null") + ','
							+ b + ',' + flag + ',' + i2 + ')');
		}
	}

	final void processTick(byte mode) {
		try {
			if (mode != -1) {
				elapsed = 46;
			}	

			disposeCount++;
			// As in handleChild, each call ends in a wrapped IllegalStateException, after elapsed
			// may already have been set to 46.
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.C(" + mode + ')');
		}
	}
	
	final boolean checkReady(boolean threshold) {
		try {
			// Always returns false. A false threshold (callers pass true) also clears the shared
			// scratchInts.
			if (!threshold) {
				scratchInts = null;
			}

			rejectCount++;
			return false;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.S(" + threshold + ')');
		}		
	}
	
	final int getLevel(boolean finalizeFlag) {
		try {
			getCount++;
			// A set flag disposes the renderer before reading.
			if (finalizeFlag) {
				finalize();
			}

			return lastResult;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.N(" + finalizeFlag + ')');
		}
	}

	/**
	 * Releases the Level but keeps the field set; updateRenderer builds a replacement when the
	 * kept Level reports released. For an i of -6 or more it also calls handleEvent and ignores
	 * its false result.
	 */
	final void release(int i) {
		try {
			if (modelRenderer != null) {
				modelRenderer.release();
			}

			if (i >= -6) {
				handleEvent(47, 24, null, 46);
			}
			
			resetCount++;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.F(" + i + ')');
		}		
	}
	
	/**
	 * As an override of Object.finalize this can run from the garbage collector as well as from
	 * getLevel(true), so the Level's release may be called more than once, including after release
	 * has already run.
	 */
	protected final void finalize() {
		try {
			finalizeCount++;
			if (modelRenderer == null) {
				return;
			}
			
			modelRenderer.release();
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.finalize(" + ')');
		}
	}
	
	/**
	 * defaultConfig and scratchInts are cleared for any argument; only a nonzero force also sets
	 * shutdownRequested, so resetState(0) leaves it unchanged.
	 */
	public static void resetState(int force) {
		try {
			defaultConfig = null;
			scratchInts   = null;
			if (force == 0) {
				return;
			}
			shutdownRequested = true;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.H(" + force + ')');
		}
	}
	
	/**
	 * Always returns null; the useful effects are the draw, the new lastResult and the refreshed
	 * Level. Any i other than 7 first clears scratchInts through checkReady(false).
	 */
	final PendingValue buildFrame(SceneContext environment, int i) {
		try {
			drawCount++;
			ToolkitModel model = resolveFrame(environment, (byte) -100, 1024);
			if (model == null) {
				return null;
			}

			if (i != 7) {
				checkReady(false);
			}
			
			// The camera transform is translated to the player's x, y and z so that the model is
			// drawn at its scene position.
			Transform	drawState = environment.createCamera();
			drawState.translate(x, y, this.z);
						
			// Without a Level the model is only bound to the transform; with one it is rendered
			// together with the Level's renderable.
			if (modelRenderer == null) {
				model.bind(drawState, null, 0);
				if (client.unusedFlag != 0) {
					environment.renderModel(model, modelRenderer.getRenderable(), drawState, null, 0);
				}
			} else {
				environment.renderModel(model, modelRenderer.getRenderable(), drawState, null, 0);
			}
			
			// The rotation is recorded before updateRenderer runs, so getLevel reflects the model
			// drawn in this call.
			lastResult = model.getRotation();
			updateRenderer(-26158, environment, model);
			return null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.R(" + i + ','	+ (environment != null ? "{...}" : "null") + ')');
		}
	}
		
	/**
	 * i is the time to add to elapsed. Example with frameDurations {5, 3}, frame 0 and elapsed 0:
	 * advanceTime(7, 0) leaves elapsed 2 on frame 1 and makes a frame call. A second
	 * advanceTime(7, 0) raises elapsed to 9, consumes 3 to reach frame 2 of 2, and finishes
	 * without a call.
	 */
	final void advanceTime(int i, int i1) {
		boolean lowMemory = client.unusedFlag != 0;
		
		try {
			stepCount++;					
			if (i1 != 0) {
				limit = -92;
			}
			if (finished) {
				return;
			}
			
			elapsed += i;
			// Consume the elapsed time frame by frame until the current frame's duration is no longer exceeded.
			int lowMem = lowMemory ? 0 : 1;
			while (true) {
				// lowMem works as the loop state: a nonzero value compares elapsed with the
				// current duration, and zero consumes one duration and moves to the next frame.
				// The comparison is strict, so an elapsed equal to a duration stays on that frame.
				if (lowMem != 0) {
					if (elapsed > frameSequence.frameDurations[currentFrame]) {
						lowMem = 0;
						continue;
					}
				} else {
					elapsed -= frameSequence.frameDurations[currentFrame];
					currentFrame++;
					// frames.length bounds the loop while frameDurations is indexed, so
					// frameDurations needs an entry for every frame.
					if (frameSequence.frames.length > currentFrame) {
						lowMem = 1;
						continue;
					}
					// Passing the last frame ends playback, and no further frame sound call is made.
					finished = true;
					if (lowMemory) {
						lowMem = 1;
						continue;
					}
				}
				break;
			}
						
			if (!finished) {
				DefinitionLoader.triggerAnimation(false,
						currentFrame, this.z, x, frameSequence, this.plane, (byte) -118);
				return;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.A(" + i + ',' + i1 + ')');
		}
	}
		
	/**
	 * Java uses only the low five bits of an int shift count, so both shifts are by 31. For a
	 * negative seed the first adds 1 and the second adds count - 1. The result is seed modulo
	 * count rounded toward negative infinity, in 0 to count - 1 for a positive count: count 8 with
	 * seed -9 gives (-8 % 8) + 7 = 7, and seed 13 gives 5. A count of 0 throws
	 * ArithmeticException, which is wrapped.
	 */
	static final int computeSlot(int count, int mode, int seed) {
		try {
			computeCount++;
			if (mode < 106) {
				scratchInts = null;
			}
			
			return (((seed >>> 85368543) + seed) % count)
					- -((count - 1) & (seed >> 1279109951));
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.B(" + count + ',' + mode + ',' + seed + ')');
		}
	}

	
	/**
	 * Returns false on both paths; step only decides which of the two returns is taken.
	 */
	final boolean handleEvent(int frame, int slot, SceneContext environment, int step) {
		try {
			checkCount++;
			if (step <= 16) {
				return false;
			}
			return false;
		} catch (RuntimeException e) {
			String msg = "rs.M(" + frame + ',' + step + ',' + slot + ',' + (environment != null ? "{...}" : "null") + ')';
			throw PacketBuffer.wrapError(e, msg);
		}
	}

	/**
	 * Resolves the current frame with slot 0 and refreshes the Level from it without drawing; a
	 * null model leaves the Level untouched. A b of 114 or less first sets animationId to 17,
	 * which changes the definition used for this lookup and later ones.
	 */
	final void render(SceneContext environment, int b) {
		try {
			updateCount++;
			if (b <= 114) {
				animationId = 17;
			}
			
			int reset = 0;
			ToolkitModel model = resolveFrame(environment, (byte) -108, reset);
			if (model == null) {
				return;
			}
			
			updateRenderer(-26158, environment, model);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e,"rs.L(" + (environment != null ? "{...}" : "null") + ',' + b + ')');
		}
	}
	
	/**
	 * A new Level, stamped with GameClock.cycle, is created only when none exists or the current
	 * one is released, and the model has joints or child models. Otherwise an existing Level is
	 * updated even for a model with neither.
	 */
	private void updateRenderer(int i, SceneContext environment, ToolkitModel model) {
		try {
			applyCount++;
			ParticleEmitter[] faces = model.getJoints();
			
			if (i != -26158) {
				startFrame = -37;
			}
			
			ChildModel[] groups = model.getChildModels();
			if (modelRenderer == null || modelRenderer.released) {
				if (faces != null || groups != null) {
					modelRenderer = new Level(GameClock.cycle);
				}
			}
			if (modelRenderer == null) {
				return;
			}
			
			modelRenderer.update(environment, GameClock.cycle, faces, groups, false);
			// The Level's bounds are reset from plane and the minX, maxX, minY and maxY fields
			// after every update.
			modelRenderer.setBounds(plane, minX, maxX, minY, maxY);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "rs.E(" + i + ',' + (environment != null ? "{...}" : "null") + ',' 
					+ (model != null ? "{...}" : "null") + ')');
		}
	}
	
	/**
	 * Tears down static scene state: both tile grids are released cell by cell and then dropped,
	 * lookup tables are nulled, and the WidgetRenderer and GridEntries lists are cleared up to
	 * their counters before those counters are zeroed, because the counters bound the clearing
	 * loops. There is no try block, so a failure here propagates unwrapped.
	 */
	static final void clearCache() {
		// Releases each non-null cell before dropping the grids. The loops assume every plane is
		// MapBounds.sizeX by MapBounds.sizeY.
		if (StaticObject.tileGrid != null) {
			for (int plane = 0; plane < StaticObject.tileGrid.length; plane++) {
				for (int y = 0; y < MapBounds.sizeX; y++) {
					for (int x = 0; x < MapBounds.sizeY; x++) {
						if (StaticObject.tileGrid[plane][y][x] != null) {
							StaticObject.tileGrid[plane][y][x].release(-24379);
						}
						StaticObject.tileGrid[plane][y][x] = null;
					}
				}
			}
		}
		StaticObject.tileGrid = null;
		ObjectCleaner.slots = null;
		if (AnimatedWall.tileGrid != null) {
			for (int plane = 0; plane < AnimatedWall.tileGrid.length; plane++) {
				for (int y = 0; y < MapBounds.sizeX; y++) {
					for (int x = 0; x < MapBounds.sizeY; x++) {
						if (AnimatedWall.tileGrid[plane][y][x] != null) {
							AnimatedWall.tileGrid[plane][y][x].release(-24379);
						}
						AnimatedWall.tileGrid[plane][y][x] = null;
					}
				}
			}
		}
		AnimatedWall.tileGrid = null;
		ViewConfig.tileFlags = null;
		MapLoader.regionTiles = null;
		MapDecoder.tiles = null;		
		ResampleRenderer.tickCount = 0;
		
		if (ResampleRenderer.queue != null) {
			for (int i = 0; i < ResampleRenderer.tickCount; i++) {
				ResampleRenderer.queue[i] = null;
			}
		}
		if (WidgetRenderer.models != null) {
			for (int i = 0; i < NodeCounters.created; i++) {
				WidgetRenderer.models[i] = null;
			}
			NodeCounters.created = 0;
		}
		
		if (GridEntries.objects != null) {
			for (int i = 0; i < FrameTimer.count; i++) {
				GridEntries.objects[i] = null;
			}
			// sceneData is zeroed for planeCount planes only inside the GridEntries branch, so it
			// keeps its values when objects is null.
			for (int i = 0; i < MapLoader.planeCount; i++) {
				for (int y = 0; y < MapBounds.sizeX; y++) {
					for (int x = 0; x < MapBounds.sizeY; x++) {
						ClientActions.sceneData[i][y][x] = 0L;
					}
				}
			}
			FrameTimer.count = 0;
		}
		ObjectDefinition.sharedLayers 	 = null;
		SceneBuilder.initBuffers(-114);
		// Sounds.player must be non-null here, since it is stopped without a check.
		Sounds.player.stop(-73);
		MapRegionLoader2.tileObjectCache 	 		= null;
		MapRegionLoader2.boolMaskCache 		= null;
		client.tileHeights 	 		= null;
		GameTick.visibilityGrid 	 		= null;
		ResourceCache.visible 		 	= null;
		CacheEntry.renderer			= null;
	}
}
