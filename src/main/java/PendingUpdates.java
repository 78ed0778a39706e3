/**
 * NPC indices whose update masks follow in the same NPC update packet: Region2.loadTiles appends
 * the slots whose update bit is set, and SceneLocLoader.readLocUpdates reads their masks in this
 * order. count says how many are in use.
 */
final class PendingUpdates {
	static int[] indices = new int[32768];
	static int count;
}
