/**
 * Holder of a call counter that ClientHelper.buildMenu keeps for a ground item's option entries.
 */
final class GroundItemStats {
	static int optionCount;
}
