/**
 * Holder of a call counter that ClientHelper.buildMenu keeps for a selected spell's entry on a ground item.
 */
final class SpellStats {
	static int itemTargetCount;
}
