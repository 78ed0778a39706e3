/**
 * Holder of quick-chat statics (the original build kept them here; the name says nothing of
 * them): the archive PlayerEntity.setSceneBuffers keeps, and the first of the three quick-chat
 * type tables (with TypeSlots and TypeKeys), indexed by a phrase's value type.
 */
final class LevelState {
	/**
	 * The primary quick-chat archive (24), as PlayerEntity.setSceneBuffers installs it.
	 */
	static Archive archive;
	/**
	 * How many configuration ints each value type takes in a phrase record (FormattedText's
	 * opcode 3): this project's own type table. Types 0, 6, 7 and 11 name the table their value
	 * is looked up in (WidgetRenderer.format), so they take one; the others none. 12 types.
	 */
	static int[] valueCounts = {1, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 1};
}
