/**
 * The indices into CachedTile.tileCache (the NPC table) of the NPCs the last NPC update listed;
 * SceneBuilder.npcCount says how many are in use.
 */
final class NpcIndexList {
	static int[] indices = new int[32768];
}
