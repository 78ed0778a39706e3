/**
 * offset is a random camera drift: ParamTable.resetState sets it to -60..59, and GameTick steps
 * it by DriftRate.step every 500 ticks, turning back beyond 60 either way. Other files use this name
 * for statics of their own that are not joined here (pitch, zoom); the yaw drift lives in
 * CameraYaw.yawOffset. poll is GameTick's name for the variable-timer walk.
 */
final class CameraState {
	static int offset;

	/**
	 * The next variable whose timer in ClientVars.timers has run out (MapLoader.touchCacheEntry
	 * sets it 500 ms after the variable's last change), taken out of the table; -1 when no timer
	 * is due. first starts the walk over the table, otherwise it goes on after the last node
	 * returned (GameTick polls with true once, then with false until -1). The second argument is
	 * not used.
	 */
	static final int poll(boolean first, int dummy) {
		RenderStateHolder holder;
		if (first) {
			holder = (RenderStateHolder) ClientVars.timers.first(5773);
		} else {
			holder = (RenderStateHolder) ClientVars.timers.next(100);
		}
		for (; holder != null; holder = (RenderStateHolder) ClientVars.timers.next(100)) {
			if (holder.timestamp < ClockSource.now(-27580)) {
				holder.unlink((byte) -50);
				return (int) holder.key;
			}
		}
		return -1;
	}
}
