/**
 * Turns a mob for this client cycle (beside the move step, before the movement animation is
 * picked): a mob facing another (targetIndex: an NPC slot of CachedTile.tileCache below 32768, a
 * player index of PlayerList.players plus 32768 from there) aims at it, a standing mob given a
 * tile to face aims at that, then its facing turns one step toward the aim
 * (Actor.updateHeightDelta). Returns how far it turned this cycle, 0 when it stands
 * facing its aim; the sign gives the side it turns to.
 */
final class ActorPose {

	static final int compute(byte dummy, Actor actor) {
		if (actor.targetIndex != -1) {
			Actor target = null;
			if (actor.targetIndex < 32768) {
				if (actor.targetIndex < CachedTile.tileCache.length)
					target = CachedTile.tileCache[actor.targetIndex];
			} else if (actor.targetIndex - 32768 < PlayerList.players.length) {
				target = PlayerList.players[actor.targetIndex - 32768];
			}
			if (target != null) {
				int dx = target.x - actor.x;
				int dz = target.z - actor.z;
				if (dx != 0 || dz != 0)
					actor.setTileOffset((int) (Math.atan2(dx, dz) * 2607.5945876176133) & 0x3fff, 16384);
			}
		}
		// a standing mob given a tile to face (the NPC mask's faceTileX/faceTileY, world tile
		// coordinates, 0 and 0 for none) turns to that tile's centre once
		if (actor.ticksLeft == 0 && (actor.faceTileX != 0 || actor.faceTileY != 0)) {
			int dx = (actor.faceTileX - StaticObject.stateCount) * 128 + 64 - actor.x;
			int dz = (actor.faceTileY - MapBuilder.baseY) * 128 + 64 - actor.z;
			if (dx != 0 || dz != 0)
				actor.setTileOffset((int) (Math.atan2(dx, dz) * 2607.5945876176133) & 0x3fff, 16384);
			actor.faceTileX = 0;
			actor.faceTileY = 0;
		}
		return actor.updateHeightDelta((byte) -128);
	}
}
