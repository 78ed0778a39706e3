/**
 * Holder of a call counter that ClientHelper.buildMenu keeps for a loc's examine entry.
 */
final class Atlas {
	static int objectExamineCount;
}
