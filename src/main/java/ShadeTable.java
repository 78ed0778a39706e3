/**
 * Holds call counters, the point lights' colour table and the shift-click test.
 */
final class ShadeTable {
	/** The roof areas' lower x bounds (TileMarks.areaMinX as MinimapRenderer passes it) that ImageCache.renderScene keeps for the frame it draws. */
	static int[] values;
	// player position packets sent (GameTick.updateGameTick)
	static int count;
	// A table of RGB colours indexed by the 16-bit colour value: a point light (ToneOscillator)
	// takes its colour from it, or converts through ColorTables.shiftTable while it is null. No
	// file sets it.
	static int[] colours;

	/**
	 * Whether this click opens the menu instead of running its top row: the shift-click option
	 * (MenuSettings.enabled) is on and key 81 is held. client.java and StaticObject ask it when
	 * a click ends; the dummy is accepted as callers pass it.
	 */
	static final boolean check(boolean dummy) {
		return MenuSettings.enabled && KeyboardHolder.keyboard.isKeyDown(false, 81);
	}
}
