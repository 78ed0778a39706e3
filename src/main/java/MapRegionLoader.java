/**
 * Describes a rectangle on one plane and its link to a second box, translating coordinates between
 * the two frames and testing points against either box. The constructor stores minX..maxX and
 * minY..maxY on plane as one box. It stores heightOffset, originY, originX and depth as the other
 * box, which overlaps tests. fillRegion and fillBounds translate opposite ways between the two
 * frames, and the static helpers load the map region groups around a centre and check a tile's
 * objects. Each method rethrows any RuntimeException through PacketBuffer.wrapError with a string
 * naming the call and its arguments.
 */
final class MapRegionLoader extends Node {

	/**
	 * heightOffset and originY are the second box's low corner, used as the translation offset;
	 * originX and depth are its high corner.
	 */
	int							heightOffset;
	int							originY;
	int							originX;
	int							depth;
	private int					minX;
	private int					minY;
	private int					maxX;
	private int					maxY;
	private int					plane;
	static Archive		worldMapArchive;

	/**
	 * Call counters, bumped at method entry and never read in this class; coverCheckCount is not
	 * incremented here.
	 */
	static int					coverCheckCount;
	static int					containsCount;
	static int					locationCheckCount;
	static int					fillRegionCount;
	static int					boundsCheckCount;
	static int					loadCount;
	static int					unusedCount;
	static int					overlapCheckCount;
	static int					fillCount;

	static int					dispatchCount;

	final void fillRegion(int baseX, int[] regionCoords, int index, int baseZ) {
		try {
			// Shifts from the first box's frame into the second, e.g. minX=10, heightOffset=50,
			// baseX=12 gives slot 1 = 52; slot 0 is always set to 0.
			regionCoords[2] = (baseZ - (minY - originY));
			regionCoords[0] = 0;
			regionCoords[1] = baseX - (minX - heightOffset);
			++fillRegionCount;
			// Throws ArithmeticException when index lies in -52..52, which the catch wraps.
			int guard = 39 % (index / 53);
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.B(" + baseX + ',' + (regionCoords != null ? "{...}" : "null") + ',' + index + ',' + baseZ + ')');
		}
	}

	final boolean containsPoint(int targetX, int targetPlane, int dummy, int targetY) {
		try {
			if(dummy != -1)
				originX = -26;
			++containsCount;
			// True only when the plane matches and the point lies inside minX..maxX and
			// minY..maxY, bounds included.
			return targetPlane != plane ? false : (targetX < minX ? false : (maxX < targetX ? false : (minY > targetY ? false : maxY >= targetY)));
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.G(" + targetX + ',' + targetPlane + ',' + dummy + ',' + targetY + ')');
		}
	}

	static final void dispatch(byte dummy, int messageId) {
		try {
			if(dummy < -15) {
				++dispatchCount;
				// Runs only for dummy below -15, queueing an update for messageId.
				QueuedUpdate.create(8, (byte) 82, messageId).submit(-17451);
			}
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.F(" + dummy + ',' + messageId + ')');
		}
	}

	final void fillBounds(int[] regionBounds, int plane, int baseX, int dummy) {
		try {
			++fillCount;
			// Inverse of fillRegion, e.g. minX=10, heightOffset=50, baseX=52 gives 12; slot 0
			// receives this box's plane rather than 0.
			regionBounds[1] = minX - heightOffset + baseX;
			if(dummy != 17806)
				reset(-58);
			regionBounds[2] = minY + plane - originY;
			regionBounds[0] = this.plane;
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.C(" + (regionBounds != null ? "{...}" : "null") + ',' + plane + ',' + baseX + ',' + dummy + ')');
		}
	}

	final boolean inBounds(int baseX, int baseZ, boolean include) {
		try {
			++unusedCount;
			if(include)
				inBounds(43, 47, true);
			// ~baseZ > ~minY is the same as baseZ < minY, so this is the minX..maxX, minY..maxY
			// test without a plane check.
			return baseX < minX ? false : (maxX < baseX ? false : (~baseZ > ~minY ? false : maxY >= baseZ));
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.H(" + baseX + ',' + baseZ + ',' + include + ')');
		}
	}

	final boolean overlaps(byte dummy, int baseZ, int baseX) {
		try {
			++overlapCheckCount;
			if(dummy > -46)
				overlaps((byte) 121, -42, 91);
			// True only when heightOffset <= baseX <= originX and originY <= baseZ <= depth.
			return ~heightOffset < ~baseX ? false : (originX < baseX ? false : (~baseZ > ~originY ? false : ~depth <= ~baseZ));
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.E(" + dummy + ',' + baseZ + ',' + baseX + ')');
		}
	}

	static final void loadRegionFiles(int dummy) {
		int useValidation = client.unusedFlag;
		try {
			++loadCount;
			// The centre comes from shifted camera and state values; Java uses only the low five
			// bits of an int shift distance.
			SceneUtil.initMapArrays((byte) -128, NodeQueue.sentinelIndex);
			int regionCenterX = (ModelRenderer.cameraX >> -1613345334) + (StaticObject.stateCount >> 413094723);
			int regionCenterZ = (MapBuilder.baseY >> -1323475485) + (StateManager.spare >> 1229775530);
			SceneHelper.activeScene.plane = 0;
			HeightLayer.plane = 0;
			SceneHelper.activeScene.teleportTo(-22006, 8, 8);
			int loadedRegionCount = 0;
			// Every per-region table holds 18 slots, so the grid derived from mapWidth and
			// mapHeight must yield at most 18 regions or the index overruns and is wrapped.
			MapBuilder.underwaterLocIds = new int[18];
			MapBuilder.terrainBuffers = new byte[18][];
			MapBuilder.locIds = new int[18];
			MapBuilder.locBuffers = new byte[18][];
			MapBuilder.underwaterTerrainBuffers = new byte[18][];
			MapBuilder.regionIds = new int[18];
			MapBuilder.underwaterTerrainIds = new int[18];
			SharedStateBase.pendingIds = new int[18];
			MapBuilder.underwaterLocBuffers = new byte[18][];
			MapBuilder.nBuffers = new byte[18][];
			if(dummy <= 50)
				return;
			SubInterface.heightGrid = new int[18][4];
			MapBuilder.terrainIds = new int[18];
			// a non-zero flag runs each loop body once before its bound is checked
			int regionX = (regionCenterX - (MapBuilder.mapWidth >> 455567812)) / 8;
			boolean skipBoundX = useValidation != 0;
			while(skipBoundX || regionX <= (regionCenterX + (MapBuilder.mapWidth >> -397834204)) / 8) {
				skipBoundX = false;
				int regionZ = (regionCenterZ - (MapBuilder.mapHeight >> 676953252)) / 8;
				boolean skipBoundZ = useValidation != 0;
				while(skipBoundZ || regionZ <= (regionCenterZ + (MapBuilder.mapHeight >> -871065916)) / 8) {
					skipBoundZ = false;
					// Packs a shifted regionX with regionZ into one id for the slot.
					MapBuilder.regionIds[loadedRegionCount] = (regionX << -59219608) + regionZ;
					// Group names join a prefix with regionX and regionZ, e.g. m12_34.
					MapBuilder.terrainIds[loadedRegionCount] = MapBuilder.mapArchive.getGroupId(-1, "m" + regionX + "_" + regionZ);
					MapBuilder.locIds[loadedRegionCount] = MapBuilder.mapArchive.getGroupId(-1, "l" + regionX + "_" + regionZ);
					SharedStateBase.pendingIds[loadedRegionCount] = MapBuilder.mapArchive.getGroupId(-1, "n" + regionX + "_" + regionZ);
					MapBuilder.underwaterTerrainIds[loadedRegionCount] = MapBuilder.mapArchive.getGroupId(-1, "um" + regionX + "_" + regionZ);
					MapBuilder.underwaterLocIds[loadedRegionCount] = MapBuilder.mapArchive.getGroupId(-1, "ul" + regionX + "_" + regionZ);
					// ~x == 0 means the n group lookup returned -1; the slot's other four ids are
					// then cleared to -1 too.
					if(~SharedStateBase.pendingIds[loadedRegionCount] == 0) {
						MapBuilder.terrainIds[loadedRegionCount] = -1;
						MapBuilder.locIds[loadedRegionCount] = -1;
						MapBuilder.underwaterTerrainIds[loadedRegionCount] = -1;
						MapBuilder.underwaterLocIds[loadedRegionCount] = -1;
					}
					++loadedRegionCount;
					++regionZ;
				}
				++regionX;
			}
			// Pads the slots after the last loaded region with -1 so build sees no stale ids.
			int i = loadedRegionCount;
			boolean skipBoundFill = useValidation != 0;
			while(skipBoundFill || i < SharedStateBase.pendingIds.length) {
				skipBoundFill = false;
				SharedStateBase.pendingIds[i] = -1;
				MapBuilder.terrainIds[i] = -1;
				MapBuilder.locIds[i] = -1;
				MapBuilder.underwaterTerrainIds[i] = -1;
				MapBuilder.underwaterLocIds[i] = -1;
				++i;
			}
			WidgetLayer.minimapPlane = -1;
			MapBuilder.build(-5, regionCenterZ, true, false, regionCenterX);
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.A(" + dummy + ')');
		}
	}

	public static void reset(int dummy) {
		try {
			// An argument of 116 or less first runs isValidChar with -36, which in turn triggers
			// loadRegionFiles.
			if(dummy <= 116)
				isValidChar('\u001b', -36);
			worldMapArchive = null;
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.I(" + dummy + ')');
		}
	}

	static Class rcClass;
	/**
	 * Turns a missing class into NoClassDefFoundError.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static final boolean checkLocations(int centerX, int plane, int centerZ, byte dummy) {
		try {
			++locationCheckCount;
			// Throws ArithmeticException, wrapped below, whenever dummy is in -124..-40.
			int guard = -48 / ((-82 - dummy) / 43);
			boolean valid = true;
			// The result is the AND of isTargetValid over the wall, object and ground decoration
			// present; a tile with none of them yields true.
			Renderable obj1 = (Renderable) TileUtil.getWall(centerX, centerZ, plane);
			if(obj1 != null)
				valid &= RecordHeader.isTargetValid(obj1, -112);
			// The Renderable class is looked up once and cached in rcClass.
			Renderable obj2 = (Renderable) TileUtil.getObjectAt(centerX, centerZ, plane, rcClass == null ? rcClass = MapRegionLoader.loadClass("Renderable") : rcClass);
			if(obj2 != null)
				valid &= RecordHeader.isTargetValid(obj2, -114);
			Renderable obj3 = (Renderable) TileUtil.getGroundDecoration(centerX, centerZ, plane);
			if(obj3 != null)
				valid &= RecordHeader.isTargetValid(obj3, -87);
			return valid;
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.J(" + centerX + ',' + plane + ',' + centerZ + ',' + dummy + ')');
		}
	}

	static final boolean isValidChar(char c, int dummy) {
		try {
			if(dummy != 8)
				loadRegionFiles(118);
			++boundsCheckCount;
			// True only for ASCII letters A-Z (65-90) or a-z (97-122).
			return 65 <= c && c <= 90 ? true : 97 <= c && c <= 122;
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.D(" + c + ',' + dummy + ')');
		}
	}

	MapRegionLoader(int targetPlane, int minBaseX, int minBaseZ, int maxBaseX, int maxBaseZ, int targetBaseX, int targetBaseZ, int originBaseX, int originBaseZ) {
		super();
		try {
			// Target and origin arguments become the second box that overlaps and the translations
			// use.
			minX = minBaseX;
			originY = targetBaseZ;
			heightOffset = targetBaseX;
			originX = originBaseX;
			maxX = maxBaseX;
			minY = minBaseZ;
			depth = originBaseZ;
			plane = targetPlane;
			maxY = maxBaseZ;
		} catch (RuntimeException runtime) {
			throw PacketBuffer.wrapError(runtime, "fe.<init>(" + targetPlane + ',' + minBaseX + ',' + minBaseZ + ',' + maxBaseX + ',' + maxBaseZ + ',' + targetBaseX + ',' + targetBaseZ + ',' + originBaseX + ',' + originBaseZ + ')');
		}
	}
}
