/**
 * A wall loc without animation (loc types 0 to 3), as SceneLocLoader.placeLocation places it on
 * a tile: its model is built once from the definition for the loc type and rotation, the same way
 * SceneEntity builds a ground decoration and WidgetLayer a wall decoration; the animated form is
 * AnimatedWall. orientation is the wall's orientation mask on its tile (SpriteLighter.lookupTable,
 * as AnimatedWall).
 */
final class StaticWall extends BaseNode implements Renderable {
	ToolkitModel model;
	// the shadow built with the model, laid on the ground by the first flushModel
	Matrix shadow;
	// loc id, kept as a short and read back with & 0xffff
	short locId;
	// height layer index the model is fitted to
	byte level;
	byte locType;
	byte rotation;
	// placed by a loc update rather than the map: fitted to the layers of MapDecoder.tiles
	boolean update;
	// the model carries flag 0x8000 (height adjusted to the ground) until processTick clears it
	boolean adjustHeight;
	// the model is rebuilt with its shadow on demand (accelerated toolkit, shading loc)
	boolean shadowed;
	// clickable: buildFrame returns a pick record
	boolean pickable;

	StaticWall(SceneContext scene, ObjectDefinition def, int level, int x, int y, int z, boolean update, int locType, int rotation, boolean adjustHeight) {
		super(x, y, z, SpriteLighter.lookupTable(locType, rotation, 0));
		this.locId = (short) def.instanceId;
		this.level = (byte) level;
		this.locType = (byte) locType;
		this.rotation = (byte) rotation;
		this.update = update;
		this.adjustHeight = adjustHeight;
		this.pickable = def.interactionFlag != 0 && !update;
		this.shadowed = scene.isAccelerated() && def.clipsTerrain && !update && Node.detailLevel != 0;
		int flags = 0x400;
		if (adjustHeight) {
			flags |= 0x8000;
		}
		ColorTable built = buildModel(scene, shadowed, flags);
		if (built == null) {
			return;
		}
		this.model = built.model;
		this.shadow = built.matrix;
		if (adjustHeight) {
			this.model = this.model.createChild((byte) 0, flags, false);
		}
	}

	/**
	 * Builds the model (and, with withShadow, its shadow) against the height layers of level and
	 * the one above it, as SceneEntity.resolveLayer does.
	 */
	private final ColorTable buildModel(SceneContext scene, boolean withShadow, int flags) {
		ObjectDefinition def = ModelCache2.loadModel(0, 0xffff & locId);
		HeightLayer ground;
		HeightLayer ceiling;
		if (update) {
			ground = MapDecoder.tiles[level];
			ceiling = ObjectDefinition.sharedLayers[0];
		} else {
			ground = ObjectDefinition.sharedLayers[level];
			ceiling = level < 3 ? ObjectDefinition.sharedLayers[level + 1] : null;
		}
		return def.buildModel(ceiling, -110, z, rotation, locType, ground, flags, y, scene, x, withShadow);
	}

	/**
	 * The shadow kept from construction, or, for a shadowed wall, one built again.
	 */
	private final Matrix takeShadow(SceneContext scene) {
		Matrix result = null;
		if (shadow != null || !shadowed) {
			result = shadow;
			shadow = null;
		} else {
			ColorTable built = buildModel(scene, true, 0x20000);
			if (built != null) {
				result = built.matrix;
			}
		}
		return result;
	}

	public final void prepareModel(SceneContext scene, int dummy) {
		Matrix result = takeShadow(scene);
		if (result != null) {
			ObjectDefinition.applyToSprites(result, level, x, z, null);
		}
	}

	public final void flushModel(byte dummy, SceneContext scene) {
		Matrix result = takeShadow(scene);
		if (result != null) {
			LayerRenderer.renderLayers(result, level, x, z, null);
		}
	}

	/**
	 * The kept model when it has the flags asked for; otherwise one built for them and not kept.
	 */
	public final ToolkitModel getModel(SceneContext scene, int flags, byte dummy) {
		if (model != null && scene.filterFlags(model.getFlags(), flags) == 0) {
			return model;
		}
		ColorTable built = buildModel(scene, false, flags);
		if (built == null) {
			return null;
		}
		return built.model;
	}

	public final boolean hasPendingUpdate(int dummy) {
		return shadowed;
	}

	public final int getId(boolean dummy) {
		return locId & 0xffff;
	}

	public final int getRotation(byte dummy) {
		return rotation;
	}

	public final int getType(int dummy) {
		return locType;
	}

	public final void reset(int dummy) {
		if (model != null) {
			model.commit();
		}
	}

	final PendingValue buildFrame(SceneContext scene, int dummy) {
		if (model == null) {
			return null;
		}
		Transform transform = scene.getCurrentCamera();
		transform.setTranslation(x, y, z);
		PendingValue pick = null;
		if (pickable) {
			pick = PendingValue.create(78, 1);
		}
		model.bind(transform, pick != null ? pick.values[0] : null, 0);
		return pick;
	}

	final boolean handleEvent(int pointX, int pointY, SceneContext scene, int dummy) {
		ToolkitModel found = getModel(scene, 0x10000, (byte) -85);
		if (found == null) {
			return false;
		}
		Transform transform = scene.getCurrentCamera();
		transform.setTranslation(x, y, z);
		return found.tryPlace(pointX, pointY, transform, false);
	}

	final void render(SceneContext scene, int dummy) {
	}

	/**
	 * A wall still fitted to the ground can be merged with its neighbours.
	 */
	final boolean checkReady(boolean dummy) {
		return adjustHeight;
	}

	/**
	 * Merges the model with a neighbouring wall's at the given offset (as SceneEntity does for
	 * ground decorations).
	 */
	final void handleChild(boolean flag, int mode, InputHandler other, int offsetX, int offsetY, int offsetZ, SceneContext scene) {
		if (!(other instanceof StaticWall)) {
			return;
		}
		StaticWall wall = (StaticWall) other;
		if (model == null || wall.model == null) {
			return;
		}
		model.merge(wall.model, offsetX, offsetY, offsetZ, flag);
	}

	/**
	 * Once merged the model is no longer adjusted to the ground.
	 */
	final void processTick(byte dummy) {
		adjustHeight = false;
		if (model != null) {
			model.setFlags(~0x8000 & model.getFlags());
		}
	}
}
