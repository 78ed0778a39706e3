/**
 * Loc definition: the models, size, collision, actions, animation, sounds and morphs of one kind
 * of scenery, read from the loc archive by ModelCache2.loadModel (a group holds 256 locs).
 */
final class ObjectDefinition {
	/**
	 * The loc archive, set by init and read by ModelCache2.loadModel, which keeps the decoded
	 * definitions in StaticObject.spriteCache (the first of the four caches
	 * FailingOutputStream.clearCaches clears when the members flag changes).
	 */
	static Archive archive;
	/**
	 * The height layers of the scene, one a plane, that placed locs are fitted to. The original
	 * build kept them in this class.
	 */
	static HeightLayer[] sharedLayers;

	/**
	 * One of the model-level setters SceneView.applyOptions runs: locs are built at the new
	 * lighting level (ClanMessages.stateFlag, buildModel's createRenderer). Loc models are not
	 * cached, so nothing is dropped. The second argument is not used.
	 */
	static final void applyFlags(int level, int dummy) {
		ClanMessages.stateFlag = level;
	}

	/**
	 * Puts the ground a toolkit built for one plane into the scene (Panel.renderLayers builds one
	 * a plane from client.tileHeights).
	 */
	static final void setGround(int plane, HeightLayer layer) {
		sharedLayers[plane] = layer;
	}

	int instanceId;
	String name = "null";
	/**
	 * Model ids by shape: each list has its shape in shapes; without shapes there is one list.
	 */
	int[][] modelIds;
	byte[] shapes;
	int sizeX = 1;
	int sizeY = 1;
	/**
	 * Walk blocking: 0 none, 1 only for ground decorations, 2 full.
	 */
	int interactMode = 2;
	/**
	 * Whether the loc also blocks projectiles.
	 */
	boolean needsRebuild = true;
	/**
	 * Whether route finding may walk through it; then it blocks nothing.
	 */
	boolean blocksRoute = false;
	/**
	 * Whether the loc shades the ground it stands on; placed locs (SceneEntity, StaticObject,
	 * WidgetLayer, PathWalker) build and lay a shadow only when it is set.
	 */
	boolean clipsTerrain = true;
	/**
	 * 1 when the loc can be clicked, 0 when not; -1 until computeDerivedFlags decides.
	 */
	int interactionFlag = -1;
	int groundContour = 0;
	int contourHeight = -1;
	/**
	 * A loc placed with it at a map build (SceneLocLoader.placeLocation's
	 * adjustHeight) is built with flag 0x8000 and keeps a child model, which the neighbour pass
	 * (handleChild) merges with the locs around it.
	 */
	boolean flatShading = false;
	/**
	 * Occlusion: 1 occludes, 0 never, -1 unset.
	 */
	int morphMode = -1;
	/**
	 * Animation sequence id, or -1.
	 */
	int textureId = -1;
	/**
	 * Wall decoration displacement; 16 leaves the wall offset unset.
	 */
	int scaleHint = 16;
	byte ambient = 0;
	byte contrast = 0;
	String[] actions = new String[5];
	short[] recolorSources;
	short[] recolorTargets;
	short[] retextureSources;
	short[] retextureTargets;
	byte[] recolorPalette;
	boolean mirrored = false;
	int scaleX = 128;
	int scaleY = 128;
	int scaleZ = 128;
	int accessFlags = 0;
	int offsetX = 0;
	int offsetY = 0;
	int offsetZ = 0;
	boolean isLargeObject = false;
	int supportItems = -1;
	/**
	 * Morphs: the loc this one becomes for each value of varbit (or, without one, varp); the last
	 * slot is the fallback.
	 */
	int[] morphIds;
	int varbit = -1;
	int varp = -1;
	int soundId = -1;
	int soundRange = 0;
	int soundMinDelay = 0;
	int soundMaxDelay = 0;
	int[] soundIds;
	int soundVolume = 255;
	boolean hiddenOnMap = false;
	int cursorOption1 = -1;
	int cursor1 = -1;
	int cursorOption2 = -1;
	int cursor2 = -1;
	int mapSceneId = -1;
	boolean flipMapScene = false;
	/**
	 * Random animations and their weights.
	 */
	int[] frameIds;
	int[] frameWeights;
	/**
	 * Whether a loc's animation starts at a random frame.
	 */
	boolean clipping = true;
	int mapSceneRotation = 0;
	/**
	 * Whether the map-scene sprite turns with the loc: MapRegion.drawOverlay then
	 * takes the rotation from the loc's type byte, SpriteLighter.drawSprite adds mapSceneRotation
	 * to the one it is given; otherwise both draw it unrotated.
	 */
	boolean rotateMapScene;
	int mapIconId = -1;
	/**
	 * Ids the loader drops for a loc that is members-only on a free world.
	 */
	int[] animatedMorphs;
	/**
	 * Members-only: then the loader drops actions and animatedMorphs on a free world.
	 */
	boolean hasShadow = false;
	NodeTable params;
	/** Passed to the ground-decoration entity (SceneEntity, AnimatedGroundDecoration). */
	boolean isStatic;
	boolean ignoreColor;
	/** Left out of the scene at detail level 1 (SceneLocLoader.placeLocation). */
	boolean ignoreHeight;
	/** Keeps an otherwise still loc off the static model path (SceneLocLoader). */
	boolean interactable;
	/** Passed to the map-scene sprite (SpriteLighter.drawSprite). */
	boolean isTransparent;

	/**
	 * Keeps the loc archive. The language, the model archive and the last two arguments are not
	 * used.
	 */
	static final void init(int language, Archive locs, Archive models, boolean dummy, byte dummy2) {
		archive = locs;
	}

	/**
	 * Takes a loc's shadow off the height layers 0..plane at (x, z), the reverse of
	 * LayerRenderer.renderLayers: heights are relative to layer plane, and layers that visible marks
	 * hidden were not laid on, so they are skipped.
	 */
	static final void applyToSprites(Matrix matrix, int plane, int x, int z, boolean[] visible) {
		if (MapDecoder.tiles != MapRegionLoader2.tileObjectCache) {
			int base = sharedLayers[plane].getElevation(x, z);
			for (int level = 0; level <= plane; level++) {
				if (visible == null || visible[level]) {
					HeightLayer layer = sharedLayers[level];
					if (layer != null)
						layer.updateSprite(matrix, x, base - layer.getElevation(x, z), z, 0, false);
				}
			}
		}
	}

	/**
	 * The archive group of definition id where a group holds 256 (locs, items, spot animations
	 * and LandscapeCache's definitions). The second argument is not used.
	 */
	static final int groupId(int id, int dummy) {
		return id >>> 8;
	}

	/**
	 * The file of loc id in its group. The first argument is not used.
	 */
	static final int fileId(byte dummy, int id) {
		return id & 0xff;
	}

	// This project's own loc layout: opcode 1, 2, 3... per field in declared order (ints 4 bytes, booleans 1, arrays count byte first), 0 ends.
	static final int NAME = 1, MODEL_IDS = 2, SHAPES = 3, SIZE_X = 4, SIZE_Y = 5, INTERACT_MODE = 6, NEEDS_REBUILD = 7,
			BLOCKS_ROUTE = 8, CLIPS_TERRAIN = 9, INTERACTION_FLAG = 10, GROUND_CONTOUR = 11, CONTOUR_HEIGHT = 12,
			FLAT_SHADING = 13, MORPH_MODE = 14, TEXTURE_ID = 15, SCALE_HINT = 16, AMBIENT = 17, CONTRAST = 18, ACTIONS = 19,
			RECOLOR_SOURCES = 20, RECOLOR_TARGETS = 21, RETEXTURE_SOURCES = 22, RETEXTURE_TARGETS = 23, RECOLOR_PALETTE = 24,
			MIRRORED = 25, SCALE_X = 26, SCALE_Y = 27, SCALE_Z = 28, ACCESS_FLAGS = 29, OFFSET_X = 30, OFFSET_Y = 31,
			OFFSET_Z = 32, IS_LARGE_OBJECT = 33, SUPPORT_ITEMS = 34, MORPH_IDS = 35, VARBIT = 36, VARP = 37, SOUND_ID = 38,
			SOUND_RANGE = 39, SOUND_MIN_DELAY = 40, SOUND_MAX_DELAY = 41, SOUND_IDS = 42, SOUND_VOLUME = 43,
			HIDDEN_ON_MAP = 44, CURSOR_OPTION1 = 45, CURSOR1 = 46, CURSOR_OPTION2 = 47, CURSOR2 = 48, MAP_SCENE_ID = 49,
			FLIP_MAP_SCENE = 50, FRAME_IDS = 51, FRAME_WEIGHTS = 52, CLIPPING = 53, MAP_SCENE_ROTATION = 54,
			ROTATE_MAP_SCENE = 55, MAP_ICON_ID = 56, ANIMATED_MORPHS = 57, HAS_SHADOW = 58, PARAMS = 59, IS_STATIC = 60,
			IGNORE_COLOR = 61, IGNORE_HEIGHT = 62, INTERACTABLE = 63, IS_TRANSPARENT = 64;

	/**
	 * Reads the loc's fields from its file (ModelCache2.loadModel) until the 0 opcode. Actions
	 * come one per opcode, as a slot byte and the text; params as the item definition reads them
	 * (ItemDefinition, opcode 249). The second argument is not used.
	 */
	final void decode(ByteStream stream, boolean dummy) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			switch (opcode) {
			case NAME: name = stream.readString(0); break;
			case MODEL_IDS:
				modelIds = new int[stream.readUnsignedByte(255)][];
				for (int i = 0; i < modelIds.length; i++)
					modelIds[i] = readInts(stream);
				break;
			case SHAPES: shapes = readBytes(stream); break;
			case SIZE_X: sizeX = stream.readInt(0); break;
			case SIZE_Y: sizeY = stream.readInt(0); break;
			case INTERACT_MODE: interactMode = stream.readInt(0); break;
			case NEEDS_REBUILD: needsRebuild = stream.readUnsignedByte(255) == 1; break;
			case BLOCKS_ROUTE: blocksRoute = stream.readUnsignedByte(255) == 1; break;
			case CLIPS_TERRAIN: clipsTerrain = stream.readUnsignedByte(255) == 1; break;
			case INTERACTION_FLAG: interactionFlag = stream.readInt(0); break;
			case GROUND_CONTOUR: groundContour = stream.readInt(0); break;
			case CONTOUR_HEIGHT: contourHeight = stream.readInt(0); break;
			case FLAT_SHADING: flatShading = stream.readUnsignedByte(255) == 1; break;
			case MORPH_MODE: morphMode = stream.readInt(0); break;
			case TEXTURE_ID: textureId = stream.readInt(0); break;
			case SCALE_HINT: scaleHint = stream.readInt(0); break;
			case AMBIENT: ambient = stream.readByte((byte) 0); break;
			case CONTRAST: contrast = stream.readByte((byte) 0); break;
			case ACTIONS: actions[stream.readUnsignedByte(255)] = stream.readString(0); break;
			case RECOLOR_SOURCES: recolorSources = readShorts(stream); break;
			case RECOLOR_TARGETS: recolorTargets = readShorts(stream); break;
			case RETEXTURE_SOURCES: retextureSources = readShorts(stream); break;
			case RETEXTURE_TARGETS: retextureTargets = readShorts(stream); break;
			case RECOLOR_PALETTE: recolorPalette = readBytes(stream); break;
			case MIRRORED: mirrored = stream.readUnsignedByte(255) == 1; break;
			case SCALE_X: scaleX = stream.readInt(0); break;
			case SCALE_Y: scaleY = stream.readInt(0); break;
			case SCALE_Z: scaleZ = stream.readInt(0); break;
			case ACCESS_FLAGS: accessFlags = stream.readInt(0); break;
			case OFFSET_X: offsetX = stream.readInt(0); break;
			case OFFSET_Y: offsetY = stream.readInt(0); break;
			case OFFSET_Z: offsetZ = stream.readInt(0); break;
			case IS_LARGE_OBJECT: isLargeObject = stream.readUnsignedByte(255) == 1; break;
			case SUPPORT_ITEMS: supportItems = stream.readInt(0); break;
			case MORPH_IDS: morphIds = readInts(stream); break;
			case VARBIT: varbit = stream.readInt(0); break;
			case VARP: varp = stream.readInt(0); break;
			case SOUND_ID: soundId = stream.readInt(0); break;
			case SOUND_RANGE: soundRange = stream.readInt(0); break;
			case SOUND_MIN_DELAY: soundMinDelay = stream.readInt(0); break;
			case SOUND_MAX_DELAY: soundMaxDelay = stream.readInt(0); break;
			case SOUND_IDS: soundIds = readInts(stream); break;
			case SOUND_VOLUME: soundVolume = stream.readInt(0); break;
			case HIDDEN_ON_MAP: hiddenOnMap = stream.readUnsignedByte(255) == 1; break;
			case CURSOR_OPTION1: cursorOption1 = stream.readInt(0); break;
			case CURSOR1: cursor1 = stream.readInt(0); break;
			case CURSOR_OPTION2: cursorOption2 = stream.readInt(0); break;
			case CURSOR2: cursor2 = stream.readInt(0); break;
			case MAP_SCENE_ID: mapSceneId = stream.readInt(0); break;
			case FLIP_MAP_SCENE: flipMapScene = stream.readUnsignedByte(255) == 1; break;
			case FRAME_IDS: frameIds = readInts(stream); break;
			case FRAME_WEIGHTS: frameWeights = readInts(stream); break;
			case CLIPPING: clipping = stream.readUnsignedByte(255) == 1; break;
			case MAP_SCENE_ROTATION: mapSceneRotation = stream.readInt(0); break;
			case ROTATE_MAP_SCENE: rotateMapScene = stream.readUnsignedByte(255) == 1; break;
			case MAP_ICON_ID: mapIconId = stream.readInt(0); break;
			case ANIMATED_MORPHS: animatedMorphs = readInts(stream); break;
			case HAS_SHADOW: hasShadow = stream.readUnsignedByte(255) == 1; break;
			case PARAMS: {
				int count = stream.readUnsignedByte(255);
				if (params == null)
					params = new NodeTable(BitMath.smearBits(40, count));
				for (int i = 0; i < count; i++) {
					boolean isString = stream.readUnsignedByte(255) == 1;
					int key = stream.readMedium((byte) 0);
					params.put(38, isString ? new ByteGrid(stream.readString(0)) : new ModelDef(stream.readInt(0)), key);
				}
				break;
			}
			case IS_STATIC: isStatic = stream.readUnsignedByte(255) == 1; break;
			case IGNORE_COLOR: ignoreColor = stream.readUnsignedByte(255) == 1; break;
			case IGNORE_HEIGHT: ignoreHeight = stream.readUnsignedByte(255) == 1; break;
			case INTERACTABLE: interactable = stream.readUnsignedByte(255) == 1; break;
			case IS_TRANSPARENT: isTransparent = stream.readUnsignedByte(255) == 1; break;
			}
		}
	}

	/** A count byte and that many ints. */
	static final int[] readInts(ByteStream stream) {
		int[] values = new int[stream.readUnsignedByte(255)];
		for (int i = 0; i < values.length; i++)
			values[i] = stream.readInt(0);
		return values;
	}

	/** A count byte and that many shorts. */
	static final short[] readShorts(ByteStream stream) {
		short[] values = new short[stream.readUnsignedByte(255)];
		for (int i = 0; i < values.length; i++)
			values[i] = (short) stream.readShort((byte) 0);
		return values;
	}

	/** A count byte and that many bytes. */
	static final byte[] readBytes(ByteStream stream) {
		byte[] values = new byte[stream.readUnsignedByte(255)];
		for (int i = 0; i < values.length; i++)
			values[i] = stream.readByte((byte) 0);
		return values;
	}

	/**
	 * Fills interactionFlag when the definition left it unset: 1 when the loc has a plain model
	 * (no shapes, or shape 10) or any action, else 0. supportItems defaults to whether the loc
	 * blocks walking. The argument is not used.
	 */
	final void computeDerivedFlags(int dummy) {
		if (interactionFlag == -1) {
			interactionFlag = 0;
			if (modelIds != null && (shapes == null || shapes[0] == 10)) {
				interactionFlag = 1;
			}
			for (int i = 0; i < 5; i++) {
				if (actions[i] != null) {
					interactionFlag = 1;
				}
			}
		}
		if (supportItems == -1) {
			supportItems = interactMode != 0 ? 1 : 0;
		}
	}

	/**
	 * Whether the model files the loc needs for shape are in the model archive
	 * (SpriteSequence.modelArchive). With shapes, the list of that shape counts, and a shape the loc
	 * lacks needs nothing; without shapes the one list serves shape 10 only. The second argument is
	 * not used.
	 */
	final boolean modelsReady(int shape, int dummy) {
		int[] models = modelsOf(shape);
		if (models == null) {
			return true;
		}
		boolean ready = true;
		for (int i = 0; i < models.length; i++) {
			if (!SpriteSequence.modelArchive.isFileReady(models[i], 0, -30600)) {
				ready = false;
			}
		}
		return ready;
	}

	/**
	 * The model file list of shape: the list whose entry in shapes is shape, or without shapes the
	 * one list, which is the plain loc's (shape 10). Null when the loc has no models or none for
	 * shape.
	 */
	private final int[] modelsOf(int shape) {
		if (modelIds == null) {
			return null;
		}
		if (shapes == null) {
			return shape == 10 ? modelIds[0] : null;
		}
		for (int i = 0; i < shapes.length; i++) {
			if (shapes[i] == shape) {
				return modelIds[i];
			}
		}
		return null;
	}

	/**
	 * The int value of parameter key from this loc's param table, or defaultValue when the loc
	 * has no table or no such key (as the item definition's ItemDefinition.getIntParam). The
	 * first argument is a dummy (ClientHelper.buildMenu passes 82).
	 */
	final int getParam(int dummy, int key, int defaultValue) {
		if (params == null) {
			return defaultValue;
		}
		ModelDef entry = (ModelDef) params.get((long) key, 23576);
		return entry == null ? defaultValue : entry.value;
	}

	/**
	 * The loc this one is now, chosen by the varbit or varp value: a value without a slot, or
	 * whose slot is -1, takes the fallback slot, and a fallback of -1 gives null. The argument is
	 * not used.
	 */
	final ObjectDefinition getMorphTarget(int dummy) {
		int value = -1;
		if (varbit != -1) {
			value = BitFieldDefinition.get(varbit, -5587);
		} else if (varp != -1) {
			value = ClientVars.values[varp];
		}
		int id;
		if (value < 0 || value >= morphIds.length - 1 || morphIds[value] == -1) {
			id = morphIds[morphIds.length - 1];
		} else {
			id = morphIds[value];
		}
		if (id == -1) {
			return null;
		}
		return ModelCache2.loadModel(0, id);
	}

	/**
	 * Whether the loc, or any loc it can morph into, plays an ambient sound. The argument is not
	 * used.
	 */
	final boolean hasSound(byte dummy) {
		if (morphIds == null) {
			return soundId != -1 || soundIds != null;
		}
		for (int i = 0; i < morphIds.length; i++) {
			if (morphIds[i] != -1) {
				ObjectDefinition morph = ModelCache2.loadModel(0, morphIds[i]);
				if (morph.soundId != -1 || morph.soundIds != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether sequence id is one of the random animations. The first argument is not used.
	 */
	final boolean hasFrame(boolean dummy, int id) {
		if (frameIds == null) {
			return false;
		}
		for (int i = 0; i < frameIds.length; i++) {
			if (frameIds[i] == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One of the random animations, each picked with the chance its weight gives it. The argument
	 * is not used.
	 */
	final int pickWeightedFrame(byte dummy) {
		int total = 0;
		for (int i = 0; i < frameWeights.length; i++) {
			total += frameWeights[i];
		}
		int pick = (int) (Math.random() * (double) total);
		for (int i = 0; i < frameIds.length; i++) {
			pick -= frameWeights[i];
			if (pick < 0) {
				return frameIds[i];
			}
		}
		return frameIds[frameIds.length - 1];
	}

	/**
	 * The loc's model for shape (a wall, wall decoration, ground decoration or plain loc) turned by
	 * rotation, fitted to the ground at (x, y, z) when the loc follows the ground contour, and,
	 * when withShadow is set, the shadow it casts. ground is the height layer of its plane and
	 * ceiling the one above (or null). Null when the loc has no model for that shape or its model
	 * files are not loaded yet. The second argument is not used.
	 */
	final ColorTable buildModel(HeightLayer ceiling, int dummy, int z, int rotation, int shape, HeightLayer ground, int flags, int y, SceneContext ctx, int x, boolean withShadow) {
		int buildFlags = flags;
		if (withShadow) {
			// The shadow is built from the model, which then keeps what that needs.
			buildFlags |= 131072;
		}
		ToolkitModel model = buildBaseModel(ctx, shape, rotation, buildFlags);
		if (model == null) {
			return null;
		}
		if (groundContour != 0) {
			model.blend(groundContour, contourHeight, ground, ceiling, x, y, z);
		}
		model.setFlags(flags);
		Matrix shadow = null;
		if (withShadow) {
			shadow = model.transform(null);
		}
		return new ColorTable(model, shadow);
	}

	/**
	 * As buildModel without the shadow, posed at frame of animation (tweened toward nextFrame by
	 * cycle) before it is fitted to the ground. The first argument is not used.
	 */
	final ToolkitModel getLitModel(byte dummy, int x, int z, SceneContext ctx, int y, HeightLayer ground, int cycle, int nextFrame, int rotation, int flags, int shape, int frame, HeightLayer ceiling, Animation animation) {
		int buildFlags = flags;
		if (animation != null) {
			buildFlags |= animation.getRequiredFlags(28432, nextFrame, true, frame);
		}
		ToolkitModel model = buildBaseModel(ctx, shape, rotation, buildFlags);
		if (model == null) {
			return null;
		}
		if (animation != null) {
			model = animation.animate(model, frame, nextFrame, buildFlags, (byte) 120, cycle);
		}
		if (groundContour != 0) {
			model.blend(groundContour, contourHeight, ground, ceiling, x, y, z);
		}
		model.setFlags(flags);
		return model;
	}

	/**
	 * The model files of shape merged, recoloured, retextured, mirrored, turned by rotation and
	 * moved by the offsets, then built for ctx with the loc's lighting and scaled. Rotations 0..3
	 * are quarter turns; 4..7 are the same turns mirrored (the loc placer passes rotation + 4 for
	 * the mirrored half of a wall corner). Null when there is no model for shape or a file is not
	 * loaded yet.
	 */
	private final ToolkitModel buildBaseModel(SceneContext ctx, int shape, int rotation, int flags) {
		int[] ids = modelsOf(shape);
		if (ids == null || ids.length == 0) {
			return null;
		}
		RawModel[] parts = new RawModel[ids.length];
		synchronized (SpriteSequence.modelArchive) {
			// Every file is checked before any is read, so a loc is built whole or not at all.
			for (int i = 0; i < ids.length; i++) {
				if (!SpriteSequence.modelArchive.isFileReady(ids[i], 0, -30600)) {
					return null;
				}
			}
			for (int i = 0; i < ids.length; i++) {
				parts[i] = SceneSettings.loadPalette(0, ids[i], SpriteSequence.modelArchive, 18325);
				if (parts[i] == null) {
					return null;
				}
			}
		}
		RawModel raw;
		if (parts.length == 1) {
			raw = parts[0];
		} else {
			raw = new RawModel(parts, parts.length);
		}
		if (recolorSources != null) {
			for (int i = 0; i < recolorSources.length; i++) {
				// Recolours covered by the palette take their colour from it.
				if (recolorPalette != null && i < recolorPalette.length) {
					raw.recolor(LocalizedText.colours[recolorPalette[i] & 0xff], true, recolorSources[i]);
				} else {
					raw.recolor(recolorTargets[i], true, recolorSources[i]);
				}
			}
		}
		if (retextureSources != null) {
			for (int i = 0; i < retextureSources.length; i++) {
				raw.retexture(retextureTargets[i], retextureSources[i], (byte) 0);
			}
		}
		if (mirrored ^ rotation > 3) {
			mirror(raw);
		}
		if ((rotation & 3) != 0) {
			raw.rotate((rotation & 3) * 4096, 0, 0, 0);
		}
		if (offsetX != 0 || offsetY != 0 || offsetZ != 0) {
			raw.translate((byte) 0, offsetX, offsetY, offsetZ);
		}
		int buildFlags = flags;
		// 128 on an axis means unscaled; each scaled axis asks the toolkit to keep it.
		if (scaleX != 128) {
			buildFlags |= 1;
		}
		if (scaleY != 128) {
			buildFlags |= 2;
		}
		if (scaleZ != 128) {
			buildFlags |= 4;
		}
		ToolkitModel model = ctx.createRenderer(raw, buildFlags, ClanMessages.stateFlag, ambient + 64, contrast + 768);
		if (scaleX != 128 || scaleY != 128 || scaleZ != 128) {
			model.scale(scaleX, scaleY, scaleZ);
		}
		return model;
	}

	/**
	 * Mirrors raw across its x axis (z becomes -z) and turns each face over so that it still faces
	 * out.
	 */
	private static final void mirror(RawModel raw) {
		for (int v = 0; v < raw.vertexCount; v++) {
			raw.verticesZ[v] = -raw.verticesZ[v];
		}
		for (int face = 0; face < raw.faceCount; face++) {
			short b = raw.triangleB[face];
			raw.triangleB[face] = raw.triangleC[face];
			raw.triangleC[face] = b;
		}
	}

	/**
	 * Colour (low 24 bits) of the right-click menu's highlight fill behind the row under the mouse;
	 * its alpha is 255 minus MonoRowCache.frameCount. InputHandler.drawOverlay reads it; nothing
	 * writes it yet.
	 */
	static int unusedCount;

	// call counters, zeroed by ParamTable.resetState
	static int visibleCheckCount;
	static int effectCount;
	static int morphCheckCount;
	static int nameCount;
	static int markCounter;
	static int joinBuildCounter;
	static int decodeCounter;
	static int emitCounter;
	static int grabBuildCounter;
	static int loadCounter;
	static int tickBuildCounter;
	static int parseCounter;
	static int jumpCounter;
	static int bindCounter;
	static int zipCounter;
	static int markBuildCounter;
	static int fetchBuildAltCounter;
	static int sendCounter;
	static int updateCounter;
	static int initAltValue;

	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into ByteArrays.loadedSprites; loading stage 30 sets its id (ResourceLinks.setSpriteGroups). */
	static int unusedCount2;
}
