/**
 * Mob render definition: how a player or NPC body is shifted, tilted and turned, where its parts
 * and attachments sit, and the walk and run animations it moves with (StateManager compares a
 * mob's movement animation with them). Actor.getTileInfo loads it through
 * ArchiveGlobals.loadTileInfo by the id the mob's findSlot gives.
 */
final class TileInfo {
	/** Per body part: x, y, z offsets and pitch, yaw, roll (PlayerAppearance, WidgetDefinition), or null. */
	int[][] transforms;
	/** Per attachment: x, y, z offsets of a spot animation (RenderHelper), or null. */
	int[][] attachPoints;
	/** The footprint the body tilts over (Player, PlayerEntity). */
	int shiftX;
	int shiftY;
	int shiftZ;
	int flagBits;
	/** Whether the NPC casts a shadow (PlayerEntity). */
	boolean enabled = true;
	/** A height the mob is drawn at, or -1 for the ground's. */
	int fixedHeight = -1;
	/** Turn, roll and pitch easing (Actor). */
	int turnRate;
	int turnAccel;
	int rollTarget;
	int rollRate;
	int rollAccel;
	int pitchTarget;
	int pitchRate;
	int pitchAccel;
	/** The walk animations. */
	int left = -1;
	int right = -1;
	int top = -1;
	int bottom = -1;
	/** The run animations. */
	int corner1 = -1;
	int corner2 = -1;
	int corner3 = -1;
	int corner4 = -1;
	/**
	 * The other movement animations ViewportScene.applyTileAnimation picks from (standing,
	 * turning, the plain move set and the turning walk, run and move), -1 where the definition has
	 * none; idleAnimations are the stand variants played at random. Its walk animations forward,
	 * back, left and right are top, bottom, left and right above, its run animations corner1 to
	 * corner4.
	 */
	int standAnimation = -1;
	int turnLeftAnimation = -1;
	int turnRightAnimation = -1;
	int moveLeftAnimation = -1;
	int moveRightAnimation = -1;
	int moveBackAnimation = -1;
	int walkTurnLeftAnimation = -1;
	int walkTurnRightAnimation = -1;
	int runTurnLeftAnimation = -1;
	int runTurnRightAnimation = -1;
	int moveTurnLeftAnimation = -1;
	int moveTurnRightAnimation = -1;
	int[] idleAnimations;

	// This project's own render definition layout: opcode 1, 2, 3... per field in declared order (ints 4 bytes, the boolean 1, int[][] a count byte of lists each count byte first, 0 a null list), 0 ends.
	static final int TRANSFORMS = 1, ATTACH_POINTS = 2, SHIFT_X = 3, SHIFT_Y = 4, SHIFT_Z = 5, FLAG_BITS = 6,
			ENABLED = 7, FIXED_HEIGHT = 8, TURN_RATE = 9, TURN_ACCEL = 10, ROLL_TARGET = 11, ROLL_RATE = 12,
			ROLL_ACCEL = 13, PITCH_TARGET = 14, PITCH_RATE = 15, PITCH_ACCEL = 16, LEFT = 17, RIGHT = 18, TOP = 19,
			BOTTOM = 20, CORNER1 = 21, CORNER2 = 22, CORNER3 = 23, CORNER4 = 24, STAND = 25, TURN_LEFT = 26, TURN_RIGHT = 27, MOVE_LEFT = 28, MOVE_RIGHT = 29, MOVE_BACK = 30, WALK_TURN_LEFT = 31, WALK_TURN_RIGHT = 32, RUN_TURN_LEFT = 33, RUN_TURN_RIGHT = 34, MOVE_TURN_LEFT = 35, MOVE_TURN_RIGHT = 36, IDLE_ANIMATIONS = 37;

	/** Reads the fields until the 0 opcode (ArchiveGlobals.loadTileInfo). */
	final void decode(ByteStream stream) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			switch (opcode) {
			case TRANSFORMS: transforms = readLists(stream); break;
			case ATTACH_POINTS: attachPoints = readLists(stream); break;
			case SHIFT_X: shiftX = stream.readInt(0); break;
			case SHIFT_Y: shiftY = stream.readInt(0); break;
			case SHIFT_Z: shiftZ = stream.readInt(0); break;
			case FLAG_BITS: flagBits = stream.readInt(0); break;
			case ENABLED: enabled = stream.readUnsignedByte(255) == 1; break;
			case FIXED_HEIGHT: fixedHeight = stream.readInt(0); break;
			case TURN_RATE: turnRate = stream.readInt(0); break;
			case TURN_ACCEL: turnAccel = stream.readInt(0); break;
			case ROLL_TARGET: rollTarget = stream.readInt(0); break;
			case ROLL_RATE: rollRate = stream.readInt(0); break;
			case ROLL_ACCEL: rollAccel = stream.readInt(0); break;
			case PITCH_TARGET: pitchTarget = stream.readInt(0); break;
			case PITCH_RATE: pitchRate = stream.readInt(0); break;
			case PITCH_ACCEL: pitchAccel = stream.readInt(0); break;
			case LEFT: left = stream.readInt(0); break;
			case RIGHT: right = stream.readInt(0); break;
			case TOP: top = stream.readInt(0); break;
			case BOTTOM: bottom = stream.readInt(0); break;
			case CORNER1: corner1 = stream.readInt(0); break;
			case CORNER2: corner2 = stream.readInt(0); break;
			case CORNER3: corner3 = stream.readInt(0); break;
			case CORNER4: corner4 = stream.readInt(0); break;
			case STAND: standAnimation = stream.readInt(0); break;
			case TURN_LEFT: turnLeftAnimation = stream.readInt(0); break;
			case TURN_RIGHT: turnRightAnimation = stream.readInt(0); break;
			case MOVE_LEFT: moveLeftAnimation = stream.readInt(0); break;
			case MOVE_RIGHT: moveRightAnimation = stream.readInt(0); break;
			case MOVE_BACK: moveBackAnimation = stream.readInt(0); break;
			case WALK_TURN_LEFT: walkTurnLeftAnimation = stream.readInt(0); break;
			case WALK_TURN_RIGHT: walkTurnRightAnimation = stream.readInt(0); break;
			case RUN_TURN_LEFT: runTurnLeftAnimation = stream.readInt(0); break;
			case RUN_TURN_RIGHT: runTurnRightAnimation = stream.readInt(0); break;
			case MOVE_TURN_LEFT: moveTurnLeftAnimation = stream.readInt(0); break;
			case MOVE_TURN_RIGHT: moveTurnRightAnimation = stream.readInt(0); break;
			case IDLE_ANIMATIONS:
				idleAnimations = new int[stream.readUnsignedByte(255)];
				for (int i = 0; i < idleAnimations.length; i++)
					idleAnimations[i] = stream.readInt(0);
				break;
			}
		}
	}

	/**
	 * Whether animation is one of the idle animations. The second argument is not used.
	 */
	final boolean isIdleAnimation(int animation, int dummy) {
		if (idleAnimations == null)
			return false;
		for (int i = 0; i < idleAnimations.length; i++)
			if (idleAnimations[i] == animation)
				return true;
		return false;
	}

	/**
	 * One of the idle animations at random, or the stand animation when there are none. The
	 * argument is not used.
	 */
	final int pickIdleAnimation(int dummy) {
		if (idleAnimations == null || idleAnimations.length == 0)
			return standAnimation;
		return idleAnimations[(int) (Math.random() * idleAnimations.length)];
	}

	private static int[][] readLists(ByteStream stream) {
		int[][] lists = new int[stream.readUnsignedByte(255)][];
		for (int i = 0; i < lists.length; i++) {
			int count = stream.readUnsignedByte(255);
			if (count != 0) {
				lists[i] = new int[count];
				for (int j = 0; j < count; j++)
					lists[i][j] = stream.readInt(0);
			}
		}
		return lists;
	}

	// call counters, zeroed by ParamTable.resetState
	static int tickCounter;
	static int encodeCounter;
	static int drawCounter;
	static int mergeCounter;
	static int joinCounter;
	static int extractCounter;
	static int insertCounter;
	static int fetchCounter;
	static int handleCounter;
}
