/**
 * The current level of each of the 25 skills (CommandNode's skill packet, SceneHelper.tierPacket;
 * ChatSender.lookupTable holds the experience, TierTable.tiers the level it gives). Nothing reads it
 * yet.
 */
final class ValueTables {
	static int[] currentValues = new int[25];
}
