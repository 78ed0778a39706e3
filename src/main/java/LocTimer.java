/**
 * A timed loc change on one tile and layer, kept in queue: once spawnDelay ticks have passed the
 * new loc (newId, newRotation, newKind; an id below 0 places nothing) is placed, and once
 * despawnDelay ticks have passed the old loc (oldId, oldRotation, oldKind) is put back and the
 * entry dropped. ScreenController.processEntries counts both delays down once per game tick
 * (GameTick) and places through SceneHelper.highlightTile; the loc-spawn packets
 * (CommandNode and RenderHelper call it LocSpawner.spawn, not written yet) fill the queue.
 * ScreenController and MenuPanel (the other version) call it Timer; MenuPanel.updateRecord is that
 * version's spawn, not joined here (which of its z, x and variant is the plane is not shown).
 */
final class LocTimer extends Node {
	/** The pending changes, walked with advanceFirst/nextCursor. */
	static NodeQueue queue = new NodeQueue();

	int plane;
	int layer;
	int tileX;
	int tileY;
	int oldId;
	int oldRotation;
	int oldKind;
	int newId;
	int newRotation;
	int newKind;
	int spawnDelay;
	int despawnDelay;
}
