/**
 * Handles a variable whose change has settled (GameTick, for each id CameraState.poll returns
 * 500 ms after a script or varbit write set it through MapLoader.touchCacheEntry): its id goes
 * into the ring of changed variables that the interface's variable triggers watch
 * (MusicTrack.shifts), where the server's variable packets put theirs (ClientVars.set). The first
 * argument is not used.
 */
final class UpdateHandler {
	static final void handle(int dummy, int id) {
		MusicTrack.shifts[BitUtils.and(31, MusicTrack.changeCount++)] = id;
	}
}
