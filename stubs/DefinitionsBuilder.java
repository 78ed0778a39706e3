/*
 * The small world's definitions (a stand-in, outside the client): the locs the map places, an
 * NPC, three items, the player's body parts and render definition, the stand and walk sequences,
 * a spot animation, the floors and a varbit. Each record is written through the opcode constants
 * beside its reader in the client (ObjectDefinition, TileInfo, Animation, SpotAnimDefinition,
 * BitFieldDefinition, MaskConstants, OverlayDefinition); the NPC (WidgetDefinition), item
 * (ItemDefinition) and body part (FrameGroup) records are written as their first-commit
 * decoders read them.
 */

import java.util.Arrays;

final class DefinitionsBuilder {

	/** The archives client.java's createArchive calls give each kind. */
	static final int CONFIG_ARCHIVE = 2;
	static final int LOC_ARCHIVE = 16;
	static final int NPC_ARCHIVE = 18;
	static final int ITEM_ARCHIVE = 19;
	static final int SEQUENCE_ARCHIVE = 20;
	static final int SPOT_ARCHIVE = 21;
	static final int VARBIT_ARCHIVE = 22;
	/** The config archive's group of body parts (ModelLoader.loadModel) and of overlays (ToolkitModel.loadDefinition). */
	static final int PART_GROUP = 3;
	static final int OVERLAY_GROUP = 4;
	/** The config archive's group of client variables (Region2.attachCache). */
	static final int VARP_GROUP = 16;

	/** Ids of the records written here. */
	static final int NPC = 0;
	static final int FIRST_ITEM = 0;
	/** The third item (FIRST_ITEM + 2) stacks. */
	static final int ITEM_COUNT = 3;
	static final int BODY_PART_COUNT = 7;
	static final int RENDER = 0;
	static final int STAND_SEQUENCE = 0;
	static final int WALK_SEQUENCE = 1;
	static final int SPOT = 0;
	/** The NPC's animation (GameServer), also the spot animation's sequence. */
	static final int ACTION_SEQUENCE = 2;
	static final int VARBIT = 0;
	/**
	 * The icon view each item writes (ItemDefinition.renderIcon): the zoom, at which the
	 * 40-unit item box fills most of a 36 by 32 icon, and the pitch and yaw (2048 to the turn).
	 */
	static final int ICON_ZOOM = 1100;
	static final int ICON_PITCH = 160;
	static final int ICON_YAW = 256;
	/** The menu options (the small world's words): the NPC's two, the tree's, the items' on the ground and in the inventory. */
	static final String[] NPC_OPTIONS = {"Talk", "Follow"};
	static final String TREE_OPTION = "Chop";
	static final String TAKE_OPTION = "Take";
	static final String DROP_OPTION = "Drop";

	static void add(SmallWorld world) {
		loc(world, RegionBuilder.WALL_LOC, "wall", RegionBuilder.STRAIGHT_WALL, ModelsBuilder.WALL_MODEL, 1, 2);
		loc(world, RegionBuilder.WALL_DECORATION_LOC, "wall decoration", RegionBuilder.WALL_DECORATION, ModelsBuilder.WALL_DECORATION_MODEL, 1, 0);
		loc(world, RegionBuilder.GROUND_DECORATION_LOC, "ground decoration", RegionBuilder.GROUND_DECORATION, ModelsBuilder.GROUND_DECORATION_MODEL, 1, 0);
		loc(world, RegionBuilder.TREE_LOC, "tree", RegionBuilder.AREA_LOC, ModelsBuilder.TREE_MODEL, 2, 2);
		npc(world);
		for (int i = 0; i < ITEM_COUNT; i++)
			item(world, FIRST_ITEM + i, ModelsBuilder.FIRST_ITEM_MODEL + i, i == ITEM_COUNT - 1);
		for (int part = 0; part < BODY_PART_COUNT; part++)
			bodyPart(world, part);
		render(world);
		sequence(world, STAND_SEQUENCE, ModelsBuilder.STAND_FRAMES, 20);
		sequence(world, WALK_SEQUENCE, ModelsBuilder.WALK_FRAMES, 10);
		sequence(world, ACTION_SEQUENCE, ModelsBuilder.ACTION_FRAMES, 30);
		spot(world);
		underlay(world, RegionBuilder.GRASS_UNDERLAY, 60, 150, 100, 150);
		underlay(world, RegionBuilder.PATH_UNDERLAY, 30, 60, 110, 60);
		overlay(world, RegionBuilder.PATH_OVERLAY, 8 << 10 | 2 << 7 | 80);
		varbit(world);
		for (int varp = 0; varp <= GameServer.INT_VARP; varp++)
			varp(world, varp);
	}

	/** A client variable with nothing set (EntityDecoder.loadModel reads config group VARP_GROUP). */
	private static void varp(SmallWorld world, int id) {
		ByteStream out = new ByteStream(1);
		out.writeByte(0, true);
		world.put(CONFIG_ARCHIVE, VARP_GROUP, id, bytes(out));
	}

	/** A loc of one model: a loc of shape 10 keeps its one list without shapes. */
	private static void loc(SmallWorld world, int id, String name, int shape, int model, int size, int interactMode) {
		ByteStream out = new ByteStream(256);
		out.writeByte(ObjectDefinition.NAME, true);
		out.writeString(0, name);
		out.writeByte(ObjectDefinition.MODEL_IDS, true);
		out.writeByte(1, true);
		out.writeByte(1, true);
		out.writeInt(model, 0);
		if (shape != 10) {
			out.writeByte(ObjectDefinition.SHAPES, true);
			out.writeByte(1, true);
			out.writeByte(shape, true);
		}
		writeInt(out, ObjectDefinition.SIZE_X, size);
		writeInt(out, ObjectDefinition.SIZE_Y, size);
		writeInt(out, ObjectDefinition.INTERACT_MODE, interactMode);
		if (id == RegionBuilder.TREE_LOC) {
			out.writeByte(ObjectDefinition.ACTIONS, true);
			out.writeByte(0, true);
			out.writeString(0, TREE_OPTION);
			writeInt(out, ObjectDefinition.MAP_ICON_ID, RegionBuilder.MAP_ELEMENT);
		}
		out.writeByte(0, true);
		world.put(LOC_ARCHIVE, ObjectDefinition.groupId(id, 0), ObjectDefinition.fileId((byte) 0, id), bytes(out));
	}

	/** The NPC, as WidgetDefinition.decodeOpcode reads it: 1 models, 2 name, 12 size, 127 render definition, 30.. its options. */
	private static void npc(SmallWorld world) {
		ByteStream out = new ByteStream(64);
		out.writeByte(1, true);
		out.writeByte(1, true);
		out.writeShort(ModelsBuilder.NPC_MODEL, 0);
		out.writeByte(2, true);
		out.writeString(0, "npc");
		out.writeByte(12, true);
		out.writeByte(1, true);
		out.writeByte(127, true);
		out.writeShort(RENDER, 0);
		for (int i = 0; i < NPC_OPTIONS.length; i++) {
			out.writeByte(30 + i, true);
			out.writeString(0, NPC_OPTIONS[i]);
		}
		out.writeByte(0, true);
		world.put(NPC_ARCHIVE, NPC >>> 7, NPC & 0x7f, bytes(out));
	}

	/**
	 * An item, as ItemDefinition.readOpcode reads it: 1 model, 2 name, 11 stackable, 4 zoom, 5 pitch, 95 yaw, 23 worn model,
	 * 32 the third ground option (the one ItemLoader gives a default) and 35 the first inventory option.
	 */
	private static void item(SmallWorld world, int id, int model, boolean stackable) {
		ByteStream out = new ByteStream(64);
		out.writeByte(1, true);
		out.writeShort(model, 0);
		out.writeByte(2, true);
		out.writeString(0, "item " + id);
		if (stackable)
			out.writeByte(11, true);
		out.writeByte(4, true);
		out.writeShort(ICON_ZOOM, 0);
		out.writeByte(5, true);
		out.writeShort(ICON_PITCH, 0);
		out.writeByte(95, true);
		out.writeShort(ICON_YAW, 0);
		out.writeByte(23, true);
		out.writeShort(model, 0);
		out.writeByte(32, true);
		out.writeString(0, TAKE_OPTION);
		out.writeByte(35, true);
		out.writeString(0, DROP_OPTION);
		out.writeByte(0, true);
		world.put(ITEM_ARCHIVE, ObjectDefinition.groupId(id, 0), ObjectDefinition.fileId((byte) 0, id), bytes(out));
	}

	/** A body part, as FrameGroup.readOpcode reads it: 1 the part's slot, 2 its models. */
	private static void bodyPart(SmallWorld world, int part) {
		ByteStream out = new ByteStream(16);
		out.writeByte(1, true);
		out.writeByte(part, true);
		out.writeByte(2, true);
		out.writeByte(1, true);
		out.writeShort(ModelsBuilder.BODY_MODEL, 0);
		out.writeByte(0, true);
		world.put(CONFIG_ARCHIVE, PART_GROUP, part, bytes(out));
	}

	/** The render definition the player and the NPC use: the stand sequence, and the walk sequence for every way of walking. */
	private static void render(SmallWorld world) {
		ByteStream out = new ByteStream(64);
		writeInt(out, TileInfo.LEFT, WALK_SEQUENCE);
		writeInt(out, TileInfo.RIGHT, WALK_SEQUENCE);
		writeInt(out, TileInfo.TOP, WALK_SEQUENCE);
		writeInt(out, TileInfo.BOTTOM, WALK_SEQUENCE);
		writeInt(out, TileInfo.STAND, STAND_SEQUENCE);
		out.writeByte(0, true);
		world.put(CONFIG_ARCHIVE, ArchiveGlobals.RENDER_GROUP, RENDER, bytes(out));
	}

	private static void sequence(SmallWorld world, int id, int[] frames, int duration) {
		ByteStream out = new ByteStream(64);
		out.writeByte(Animation.FRAMES, true);
		out.writeShort(frames.length, 0);
		for (int frame : frames)
			out.writeInt(frame, 0);
		out.writeByte(Animation.FRAME_DURATIONS, true);
		out.writeShort(frames.length, 0);
		for (int i = 0; i < frames.length; i++)
			out.writeInt(duration, 0);
		out.writeByte(0, true);
		world.put(SEQUENCE_ARCHIVE, id >>> 7, id & 0x7f, bytes(out));
	}

	private static void spot(SmallWorld world) {
		ByteStream out = new ByteStream(16);
		writeInt(out, SpotAnimDefinition.MODEL_ID, ModelsBuilder.SPOT_MODEL);
		writeInt(out, SpotAnimDefinition.ANIMATION_ID, ACTION_SEQUENCE);
		out.writeByte(0, true);
		world.put(SPOT_ARCHIVE, ObjectDefinition.groupId(SPOT, 0), ObjectDefinition.fileId((byte) 0, SPOT), bytes(out));
	}

	/** An underlay of one colour: hue (0..255) is kept weighted by chroma, as MapRegion averages it. */
	private static void underlay(SmallWorld world, int id, int hue, int saturation, int lightness, int chroma) {
		ByteStream out = new ByteStream(32);
		writeInt(out, MaskConstants.HUE, hue * chroma / 256);
		writeInt(out, MaskConstants.SATURATION, saturation);
		writeInt(out, MaskConstants.LIGHTNESS, lightness);
		writeInt(out, MaskConstants.CHROMA, chroma);
		// the grass draws with the small world's grass texture
		if (id == RegionBuilder.GRASS_UNDERLAY)
			writeInt(out, MaskConstants.TEXTURE, TexturesBuilder.GRASS);
		out.writeByte(0, true);
		world.put(CONFIG_ARCHIVE, UnderlayDefinitions.GROUP, id, bytes(out));
	}

	private static void overlay(SmallWorld world, int id, int color) {
		ByteStream out = new ByteStream(16);
		writeInt(out, OverlayDefinition.COLOR, color);
		out.writeByte(0, true);
		world.put(CONFIG_ARCHIVE, OVERLAY_GROUP, id, bytes(out));
	}

	/** Varbit 0: the low 8 bits of client variable 0. */
	private static void varbit(SmallWorld world) {
		ByteStream out = new ByteStream(16);
		writeInt(out, BitFieldDefinition.BASE_INDEX, 0);
		writeInt(out, BitFieldDefinition.LOW_BIT, 0);
		writeInt(out, BitFieldDefinition.HIGH_BIT, 7);
		out.writeByte(0, true);
		world.put(VARBIT_ARCHIVE, VARBIT >>> 10, VARBIT & 0x3ff, bytes(out));
	}

	private static void writeInt(ByteStream out, int opcode, int value) {
		out.writeByte(opcode, true);
		out.writeInt(value, 0);
	}

	private static byte[] bytes(ByteStream out) {
		return Arrays.copyOf(out.data, out.position);
	}
}
