/*
 * The small world's map (a stand-in, outside the client): one map square with a slope, two
 * floors, a wall with a door-sized gap, a wall decoration, a ground decoration and a tree, and the
 * world map of it. Written in the layouts of the client's readers: TileDecoder (tiles),
 * ClientHelper.decodeTiles and LoginConnector (locs), AreaLoader (world-map details) and MapRegion.loadArea
 * (world-map area).
 */

import java.util.Arrays;

final class RegionBuilder {

	/** The map square (64 by 64 tiles) the small world holds; its tiles are 3200..3263 both ways. */
	static final int REGION_X = 50;
	static final int REGION_Y = 50;
	/** A free tile to stand on, plane 0. */
	static final int START_X = REGION_X * 64 + 10;
	static final int START_Y = REGION_Y * 64 + 10;

	/** The map archive and the world-map archive (client.java's createArchive calls). */
	static final int MAP_ARCHIVE = 5;
	static final int WORLD_MAP_ARCHIVE = 23;

	/** Loc and floor definition ids. */
	static final int WALL_LOC = 0;
	static final int WALL_DECORATION_LOC = 1;
	static final int GROUND_DECORATION_LOC = 2;
	static final int TREE_LOC = 3;
	static final int GRASS_UNDERLAY = 0;
	static final int PATH_UNDERLAY = 1;
	static final int PATH_OVERLAY = 0;

	/** The tree's map element (config group 36, SceneObjectLoader.loadFrame) and its icon's sprite group. */
	static final int MAP_ELEMENT = 0;
	static final int MAP_ELEMENT_GROUP = 36;
	static final int MAP_ELEMENT_SPRITE = 25;

	/** The point light's reach in tiles. */
	static final int LIGHT_REACH = 2;

	/** Loc types (ClientHelper.decodeTiles packs type << 2 | rotation). */
	static final int STRAIGHT_WALL = 0;
	static final int WALL_DECORATION = 4;
	static final int AREA_LOC = 10;
	static final int GROUND_DECORATION = 22;

	/** The wall runs along the west side of local column WALL_X, rows 0 to WALL_END, with a gap at DOOR_Y. */
	static final int WALL_X = 16;
	static final int WALL_END = 30;
	static final int DOOR_Y = 10;

	/** The locs: id, local x, local y, type, rotation. */
	static int[][] locs() {
		int[][] list = new int[WALL_END + 4][];
		int n = 0;
		for (int y = 0; y <= WALL_END; y++) {
			if (y != DOOR_Y)
				list[n++] = new int[] {WALL_LOC, WALL_X, y, STRAIGHT_WALL, 0};
		}
		list[n++] = new int[] {WALL_DECORATION_LOC, WALL_X, 5, WALL_DECORATION, 0};
		list[n++] = new int[] {GROUND_DECORATION_LOC, 12, 12, GROUND_DECORATION, 0};
		list[n++] = new int[] {TREE_LOC, 12, 20, AREA_LOC, 0};
		return Arrays.copyOf(list, n);
	}

	/**
	 * The square's collision map for the game server's route search, built as the client's map
	 * load flags it: the walls on their sides, the tree over its two by two tiles.
	 */
	static ControlCharsTable collisionMap() {
		ControlCharsTable map = new ControlCharsTable(64, 64);
		map.baseX = REGION_X * 64;
		map.baseY = REGION_Y * 64;
		for (int[] loc : locs()) {
			if (loc[3] == STRAIGHT_WALL)
				map.addWall(loc[4], map.baseX + loc[1], loc[3], false, true, (byte) 0, map.baseY + loc[2]);
			else if (loc[0] == TREE_LOC)
				map.addObject(2, true, 0, 2, map.baseX + loc[1], false, map.baseY + loc[2]);
		}
		return map;
	}

	/** The height of a plane-0 tile, in TileDecoder's steps of 8: a slope up along x from 20 to 29. */
	static int height(int x, int y) {
		return x < 20 ? 0 : Math.min(x - 20, 9) * 4;
	}

	static void add(SmallWorld world) {
		String square = REGION_X + "_" + REGION_Y;
		world.put(MAP_ARCHIVE, "m" + square, 0, 0, tiles());
		world.put(MAP_ARCHIVE, "l" + square, 1, 0, locFile());
		// nothing reads the "n" file; its group only marks the square as present
		world.put(MAP_ARCHIVE, "n" + square, 2, 0, new byte[0]);
		world.put(WORLD_MAP_ARCHIVE, "details", 0, 0, details());
		world.put(WORLD_MAP_ARCHIVE, "area" + 0, 1, "area", 0, area());
		world.put(DefinitionsBuilder.CONFIG_ARCHIVE, MAP_ELEMENT_GROUP, MAP_ELEMENT, mapElement());
		world.put(FontsBuilder.SPRITE_ARCHIVE, MAP_ELEMENT_SPRITE, 0, mapElementIcon());
	}

	/** The map element in FrameInfo.load's layout: its icon only. */
	private static byte[] mapElement() {
		ByteStream out = new ByteStream(8);
		out.writeByte(FrameInfo.SPRITE_ID, true);
		out.writeInt(MAP_ELEMENT_SPRITE, 0);
		out.writeByte(0, true);
		return Arrays.copyOf(out.data, out.position);
	}

	/** The map element's icon: a yellow disc, 9 by 9, with a dark rim. */
	private static byte[] mapElementIcon() {
		int size = 9;
		byte[] pixels = new byte[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int d = (2 * x - size + 1) * (2 * x - size + 1) + (2 * y - size + 1) * (2 * y - size + 1);
				pixels[x + y * size] = (byte) (d <= 36 ? 1 : d <= 72 ? 2 : 0);
			}
		}
		return FontsBuilder.sprites(new int[] {0, 0xffdd00, 0x302000}, new int[] {size}, new int[] {size}, new byte[][] {pixels});
	}

	private static byte[] tiles() {
		ByteStream out = new ByteStream(4 * 64 * 64 * 8);
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					if (plane == 0) {
						out.writeByte(TileDecoder.HEIGHT, true);
						out.writeByte(height(x, y), true);
						out.writeByte(TileDecoder.UNDERLAY, true);
						// a path of the second floor along row 8
						out.writeByte((y == 8 ? PATH_UNDERLAY : GRASS_UNDERLAY) + 1, true);
						if (y == 8 && x >= 4 && x < 8) {
							out.writeByte(TileDecoder.OVERLAY, true);
							out.writeByte(PATH_OVERLAY + 1, true);
							out.writeByte(0, true);
							out.writeByte(0, true);
						}
					}
					out.writeByte(TileDecoder.END, true);
				}
			}
		}
		// a point light for the GL toolkit (SceneEntity.buildRegion's key 1, ToneOscillator's
		// record) four tiles north of the start: plane 0, fine x, height, fine z, its reach in
		// tiles and each column's span (all of it), an HSL colour and waveform 2
		out.writeByte(1, true);
		out.writeByte(1, true);
		out.writeByte(0, true);
		out.writeShort((START_X - REGION_X * 64) * 128 + 64, 0);
		out.writeShort(0, 0);
		out.writeShort((START_Y - REGION_Y * 64 + 4) * 128 + 64, 0);
		out.writeByte(LIGHT_REACH, true);
		for (int column = 0; column <= 2 * LIGHT_REACH; column++)
			out.writeShort(2 * LIGHT_REACH + 1, 0);
		out.writeShort(8 << 10 | 5 << 7 | 100, 0);
		out.writeByte(2, true);
		return Arrays.copyOf(out.data, out.position);
	}

	private static byte[] locFile() {
		int[][] locs = locs();
		// by id, then by packed position (plane << 12 | x << 6 | y, as the readers unpack it)
		Arrays.sort(locs, (a, b) -> a[0] != b[0] ? a[0] - b[0] : (a[1] << 6 | a[2]) - (b[1] << 6 | b[2]));
		ByteStream out = new ByteStream(locs.length * 8 + 8);
		int lastId = -1;
		int n = 0;
		while (n < locs.length) {
			int id = locs[n][0];
			writeSmart(out, id - lastId);
			lastId = id;
			int lastPosition = 0;
			for (; n < locs.length && locs[n][0] == id; n++) {
				int position = locs[n][1] << 6 | locs[n][2];
				writeSmart(out, position - lastPosition + 1);
				lastPosition = position;
				out.writeByte(locs[n][3] << 2 | locs[n][4], true);
			}
			writeSmart(out, 0);
		}
		writeSmart(out, 0);
		return Arrays.copyOf(out.data, out.position);
	}

	/** ByteStream.readSmart's form: below 128 one byte, else a short with the top bit set. */
	private static void writeSmart(ByteStream out, int value) {
		if (value < 128)
			out.writeByte(value, true);
		else
			out.writeShort(value + 32768, 0);
	}

	private static byte[] details() {
		ByteStream out = new ByteStream(64);
		int min = 64 * REGION_X;
		int max = min + 63;
		out.writeShort(1, 0);
		out.writeInt(-1, 0);
		out.writeByte(1, true);
		out.writeByte(1, true);
		// plane 0, the game side, then the map side: the same square
		out.writeByte(0, true);
		int minZ = 64 * REGION_Y;
		int maxZ = minZ + 63;
		int[] bounds = {min, minZ, max, maxZ, min, minZ, max, maxZ};
		for (int value : bounds)
			out.writeShort(value, 0);
		return Arrays.copyOf(out.data, out.position);
	}

	private static byte[] area() {
		ByteStream out = new ByteStream(64 * 64 * 8 + 64);
		// the floor tables: underlays, then overlays (ids + 1)
		out.writeByte(2, true);
		out.writeByte(GRASS_UNDERLAY + 1, true);
		out.writeByte(PATH_UNDERLAY + 1, true);
		out.writeByte(1, true);
		out.writeByte(PATH_OVERLAY + 1, true);
		// one whole map square
		out.writeByte(0, true);
		out.writeByte(REGION_X, true);
		out.writeByte(REGION_Y, true);
		int[][] locs = locs();
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				int underlay = y == 8 ? 1 : 0;
				int count = 0;
				for (int[] loc : locs) {
					if (loc[1] == x && loc[2] == y)
						count++;
				}
				boolean overlay = y == 8 && x >= 4 && x < 8;
				if (count == 0 && !overlay) {
					// the one-byte form: an underlay by its index in the table
					out.writeByte(underlay << 2, true);
					continue;
				}
				// one level, with its overlay and rotation, and its locs
				out.writeByte(1 | 8 | 16, true);
				out.writeByte(underlay == 1 ? PATH_UNDERLAY + 1 : GRASS_UNDERLAY + 1, true);
				out.writeByte(overlay ? PATH_OVERLAY + 1 : 0, true);
				out.writeByte(0, true);
				out.writeByte(count, true);
				for (int[] loc : locs) {
					if (loc[1] == x && loc[2] == y) {
						out.writeShort(loc[0], 0);
						// the world map's loc byte: rotation << 6 | type (MapRegion.drawTile)
						out.writeByte(loc[4] << 6 | loc[3], true);
					}
				}
			}
		}
		return Arrays.copyOf(out.data, out.position);
	}
}
