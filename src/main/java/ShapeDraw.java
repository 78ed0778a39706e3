/**
 * The players' move step of each in-game cycle (GameTick, just before Region2.refreshEntities moves
 * the NPCs): the local player and every player in view (LoadingScreen.fillBuffer, PlayerList.count of
 * them) take their step along the path the entity update gave them (EntityMover.moveActor).
 */
final class ShapeDraw {
	/** Moves the players; the dummy is not used. */
	static final void update(byte dummy) {
		for (int i = 0; i < PlayerList.count; i++) {
			Player player = PlayerList.players[LoadingScreen.fillBuffer[i]];
			if (player != null) {
				EntityMover.moveActor(player, 0, 98);
			}
		}
	}
}
