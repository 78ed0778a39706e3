/**
 * The key of a loc in the right-click menu: ClientHelper.buildMenu gives it to a loc's entries as
 * their identifier, and SoundMixer.handleEvent reads the loc id back from its high word
 * (masked to 31 bits) and MapTileProcessor.placeObject its shape type (bits 14 to 18) and
 * rotation (bits 20 and 21) to walk to it. The tile sits in the low 14 bits, x in bits 0 to 6
 * and y in bits 7 to 13, as the other version's copy (IntHashTable.computeKey) packs it.
 */
final class InterfaceConfig {
	/**
	 * The second argument is a dummy that callers pass as they like.
	 */
	static final long computeKey(int y, int dummy, int x, Renderable loc) {
		long key = (long) (x | y << 7 | loc.getType(85) << 14 | loc.getRotation((byte) -106) << 20);
		return key | (long) loc.getId(true) << 32;
	}
}
