/**
 * Holder of the cursor the menu rows of item and loc actions show (ClientHelper.buildMenu). No
 * file sets it; -1, no cursor, as the walk row passes.
 */
final class LocConfig {
	static int defaultCursor = -1;
}
