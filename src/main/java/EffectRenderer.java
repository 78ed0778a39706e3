/**
 * Builds timed scene effects for actors from a loc definition and the terrain under it, and
 * classifies numeric codes. addEffect resolves the target actor and centres the effect on its
 * tiles. It then averages the corner heights from MapDecoder.tiles, queues the SceneBuilder on
 * EasedAngle.stateTable and links it from the actor's bounds. clearState drops the shared logout
 * text and the recent-index table.
 */
abstract class EffectRenderer extends CacheEntry {

	static int isSpecialCodeCalls;

	public EffectRenderer() {
	}

	/**
	 * With mode at most 105 it calls isSpecialCode with mode -100. That mode is not above -100, so
	 * the call only counts itself and returns false.
	 */
	public static void clearState(byte mode) {
		try {
			logoutMessages = null;
			if (mode <= 105)
				isSpecialCode((byte) -100, -111);
			recentIndices = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e,
					new StringBuffer("tm.G(").append(mode).append(')').toString());
		}
	}

	/**
	 * Nothing is queued when the height layers are unloaded, when target is 0 or when the resolved
	 * actor slot is empty.
	 */
	static final void addEffect(int variant, int startZ, int endZ, int x, int spriteId, boolean clearLogout, int left, int target, int delay, int level, int right, int baseY, int colour, int endDelay) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			addEffectCalls++;
			if (MapDecoder.tiles == null)
				return;

			Actor actor;
			l1: {
				// A positive target indexes Palette.actors at target - 1. A negative one names
				// player slot -target - 1, so -1 is slot 0, and the local player's slot resolves
				// to LocalPlayer.actor.
				if (target == 0)
					return;
				if (target > 0) {
					actor = CachedTile.tileCache[target - 1];
					if (!flowFlag)
						break l1;
				}
				int slot = -target - 1;
				if (PlayerList.localIndex == slot) {
					actor = SceneHelper.activeScene;
					if (flowFlag)
						actor = PlayerList.players[slot];
				} else
					actor = PlayerList.players[slot];
			}

			if (actor == null)
				return;

			ObjectDefinition def = ModelCache2.loadModel(0, spriteId);
			int sizeA;
			int sizeB;
			// Variants 1 and 3 keep the definition's sizeX as sizeA. Other variants swap the two
			// sizes.
			if (~variant == -2 || ~variant == -4) {
				sizeA = def.sizeX;
				sizeB = def.sizeY;
			} else {
				sizeA = def.sizeY;
				sizeB = def.sizeX;
				if (flowFlag) {
					sizeA = def.sizeX;
					sizeB = def.sizeY;
				}
			}

			if (clearLogout)
				logoutMessages = null;

			// An int shift uses only the low five bits of its count, so these are sizeB >> 1 and
			// (sizeB + 1) >> 1. For sizeB 3 and x 10, x0 is 11 and x1 is 12, the tiles where the
			// elevations are sampled.
			int x0 = x + (sizeB >> 1855795137);
			int x1 = (sizeB - -1 >> 1777573313) + x;
			int z0 = baseY - -(sizeA >> 300710401);
			int z1 = baseY + (1 + sizeA >> 288827553);

			HeightLayer heightMap = MapDecoder.tiles[level];
			// Sum of the four sampled elevations shifted right by two, which is their average
			// height.
			int shade = heightMap.getElevation(x0, z0)
					+ (heightMap.getElevation(x1, z0) + (heightMap.getElevation(x0, z1) + heightMap
							.getElevation(x1, z1))) >> 948396130;

			SceneBuilder effect = new SceneBuilder();
			effect.actionType = colour;
			effect.startCycle = GameClock.cycle + delay;
			effect.tileX = actor.plane;
			effect.locId = spriteId;
			effect.plane = baseY;

			// After this swap left is not below right, so maxX is at least minX.
			if (~left > ~right) {
				int tmp = left;
				left = right;
				right = tmp;
			}

			effect.rotation = variant;
			effect.endCycle = GameClock.cycle + endDelay;
			effect.tileY = x;
			effect.maxX = x - -left;
			effect.minX = x - -right;

			// Likewise startZ ends at or below endZ, so minY never exceeds maxY.
			if (~startZ < ~endZ) {
				int tmp = startZ;
				startZ = endZ;
				endZ = tmp;
			}

			effect.minY = baseY - -startZ;
			effect.maxY = baseY - -endZ;
			effect.posY = shade;
			// The shifts are 6 and 7, giving 128 units per tile plus half the size. With baseY 20
			// and sizeA 1, posZ is 64 + 2560 = 2624, the centre of tile 20.
			effect.posZ = (sizeA << 64601286)
					+ (effect.plane << 1980426823);
			effect.posX = (sizeB << 195866182)
					+ (effect.tileY << -721836441);

			EasedAngle.stateTable.addLast(42, effect);
			actor.bounds = effect;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("tm.F(").append(variant).append(',').append(startZ).append(',').append(endZ).append(',').append(x).append(',').append(spriteId).append(',').append(clearLogout).append(',').append(left).append(',').append(target).append(',').append(delay).append(',').append(level).append(',').append(right).append(',').append(baseY).append(',').append(colour).append(',').append(endDelay).append(')').toString());
		}
	}

	/**
	 * Returns true for codes 5, 13, 17, 50, 51, 57 and 1008 whatever the mode. For any other code
	 * it returns false, first queueing a fixed effect when mode is above -100.
	 */
	static final boolean isSpecialCode(byte mode, int code) {
		try {
			isSpecialCodeCalls++;
			if (~code == -58 || ~code == -18 || code == 50 || ~code == -52
					|| ~code == -14) {
				return true;
			}
			if (code == 5 || code == 1008) {
				return true;
			}
			if (mode > -100)
				addEffect(51, -72, -7, 7, 119, true, 53, -73, 32, 57, 57, 48, 73, 111);
			return false;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(
					e,
					new StringBuffer("tm.H(").append(mode).append(',').append(code)
							.append(')').toString());
		}
	}

	/**
	 * Logout suffix in four languages; clearState sets it to null.
	 */
	static LocalizedText logoutMessages = new LocalizedText(" has logged out.",
			" loggt sich aus.", " s'est d\u00e9connect\u00e9.",
			" saiu do jogo.");
	static int addEffectCalls;
	static int[] recentIndices = new int[50];
	static int counter;

}
