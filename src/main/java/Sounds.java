/**
 * Holder of a call counter that ClientHelper.buildMenu keeps for the Examine entry on a ground item.
 */
final class Sounds {
	static int itemExamineCount;
}
