/*
 * The small world's models and animation frames (a stand-in, outside the client): box-shaped
 * models under the ids the definitions name (stubs/DefinitionsBuilder), one frame base and one
 * frame set holding a stand and a walk animation of two frames each and an action of three. Written in the layouts of the
 * client's readers: RawModel(byte[]) (models), CacheHolder(ByteStream) (the frame base) and
 * MapDimensions.loadFrames with FaceGroup(CacheHolder, ByteStream) (the frames).
 */

final class ModelsBuilder {

	/** The model, frame and frame-base archives (client.java's createArchive calls). */
	static final int MODEL_ARCHIVE = 7;
	static final int FRAME_ARCHIVE = 0;
	static final int BASE_ARCHIVE = 1;

	/** Model ids (as the definitions use them). */
	static final int BODY_MODEL = 0;
	static final int NPC_MODEL = 1;
	static final int WALL_MODEL = 2;
	static final int WALL_DECORATION_MODEL = 3;
	static final int GROUND_DECORATION_MODEL = 4;
	static final int TREE_MODEL = 5;
	static final int FIRST_ITEM_MODEL = 6;
	static final int SPOT_MODEL = 9;

	/** The frame set and its base; a sequence's frame word is set << 16 | frame. */
	static final int FRAME_SET = 0;
	static final int FRAME_BASE = 0;
	static final int[] STAND_FRAMES = {FRAME_SET << 16 | 0, FRAME_SET << 16 | 1};
	static final int[] WALK_FRAMES = {FRAME_SET << 16 | 2, FRAME_SET << 16 | 3};
	/** The NPC's animation and the spot animation's: the top raised, raised further, then lowered again. */
	static final int[] ACTION_FRAMES = {FRAME_SET << 16 | 4, FRAME_SET << 16 | 5, FRAME_SET << 16 | 4};

	/** The skin label of the top four corners of a box, which the frames move. */
	static final int TOP_LABEL = 1;

	static void add(SmallWorld world) {
		// packed HSL colours: hue << 10 | saturation << 7 | lightness
		world.put(MODEL_ARCHIVE, BODY_MODEL, 0, box(-24, -180, -16, 24, 0, 16, 8 << 10 | 4 << 7 | 70, true));
		world.put(MODEL_ARCHIVE, NPC_MODEL, 0, box(-28, -160, -28, 28, 0, 28, 40 << 10 | 5 << 7 | 50, true));
		world.put(MODEL_ARCHIVE, WALL_MODEL, 0, box(-64, -240, -64, -56, 0, 64, 6 << 10 | 2 << 7 | 60, false));
		world.put(MODEL_ARCHIVE, WALL_DECORATION_MODEL, 0, box(-56, -160, -16, -52, -96, 16, 20 << 10 | 6 << 7 | 40, false));
		world.put(MODEL_ARCHIVE, GROUND_DECORATION_MODEL, 0, box(-24, -8, -24, 24, 0, 24, 30 << 10 | 6 << 7 | 45, false));
		world.put(MODEL_ARCHIVE, TREE_MODEL, 0, box(-32, -400, -32, 32, 0, 32, 22 << 10 | 7 << 7 | 30, false));
		for (int i = 0; i < 3; i++)
			world.put(MODEL_ARCHIVE, FIRST_ITEM_MODEL + i, 0, box(-20, -40, -20, 20, 0, 20, (i * 20) << 10 | 6 << 7 | 60, false));
		world.put(MODEL_ARCHIVE, SPOT_MODEL, 0, box(-16, -32, -16, 16, 0, 16, 10 << 10 | 7 << 7 | 90, true));

		world.put(BASE_ARCHIVE, FRAME_BASE, 0, base());
		// stand: still, then the top raised a little; walk: the top leant forward, then back
		world.put(FRAME_ARCHIVE, FRAME_SET, 0, frame(0, 0, 0));
		world.put(FRAME_ARCHIVE, FRAME_SET, 1, frame(0, -6, 0));
		world.put(FRAME_ARCHIVE, FRAME_SET, 2, frame(0, 0, 12));
		world.put(FRAME_ARCHIVE, FRAME_SET, 3, frame(0, 0, -12));
		world.put(FRAME_ARCHIVE, FRAME_SET, 4, frame(0, -30, 0));
		world.put(FRAME_ARCHIVE, FRAME_SET, 5, frame(0, -60, 0));
	}

	/**
	 * A box from (x0, y0, z0) to (x1, y1, z1) in one colour, in RawModel's file layout: 8 corners,
	 * 12 triangles. With skins set, the top corners (y0, the upper side) carry TOP_LABEL.
	 */
	static byte[] box(int x0, int y0, int z0, int x1, int y1, int z1, int colour, boolean skins) {
		int[][] corners = new int[8][];
		for (int i = 0; i < 8; i++)
			corners[i] = new int[] {(i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1};
		// two triangles per side, wound the same way seen from outside
		int[][] faces = {{0, 1, 3}, {0, 3, 2}, {4, 6, 7}, {4, 7, 5}, {0, 4, 5}, {0, 5, 1},
				{2, 3, 7}, {2, 7, 6}, {0, 2, 6}, {0, 6, 4}, {1, 5, 7}, {1, 7, 3}};
		ByteStream out = new ByteStream(1024);
		out.writeShort(8, 0);
		for (int axis = 0; axis < 3; axis++)
			for (int v = 0; v < 8; v++)
				out.writeShort(corners[v][axis], 0);
		out.writeByte(skins ? 1 : 0, true);
		if (skins)
			for (int v = 0; v < 8; v++)
				out.writeShort((v & 2) == 0 ? TOP_LABEL : 0, 0);
		out.writeByte(0, true); // no vertexMasks
		out.writeShort(faces.length, 0);
		for (int corner = 0; corner < 3; corner++)
			for (int f = 0; f < faces.length; f++)
				out.writeShort(faces[f][corner], 0);
		for (int f = 0; f < faces.length; f++)
			out.writeShort(colour, 0);
		for (int array = 0; array < 6; array++)
			out.writeByte(0, true); // no render types, alphas, priorities, face skins, textures, masks
		out.writeByte(0, true); // priority
		out.writeByte(0, true); // no texture mappings
		out.writeByte(0, true); // no emitters
		out.writeByte(0, true); // no effectors
		return bytes(out);
	}

	/** The frame base: one translation slot (type 1) that moves TOP_LABEL, unmasked. */
	static byte[] base() {
		ByteStream out = new ByteStream(64);
		out.writeShort(1, 0);
		out.writeByte(1, true); // faceTypes: translation
		out.writeByte(1, true); // visible
		out.writeInt(65535, 0); // faceFlags: every part
		out.writeByte(1, true);
		out.writeShort(TOP_LABEL, 0);
		return bytes(out);
	}

	/**
	 * A frame of FRAME_BASE setting its one slot. The values go in as the frame pass hands them to
	 * the model: coordB along x, coordA along y, coordD along z.
	 */
	static byte[] frame(int x, int y, int z) {
		ByteStream out = new ByteStream(64);
		out.writeShort(FRAME_BASE, 0);
		out.writeShort(1, 0); // count
		out.writeShort(0, 0); // indices
		out.writeShort(y, 0); // coordA
		out.writeShort(x, 0); // coordB
		out.writeShort(-1, 0); // coordC: no origin slot
		out.writeShort(z, 0); // coordD
		out.writeByte(0, true); // flags
		return bytes(out);
	}

	private static byte[] bytes(ByteStream out) {
		byte[] data = new byte[out.position];
		System.arraycopy(out.data, 0, data, 0, out.position);
		return data;
	}
}
