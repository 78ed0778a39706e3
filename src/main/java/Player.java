/**
 * A player in the scene (client.java je): the mob plus its name, combat level, team, idle
 * animations and the appearance (PlayerAppearance) the player's model is built from.
 */
final class Player extends Actor {

	/**
	 * Game 1's secondary target colours, the colours the player may choose for each of the five
	 * recolourable parts (client.setUpGame puts them in SecondaryColors.targets; client.java's je.Kc).
	 * Packed HSL; no file gives their values, so they are this project's own.
	 */
	static short[][] secondaryColours = {{4160, 960, 22464, 28736}, {12352, 960, 22464, 28736}, {20544, 960, 22464, 28736},
			{28736, 960, 22464, 4160}, {(short) -28608, 960, 22464, 28736}};

	/** The statics reset of client.resetStatics (client.java's je.g): drops the colours. The code is not used. */
	static final void clearColours(int code) {
		secondaryColours = null;
	}

	String name;
	int combatLevel;
	int team;
	int standAnimation = -1;
	int turnAnimation = -1;
	PlayerAppearance appearance;
	// the player's sounds for movement states 0 to 3 (ActorSounds), -1 for none, and their
	// volume and range in tiles (SceneHelper.queueEffect)
	int[] movementSounds = {-1, -1, -1, -1};
	int soundVolume;
	int soundRange;
	// drawn in less detail this frame: set by client.computePriorities when the scene is crowded
	// and lowDetailAllowed is set, cleared while an attached object is shown
	boolean lowDetail;
	boolean lowDetailAllowed;
	// facing direction from the update masks, kept while forcedMoveFlag is set and -1 once applied
	int faceTarget = -1;
	// 1 when the forced movement of the update masks was given relative to the first path step
	// (no base position known), 0 when relative to baseX/baseY
	int forcedMoveFlag;

	/**
	 * A player is drawn once it has a name and an appearance.
	 */
	final boolean isVisible(byte dummy) {
		return name != null && appearance != null;
	}

	// This project's own appearance block layout (the 0x2 block of EntityDecoder's player masks;
	// writeAppearance writes it): name (string), combatLevel, team (unsigned bytes),
	// standAnimation (the render definition, TileInfo, that findSlot gives) and turnAnimation
	// (unsigned shorts, 65535 for -1), the 5 colour indices (unsigned bytes), the 12 part words
	// (ints: 0 for none, bit 31 with a body part id, bit 30 with an item id), the flag that picks
	// the items' second worn models (a byte, 1 for true) and the NPC id the player is drawn as
	// (unsigned short, 65535 for -1: drawn from its own parts), then the 4 movement sounds
	// (unsigned shorts, 65535 for -1), their volume and range (unsigned bytes).
	final void decodeAppearance(byte dummy, ByteStream stream) {
		// the block is a stream of its own, kept (AppearanceStore) and decoded again from its start
		stream.position = 0;
		name = stream.readString(0);
		combatLevel = stream.readUnsignedByte(255);
		team = stream.readUnsignedByte(255);
		standAnimation = stream.readUnsignedShort(-1);
		if (standAnimation == 65535)
			standAnimation = -1;
		turnAnimation = stream.readUnsignedShort(-1);
		if (turnAnimation == 65535)
			turnAnimation = -1;
		int[] colours = new int[5];
		for (int i = 0; i < 5; i++)
			colours[i] = stream.readUnsignedByte(255);
		int[] parts = new int[12];
		for (int i = 0; i < 12; i++)
			parts[i] = stream.readInt(255);
		boolean flag = stream.readUnsignedByte(255) == 1;
		int npcId = stream.readUnsignedShort(-1);
		if (npcId == 65535)
			npcId = -1;
		for (int i = 0; i < 4; i++) {
			movementSounds[i] = stream.readUnsignedShort(-1);
			if (movementSounds[i] == 65535)
				movementSounds[i] = -1;
		}
		soundVolume = stream.readUnsignedByte(255);
		soundRange = stream.readUnsignedByte(255);
		if (appearance == null)
			appearance = new PlayerAppearance();
		appearance.setState(colours, standAnimation, npcId, -100, parts, flag);
	}

	/**
	 * Writes an appearance block as decodeAppearance reads it (the game server stand-in calls it).
	 */
	static final void writeAppearance(ByteStream out, String name, int combatLevel, int team, int standAnimation,
			int turnAnimation, int[] colours, int[] parts, boolean flag, int npcId, int[] movementSounds, int soundVolume,
			int soundRange) {
		out.writeString(0, name);
		out.writeByte(combatLevel, true);
		out.writeByte(team, true);
		out.writeShort(standAnimation & 0xffff, 0);
		out.writeShort(turnAnimation & 0xffff, 0);
		for (int i = 0; i < 5; i++)
			out.writeByte(colours[i], true);
		for (int i = 0; i < 12; i++)
			out.writeInt(parts[i], 0);
		out.writeByte(flag ? 1 : 0, true);
		out.writeShort(npcId & 0xffff, 0);
		for (int i = 0; i < 4; i++)
			out.writeShort(movementSounds[i] & 0xffff, 0);
		out.writeByte(soundVolume, true);
		out.writeByte(soundRange, true);
	}

	/**
	 * The name shown as the sender of the player's chat (EntityDecoder passes it as the chat
	 * line's name). A player here has one name only, so this is that name; the arguments are
	 * not used.
	 */
	final String displayName(boolean dummy, byte dummy2) {
		return name;
	}

	/**
	 * The name a chat line keeps as its display name (the second name of ChatLog.addMessage, which
	 * CommandNode's messages fill from a second string when the packet has one). A player has one
	 * name only, so this is that name too; the arguments are not used.
	 */
	final String formattedName(boolean dummy, int dummy2) {
		return name;
	}

	final int findSlot(byte dummy) {
		return standAnimation;
	}

	final int resolveLevel(byte dummy) {
		return turnAnimation;
	}

	/**
	 * Places the player on tile (tileX, tileY) at once and drops its path; the fine position is
	 * the centre of the footprint, 128 units per tile plus 64 per tile of size.
	 */
	final void teleportTo(int dummy, int tileY, int tileX) {
		ticksLeft = 0;
		stepCount = 0;
		offsets[0] = tileX;
		heights[0] = tileY;
		int size = getCurrentLevel(0);
		x = offsets[0] * 128 + size * 64;
		z = heights[0] * 128 + size * 64;
	}

	/**
	 * Queues a step to tile (tileX, tileY) with the movement type the update masks gave (stored
	 * per step in flags, as PlayerEntity.moveStep does). A tile more than 8 away from the head of
	 * the path on either axis cannot be walked to and is teleported to instead.
	 */
	final void moveTo(byte type, int tileY, int dummy, int tileX) {
		int dx = tileX - offsets[0];
		int dy = tileY - heights[0];
		if (dx < -8 || dx > 8 || dy < -8 || dy > 8) {
			teleportTo(-22006, tileY, tileX);
			return;
		}
		if (ticksLeft < 9)
			ticksLeft++;
		for (int i = ticksLeft; i > 0; i--) {
			offsets[i] = offsets[i - 1];
			heights[i] = heights[i - 1];
			flags[i] = flags[i - 1];
		}
		offsets[0] = tileX;
		heights[0] = tileY;
		flags[0] = type;
	}

	/**
	 * Builds the models the player is drawn with, as PlayerEntity.isPlaceable does for an NPC:
	 * models[0] from the appearance (PlayerAppearance.buildCombinedModel), posed by the current
	 * animation and the movement animation and the per-layer animations in spriteSlots, tilted to
	 * the ground under a shifted footprint; models[1] the spot animation; models[2] the attached
	 * object while its cycles run. False while the appearance model is still loading.
	 */
	private final boolean buildModels(int flags, SceneContext context) {
		if (appearance == null)
			return false;
		// flags as passed in, before the tile shift bits are added
		int baseFlags = flags;
		TileInfo info = this.getTileInfo(26647);
		Animation animation = null;
		if (focusIndex != -1 && cachedValue == 0)
			animation = EntityDecoder.loadSprite(focusIndex, (byte) -115);
		Animation movement = null;
		if (pendingHeight != -1 && (!dirty || animation == null))
			movement = EntityDecoder.loadSprite(pendingHeight, (byte) -115);
		int shiftX = info.shiftX;
		int shiftY = info.shiftY;
		if (shiftX != 0 || shiftY != 0 || info.shiftZ != 0 || info.flagBits != 0)
			flags |= 7;
		// The first animation is the one the update masks started, the second the stand, walk or
		// turn animation; the layer animations come from spriteSlots.
		models[0] = appearance.buildCombinedModel(spriteSlots, pickState, true, animation,
				SceneController.itemLoader, context, tileMode, flags, -124, rotation, movement,
				tileIndex, lastFace, selectedIndex);
		if (models[0] == null)
			return false;
		minHeight = models[0].getRotation();
		this.applyModelOffset(models[0], -1);
		int dir = matrix.getIndex(-14579);
		viewAngle = tiltAngle = viewYaw = 0;
		if (shiftX != 0 || shiftY != 0) {
			this.computeTileCorners(26736, shiftX, shiftY, dir);
			if (tiltAngle != 0)
				models[0].setHeight(tiltAngle);
			if (viewYaw != 0)
				models[0].setAlpha(viewYaw);
			if (viewAngle != 0)
				models[0].moveTo(0, viewAngle, 0);
		} else {
			// 128 units per tile of size
			this.computeTileCorners(26736, this.getCurrentLevel(0) << 7, this.getCurrentLevel(0) << 7, dir);
		}
		models[1] = null;
		if (targetId != -1 && clipCount != -1) {
			SpotAnimDefinition spot = SpotAnimDefinition.get(targetId, 71);
			boolean computeNormals = spot.hasAlt;
			ToolkitModel model = spot.getModel(clipCount, baseFlags | (computeNormals ? 7 : 2), spotTick,
					context, spotLoop, false);
			if (model != null) {
				model.moveTo(0, -spotHeight, 0);
				if (computeNormals && (shiftX != 0 || shiftY != 0)) {
					if (tiltAngle != 0)
						model.setHeight(tiltAngle);
					if (viewYaw != 0)
						model.setAlpha(viewYaw);
					if (viewAngle != 0)
						model.moveTo(0, viewAngle, 0);
				}
				models[1] = model;
			}
		}
		models[2] = null;
		if (bounds != null) {
			if (bounds.endCycle <= GameClock.cycle) {
				bounds = null;
				return true;
			}
			if (bounds.startCycle <= GameClock.cycle) {
				ToolkitModel attached = bounds.resolveComponent(context, 7 | baseFlags, 14383);
				if (attached != null) {
					attached.moveTo(bounds.posX - x, bounds.posY - y, bounds.posZ - z);
					if (dir != 0)
						attached.setWidth(dir);
					models[2] = attached;
				}
			}
		}
		return true;
	}

	/**
	 * Pick test: true when the point hits one of the player's models placed at its position and
	 * facing. A player of size 1 is tested against the model bounds only. zOffset is 2 from the
	 * callers.
	 */
	final boolean handleEvent(int tileX, int tileY, SceneContext context, int zOffset) {
		if (appearance == null || !buildModels(65536, context))
			return false;
		if (zOffset != 2)
			return false;
		Transform transform = context.getCurrentCamera();
		transform.setRotationY(matrix.getIndex(-14579));
		transform.translate(x, y, z);
		boolean boundsOnly = getCurrentLevel(0) == 1;
		for (int i = 0; i < models.length; i++) {
			if (models[i] != null && models[i].tryPlace(tileX, tileY, transform, boundsOnly))
				return true;
		}
		return false;
	}

	/**
	 * Draws the player (draw(toolkit, 7)): builds its models, draws them at its position and
	 * facing with their particles, and returns the pick record with one target per model, so the
	 * right-click menu can offer the player's options. Null while the appearance is not loaded.
	 */
	final PendingValue buildFrame(SceneContext context, int zero) {
		if (appearance == null || !buildModels(1024, context))
			return null;
		Transform transform = context.getCurrentCamera();
		int dir = matrix.getIndex(-14579);
		transform.setRotationY(dir);
		transform.translate(x, y, z);
		PendingValue record = PendingValue.create(68 + zero, models.length);
		if (modelBuffer == null) {
			context.renderBatchUnlit(models, transform, record.values, 0);
		} else {
			Tally particles = modelBuffer.getRenderable();
			context.renderBatch(models, particles, transform, record.values, 0);
		}
		mergeModels(models, 1018, context, false);
		if (models[2] != null) {
			// As PlayerEntity.buildFrame: the attached object is turned by the facing and moved
			// back by the player's offset from it once drawn.
			if (dir != 0)
				models[2].setWidth(dir);
			models[2].moveTo(x - bounds.posX, y - bounds.posY, z - bounds.posZ);
		}
		return record;
	}

	/**
	 * Keeps the particle list of the player's models up to date without drawing them; with
	 * hasModels set the models already built are merged again.
	 */
	final void render(SceneContext context, int zero) {
		if (appearance == null)
			return;
		if (!hasModels && !buildModels(0, context))
			return;
		if (zero < 114)
			return;
		mergeModels(models, 1018, context, hasModels);
	}

	/**
	 * A player never joins the shared drawing of neighbouring scene objects (as PlayerEntity): true
	 * asks nothing of it and gets false.
	 */
	final boolean checkReady(boolean flag) {
		if (!flag)
			return true;
		return false;
	}

	/**
	 * Only objects that answer checkReady(true) are handed children; a player never is, so this
	 * is a misuse, as in PlayerEntity.
	 */
	final void handleChild(boolean flag, int guard, InputHandler target, int offsetX, int offsetY, int offsetZ,
			SceneContext context) {
		throw new IllegalStateException();
	}

	/**
	 * As handleChild: only objects that answer checkReady(true) are ticked this way.
	 */
	final void processTick(byte dummy) {
		throw new IllegalStateException();
	}
}
