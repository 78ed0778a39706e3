/**
 * The level that each of the 25 skills' experience gives (CommandNode's skill packet counts the
 * experience table, LandscapeCache.lookupTable, up to DataTables.tierCounts of the skill). Nothing
 * reads it yet.
 */
final class TierTable {
	static int[] tiers = new int[25];
}
