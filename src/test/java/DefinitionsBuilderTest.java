/*
 * Writes the small world's definition records with DefinitionsBuilder and decodes each with the
 * client's own decoder for its kind. The decoded kinds are location, NPC, item, render, sequence
 * and varbit. Each decoded field must equal what the builder wrote, and fields the record leaves
 * out must keep their defaults.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The small world's definition records (stubs/DefinitionsBuilder) read back by the client's
 * decoders into the values written.
 */
public class DefinitionsBuilderTest {

	@Test
	public void recordsReadBackAsWritten() {
		SmallWorld world = new SmallWorld();
		DefinitionsBuilder.add(world);

		ObjectDefinition tree = new ObjectDefinition();
		tree.decode(stream(world, DefinitionsBuilder.LOC_ARCHIVE, 0, RegionBuilder.TREE_LOC), true);
		assertEquals("tree", tree.name);
		assertEquals(2, tree.sizeX);
		assertArrayEquals(new int[] {ModelsBuilder.TREE_MODEL}, tree.modelIds[0]);
		// The tree record carries no shape list, so shapes stays null. The wall record's first
		// shape is the straight wall.
		assertNull(tree.shapes);
		ObjectDefinition wall = new ObjectDefinition();
		wall.decode(stream(world, DefinitionsBuilder.LOC_ARCHIVE, 0, RegionBuilder.WALL_LOC), true);
		assertEquals(RegionBuilder.STRAIGHT_WALL, wall.shapes[0]);

		WidgetDefinition npc = new WidgetDefinition();
		// The NPC's poseId must name the render record decoded further down, which ties these
		// records together.
		npc.decode(120, stream(world, DefinitionsBuilder.NPC_ARCHIVE, 0, DefinitionsBuilder.NPC));
		assertEquals("npc", npc.name);
		assertEquals(DefinitionsBuilder.RENDER, npc.poseId);

		ItemDefinition coins = new ItemDefinition();
		// what the item loader (ItemLoader.loadLocation) sets before the decode reads the options
		coins.modelCache = new ItemLoader(null, 0, true, null, null);
		coins.actions = new String[5];
		coins.menuActions = new String[5];
		// The third item after FIRST_ITEM is decoded; its name is built from its own id, and flagO
		// comes out as 1.
		coins.decodeOpcodes(true, stream(world, DefinitionsBuilder.ITEM_ARCHIVE, 0, DefinitionsBuilder.FIRST_ITEM + 2));
		assertEquals(1, coins.flagO);
		assertEquals("item " + (DefinitionsBuilder.FIRST_ITEM + 2), coins.name);

		TileInfo render = new TileInfo();
		// Unlike the other records, the render record lives in group RENDER_GROUP of the config
		// archive rather than group 0.
		render.decode(stream(world, DefinitionsBuilder.CONFIG_ARCHIVE, ArchiveGlobals.RENDER_GROUP, DefinitionsBuilder.RENDER));
		assertEquals(DefinitionsBuilder.WALK_SEQUENCE, render.bottom);
		// A corner slot the record never sets stays at -1.
		assertEquals(-1, render.corner1);

		Animation walk = new Animation();
		walk.decode(stream(world, DefinitionsBuilder.SEQUENCE_ARCHIVE, 0, DefinitionsBuilder.WALK_SEQUENCE), 0);
		assertArrayEquals(ModelsBuilder.WALK_FRAMES, walk.frames);
		// Both walk frames last 10 ticks each.
		assertArrayEquals(new int[] {10, 10}, walk.frameDurations);

		BitFieldDefinition varbit = new BitFieldDefinition();
		varbit.decode(stream(world, DefinitionsBuilder.VARBIT_ARCHIVE, 0, DefinitionsBuilder.VARBIT));
		assertEquals(7, varbit.highBit);
	}

	/**
	 * Looks up the record bytes by archive, then group, then file in the world's maps. An id the
	 * builder never wrote makes a lookup return null.
	 */
	private static ByteStream stream(SmallWorld world, int archive, int group, int file) {
		return new ByteStream(world.archives.get(archive).get(group).get(file));
	}
}
