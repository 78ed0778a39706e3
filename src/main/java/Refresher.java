/**
 * The other version's music stop (Skeleton.resetState, the twin of PacketBuffer.resetGlobals, sets
 * the track and fade step first; ObjectCleaner.setState calls it after a game state change): the
 * music player goes to its fade stage with no track to follow. The argument is not used.
 */
final class Refresher {

	static final void refresh(byte dummy) {
		MusicPlayer.loop = false;
		MusicPlayer.stage = 1;
		MusicPlayer.archive = null;
		MusicPlayer.volume = 0;
	}
}
