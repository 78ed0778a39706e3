/**
 * The amount text after an item's name in a text component (WidgetRenderer.drawWidgets); the
 * other version's name formatter (NameFormatter) implements it under this name.
 */
interface Formatter {
	/**
	 * The amount, digit-grouped (CachedTile.formatNumber). The dummy is accepted as callers pass
	 * it.
	 */
	static String formatAmount(int amount, int dummy) {
		return CachedTile.formatNumber(true, 15511, amount);
	}
}
