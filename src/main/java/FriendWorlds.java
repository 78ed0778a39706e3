/**
 * The entity update (CommandNode's Region2.entityUpdatePacket): the players and the NPCs in view, and
 * the players' update masks. Its layout is this project's own, read in this order:
 * - bits: for the local player and then each other player in view (LoadingScreen.fillBuffer, PlayerList.count
 *   of them, the local player among them), one bit, 1 when TerrainRenderer.applyNpcUpdate's fields follow (its own first bit asks
 *   for the player's masks);
 * - bits: the players coming into or changing outside view, each an 11-bit index and
 *   HuffmanCodec.decodeEntity's fields, 2047 ending them;
 * - bits: the NPCs in view after the last update, NPC_COUNT_BITS for how many of them follow (in
 *   NpcIndexList order; the rest leave view), then for each one bit, 0 when it leaves view; else one
 *   bit, 1 when its masks follow, and STEP_BITS for its steps this tick (0, 1 a walk, 2 a run), each
 *   a DIRECTION_BITS step code of PlayerEntity.moveStep;
 * - bits: the NPCs coming into view, as Region2.loadTiles reads them (8-bit deltas), 32767 ending them;
 * - bytes: for each player whose masks were asked for, in that order, the mask flags (a byte, and when
 *   its bit 0 is set a second byte for flags 0x100 and up), then EntityDecoder.decodeUpdate's blocks;
 * - bytes: for each NPC whose masks were asked for (PendingUpdates), SceneLocLoader.readLocUpdates' blocks.
 */
final class FriendWorlds {
	static int decodeCount;
	/** The widths of the NPCs-in-view part (this project's own layout). */
	static final int NPC_COUNT_BITS = 15, STEP_BITS = 2, DIRECTION_BITS = 3;

	/**
	 * Reads the entity update from buffer, length bytes; rebuilds the list of players in view
	 * (every player, the local one too, as client.computePriorities and the minimap expect) and of NPCs in view. The dummy is not used.
	 */
	static final void decodeUpdate(int length, int dummy, PacketBuffer buffer) {
		decodeCount++;
		SceneUtils.defaultFlag = 0;
		buffer.beginBits(255);
		if (buffer.readBits(1, false) == 1) {
			TerrainRenderer.applyNpcUpdate(buffer, (byte) 97, PlayerList.localIndex);
		}
		for (int i = 0; i < PlayerList.count; i++) {
			int index = LoadingScreen.fillBuffer[i];
			if (index != PlayerList.localIndex && buffer.readBits(1, false) == 1) {
				TerrainRenderer.applyNpcUpdate(buffer, (byte) 97, index);
			}
		}
		for (int index = buffer.readBits(11, false); index != 2047; index = buffer.readBits(11, false)) {
			HuffmanCodec.decodeEntity((byte) -86, index, buffer);
		}
		int inView = buffer.readBits(NPC_COUNT_BITS, false);
		SceneBuilder.npcCount = 0;
		PendingUpdates.count = 0;
		for (int i = 0; i < inView; i++) {
			int slot = NpcIndexList.indices[i];
			if (buffer.readBits(1, false) == 0)
				continue;
			PlayerEntity npc = CachedTile.tileCache[slot];
			NpcIndexList.indices[SceneBuilder.npcCount++] = slot;
			npc.updateCycle = GameClock.cycle;
			if (buffer.readBits(1, false) == 1)
				PendingUpdates.indices[PendingUpdates.count++] = slot;
			int steps = buffer.readBits(STEP_BITS, false);
			for (int step = 0; step < steps; step++)
				npc.moveStep(steps, (byte) 59, buffer.readBits(DIRECTION_BITS, false));
		}
		Region2.loadTiles(true, true);
		for (int i = 0; i < SceneUtils.defaultFlag; i++) {
			int index = EntityUpdates.pending[i];
			int flags = buffer.readUnsignedByte(255);
			if ((flags & 1) != 0) {
				flags |= buffer.readUnsignedByte(255) << 8;
			}
			EntityDecoder.decodeUpdate(-87, PlayerList.players[index], index, buffer, flags);
		}
		SceneLocLoader.readLocUpdates(5283);
		PlayerList.count = 0;
		for (int index = 0; index < PlayerList.players.length; index++) {
			if (PlayerList.players[index] != null) {
				LoadingScreen.fillBuffer[PlayerList.count++] = index;
			}
		}
	}
}
