/**
 * Spot animation (graphic) definition: a model, the sequence that animates it, its scale,
 * rotation, lighting and recolours, read from the spot animation archive, where a group holds 256
 * of them.
 */
final class SpotAnimDefinition {
	static Archive archive;
	static ObjectCache cache = new ObjectCache(64);
	/**
	 * Built models, keyed like the NPC definition's: id | toolkit id << 16.
	 */
	static ObjectCache modelCache = new ObjectCache(64);

	int id;
	int modelId;
	/**
	 * The animation sequence, or -1 for none.
	 */
	int animationId = -1;
	int scaleXY = 128;
	int scaleZ = 128;
	int rotation = 0;
	int ambient = 0;
	int contrast = 0;
	/**
	 * Whether the graphic restarts when it is sent again while it runs.
	 */
	boolean replayable = false;
	/**
	 * Whether the graphic tilts with the ground under its mob, as the mob's own model does: Player
	 * and PlayerEntity then build it with flags 7 rather than 2 and turn it like the body.
	 */
	boolean hasAlt;
	short[] recolorSources;
	short[] recolorTargets;
	short[] retextureSources;
	short[] retextureTargets;

	/**
	 * Keeps the spot animation archive. The first two arguments are not used.
	 */
	static final void init(byte dummy, Archive models, Archive spotAnims) {
		archive = spotAnims;
	}

	/**
	 * One of the cache clears StateManager.update runs (there named GameShell.update): it empties
	 * the definitions (SpriteSequence.clearCache empties their models). The argument is not used.
	 */
	static final void clearDefinitions(int dummy) {
		synchronized (cache) {
			cache.clearAll(-22032);
		}
	}

	/**
	 * The definition of graphic id, as ActorAnim.loadDefinition loads and caches it. The second
	 * argument is not used.
	 */
	static final SpotAnimDefinition get(int id, int dummy) {
		return ActorAnim.loadDefinition((byte) -99, id);
	}

	// This project's own spot animation layout: opcode 1, 2, 3... per field in declared order but id (ints 4 bytes, booleans 1, arrays count byte first), 0 ends.
	static final int MODEL_ID = 1, ANIMATION_ID = 2, SCALE_XY = 3, SCALE_Z = 4, ROTATION = 5, AMBIENT = 6, CONTRAST = 7,
			REPLAYABLE = 8, HAS_ALT = 9, RECOLOR_SOURCES = 10, RECOLOR_TARGETS = 11, RETEXTURE_SOURCES = 12,
			RETEXTURE_TARGETS = 13;

	/**
	 * Reads the fields until the 0 opcode (ActorAnim.loadDefinition). The second argument is not
	 * used.
	 */
	final void decode(ByteStream stream, int dummy) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			switch (opcode) {
			case MODEL_ID: modelId = stream.readInt(0); break;
			case ANIMATION_ID: animationId = stream.readInt(0); break;
			case SCALE_XY: scaleXY = stream.readInt(0); break;
			case SCALE_Z: scaleZ = stream.readInt(0); break;
			case ROTATION: rotation = stream.readInt(0); break;
			case AMBIENT: ambient = stream.readInt(0); break;
			case CONTRAST: contrast = stream.readInt(0); break;
			case REPLAYABLE: replayable = stream.readUnsignedByte(255) == 1; break;
			case HAS_ALT: hasAlt = stream.readUnsignedByte(255) == 1; break;
			case RECOLOR_SOURCES: recolorSources = ObjectDefinition.readShorts(stream); break;
			case RECOLOR_TARGETS: recolorTargets = ObjectDefinition.readShorts(stream); break;
			case RETEXTURE_SOURCES: retextureSources = ObjectDefinition.readShorts(stream); break;
			case RETEXTURE_TARGETS: retextureTargets = ObjectDefinition.readShorts(stream); break;
			}
		}
	}

	/**
	 * The graphic's model for ctx posed at frame of its sequence (tweened toward nextFrame by
	 * cycle), or unposed for frame -1 or no sequence, then turned and scaled. The lit and
	 * recoloured model is cached per toolkit and reused while it carries every flag asked for;
	 * what is returned is always a copy. Null while the model file is not loaded yet. The last
	 * argument is not used.
	 */
	final ToolkitModel getModel(int frame, int flags, int cycle, SceneContext ctx, int nextFrame, boolean unused) {
		Animation animation = null;
		if (animationId != -1 && frame != -1) {
			animation = EntityDecoder.loadSprite(animationId, (byte) -115);
		}
		int requiredFlags = flags;
		if (animation != null) {
			requiredFlags |= animation.getRequiredFlags(28432, nextFrame, true, frame);
		}
		// As in the NPC definition: a horizontal scale changes x and z (5), a vertical one y (2).
		// A turn about the vertical axis changes x and z too.
		if (scaleXY != 128) {
			requiredFlags |= 5;
		}
		if (scaleZ != 128) {
			requiredFlags |= 2;
		}
		if (rotation != 0) {
			requiredFlags |= 5;
		}
		long key = (long) (id | ctx.id << 16);
		ToolkitModel model;
		synchronized (modelCache) {
			model = (ToolkitModel) modelCache.getObject(key, 0);
		}
		if (model == null || (model.getFlags() & requiredFlags) != requiredFlags) {
			if (model != null) {
				requiredFlags |= model.getFlags();
			}
			int modelFlags = requiredFlags;
			RawModel raw;
			synchronized (SpriteSequence.modelArchive) {
				if (!SpriteSequence.modelArchive.isFileReady(modelId, 0, -30600)) {
					return null;
				}
				raw = SceneSettings.loadPalette(0, modelId, SpriteSequence.modelArchive, 18325);
			}
			if (raw == null) {
				return null;
			}
			// The recolour and retexture bits go only to the build, not to the cached flags.
			if (recolorSources != null) {
				modelFlags |= 0x2000;
			}
			if (retextureSources != null) {
				modelFlags |= 0x4000;
			}
			// Lit like an NPC model: 64 and 850 plus the definition's ambient and contrast.
			model = ctx.createRenderer(raw, modelFlags, ClanMessages.stateFlag, ambient + 64, contrast + 850);
			if (recolorSources != null) {
				for (int i = 0; i < recolorSources.length; i++) {
					model.recolor(recolorSources[i], recolorTargets[i]);
				}
			}
			if (retextureSources != null) {
				for (int i = 0; i < retextureSources.length; i++) {
					model.retexture(retextureSources[i], retextureTargets[i]);
				}
			}
			model.setFlags(requiredFlags);
			synchronized (modelCache) {
				modelCache.insertAt(128, key, model);
			}
		}
		ToolkitModel result = model;
		if (animation != null) {
			result = animation.animate(model, frame, nextFrame, requiredFlags, (byte) 120, cycle);
		}
		// animate copies only when the frame set is loaded; the cached model itself is never
		// turned or scaled.
		if (result == model) {
			result = model.createChild((byte) 4, requiredFlags, true);
		}
		if (rotation != 0) {
			// Stored in 2048ths of a turn, like the item and pose angles, so << 3 gives the
			// 16384ths the trig tables use.
			result.setYaw(rotation << 3 & 16383);
		}
		if (scaleXY != 128 || scaleZ != 128) {
			result.scale(scaleXY, scaleZ, scaleXY);
		}
		result.setFlags(flags);
		return result;
	}
}
