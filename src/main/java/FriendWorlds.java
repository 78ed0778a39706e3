/**
 * The entity update (CommandNode's Region2.nullPlane packet): the players and the NPCs in view, and
 * the players' update masks. Its layout is this project's own, read in this order:
 * - bits: for the local player and then each other player in view (LoadingScreen.fillBuffer, PlayerList.count
 *   of them, the local player among them), one bit, 1 when TerrainRenderer.applyNpcUpdate's fields follow (its own first bit asks
 *   for the player's masks);
 * - bits: the players coming into or changing outside view, each an 11-bit index and
 *   HuffmanCodec.decodeEntity's fields, 2047 ending them;
 * - bits: every NPC in view, as Region2.loadTiles reads them (8-bit deltas), 32767 ending them;
 * - bytes: for each player whose masks were asked for, in that order, the mask flags (a byte, and when
 *   its bit 0 is set a second byte for flags 0x100 and up), then EntityDecoder.decodeUpdate's blocks.
 */
final class FriendWorlds {
	static int decodeCount;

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
		SceneBuilder.npcCount = 0;
		PendingUpdates.count = 0;
		Region2.loadTiles(true, true);
		for (int i = 0; i < SceneUtils.defaultFlag; i++) {
			int index = EntityUpdates.pending[i];
			int flags = buffer.readUnsignedByte(255);
			if ((flags & 1) != 0) {
				flags |= buffer.readUnsignedByte(255) << 8;
			}
			EntityDecoder.decodeUpdate(-87, PlayerList.players[index], index, buffer, flags);
		}
		PlayerList.count = 0;
		for (int index = 0; index < PlayerList.players.length; index++) {
			if (PlayerList.players[index] != null) {
				LoadingScreen.fillBuffer[PlayerList.count++] = index;
			}
		}
	}
}
