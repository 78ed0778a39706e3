/**
 * Holder of a static of WidgetDefinition.updateCoordinates (a view target the NPC class keeps for
 * a part of the program not in these files; its callers pass guards that never reach it). No other
 * file reads or sets it.
 */
final class SavedView {
	static int x;
}
