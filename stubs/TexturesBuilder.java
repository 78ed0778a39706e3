/*
 * The small world's procedural textures (a stand-in, outside the client): the texture index
 * (archive 26, read by ModelRenderer) and three textures (archive 9, one group a texture, read by
 * SpriteFrames and AudioEffect.decodeEffect), each a graph of several texture operations. The map's
 * floors name them by id.
 */

final class TexturesBuilder {

	static final int INDEX_ARCHIVE = 26;
	static final int TEXTURE_ARCHIVE = 9;

	/** Bricks (TextureGenerator), blurred (BlurEffect) and coloured brick red. */
	static final int BRICKS = 0;
	/** Grass: noise, lifted by a curve and coloured green. */
	static final int GRASS = 1;
	/** Water: waves mixed with noise, clamped and coloured blue. */
	static final int WATER = 2;

	/** The average colours (packed HSL: hue << 10 | saturation << 7 | lightness) the index gives. */
	private static final int[] AVERAGE_COLOURS = { 2 << 10 | 5 << 7 | 50, 18 << 10 | 5 << 7 | 50, 40 << 10 | 5 << 7 | 50 };

	static void add(SmallWorld world) {
		world.put(INDEX_ARCHIVE, 0, 0, index());
		for (int id = 0; id < AVERAGE_COLOURS.length; id++)
			world.put(TEXTURE_ARCHIVE, id, 0, texture(id));
	}

	/** The texture index in ModelRenderer's order: a count, presence bytes, then one pass an attribute. */
	static byte[] index() {
		int count = AVERAGE_COLOURS.length;
		ByteStream out = new ByteStream(64 * count + 16);
		out.writeShort(count, 0);
		for (int id = 0; id < count; id++)
			out.writeByte(1, true);
		// shown (0 hides a texture), opaque (hasBridge), hasUnderlay, isBlended (the small size)
		for (int pass = 0; pass < 4; pass++)
			for (int id = 0; id < count; id++)
				out.writeByte(pass < 2 ? 1 : 0, true);
		// brightness, blend, tileFlagsT, tileFlagsW
		for (int pass = 0; pass < 4; pass++)
			for (int id = 0; id < count; id++)
				out.writeByte(0, true);
		for (int id = 0; id < count; id++)
			out.writeShort(AVERAGE_COLOURS[id], 0);
		// the two scroll speeds, isWalkable, isBridgeEdge (flip), tileFlagsZ (alpha), hasDecoration,
		// isRoof, hasOverlay
		for (int pass = 0; pass < 8; pass++)
			for (int id = 0; id < count; id++)
				out.writeByte(0, true);
		return bytes(out);
	}

	/** Texture id's graph: its operations, each with its children, then the three layers. */
	static byte[] texture(int id) {
		ByteStream out = new ByteStream(256);
		if (id == BRICKS) {
			out.writeByte(6, true);
			full(out);
			operation(out, 28, 1);
			setting(out, 0, 7, false);
			operation(out, 5, 3);
			setting(out, 0, 2, false);
			setting(out, 1, 2, false);
			setting(out, 2, 1, false);
			out.writeByte(2, true);
			colour(out, 0xb04030);
			operation(out, 34, 1);
			setting(out, 0, 0, false);
			out.writeByte(4, true);
			out.writeByte(3, true);
		} else if (id == GRASS) {
			out.writeByte(6, true);
			full(out);
			operation(out, 38, 3);
			setting(out, 0, 3, false);
			setting(out, 1, 4, false);
			setting(out, 3, 4, false);
			operation(out, 8, 2);
			setting(out, 0, 1, false);
			out.writeByte(1, true);
			out.writeByte(2, true);
			out.writeShort(0, 0);
			out.writeShort(1536, 0);
			out.writeShort(4096, 0);
			out.writeShort(4096, 0);
			out.writeByte(2, true);
			colour(out, 0x3c8c28);
			operation(out, 34, 1);
			setting(out, 0, 0, false);
			out.writeByte(4, true);
			out.writeByte(3, true);
		} else {
			out.writeByte(8, true);
			full(out);
			operation(out, 37, 2);
			setting(out, 0, 4, false);
			setting(out, 1, 1, false);
			operation(out, 38, 2);
			setting(out, 0, 9, false);
			setting(out, 1, 8, false);
			operation(out, 22, 2);
			setting(out, 0, 1, false);
			setting(out, 1, 1024, true);
			out.writeByte(2, true);
			out.writeByte(3, true);
			operation(out, 12, 2);
			setting(out, 0, 1, false);
			setting(out, 1, 1024, true);
			out.writeByte(4, true);
			colour(out, 0x3060c0);
			operation(out, 34, 1);
			setting(out, 0, 0, false);
			out.writeByte(6, true);
			out.writeByte(5, true);
		}
		// the colour layer is the last operation; alpha is operation 0, the float gain operation 1
		out.writeByte(out.data[0] - 1, true);
		out.writeByte(0, true);
		out.writeByte(1, true);
		return bytes(out);
	}

	/** Operations 0 and 1 of every texture: full level (FrameImpl) and its inverse (InvertEffect). */
	private static void full(ByteStream out) {
		operation(out, 0, 0);
		operation(out, 11, 0);
		out.writeByte(0, true);
	}

	/** A constant colour (ColorPalette). */
	private static void colour(ByteStream out, int rgb) {
		operation(out, 10, 1);
		out.writeByte(0, true);
		out.writeInt(rgb, 0);
	}

	/** An operation's type and setting count (AudioEffect.decodeEffect). */
	private static void operation(ByteStream out, int type, int settings) {
		out.writeByte(type, true);
		out.writeByte(settings, true);
	}

	/** One setting: its opcode and a byte or unsigned short value. */
	private static void setting(ByteStream out, int opcode, int value, boolean wide) {
		out.writeByte(opcode, true);
		if (wide)
			out.writeShort(value, 0);
		else
			out.writeByte(value, true);
	}

	private static byte[] bytes(ByteStream out) {
		return java.util.Arrays.copyOf(out.data, out.position);
	}
}
