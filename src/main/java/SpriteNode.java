/**
 * A text shown over a tile for a while (the tile-text packet that RenderHelper reads and
 * FormattedText.queueMessage queues on CacheHolder.textQueue); TerrainDecorator.drawTextEffects
 * draws it over its tile until the loop cycle endCycle and then unlinks it.
 */
final class SpriteNode extends Node {
	/** Plane of the tile. */
	int plane;
	/** Tile coordinates of the text. */
	int tileX;
	int tileZ;
	/** Height of the text above the ground, in units of 2 (drawn at 2 * height). */
	int height;
	/** RGB colour; drawn opaque. */
	int colour;
	/** The loop cycle (GameClock.cycle) at which the text is dropped. */
	int endCycle;
	String text;

	// call counters, zeroed by ParamTable.resetState
	static int notifyCounter;
	static int keepCounter;
}
