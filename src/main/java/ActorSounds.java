/**
 * A player's sound for its movement state (MobSounds.movementState): one of the four the
 * appearance block gives (Player.movementSounds, by state 0 to 3), -1 for none. The first argument
 * is not used.
 */
final class ActorSounds {

	static final int getSoundId(byte dummy, Player player) {
		return player.movementSounds[MobSounds.movementState(player)];
	}
}
