/**
 * The other version's per-frame input step (AssetCache.processFrame): notes in the frame's input
 * record (InputState.current) the time of a frame in which the mouse button was held.
 */
final class InputProcessor {
	static final void process(InputState state, int check, long time) {
		if (Projectile.mouse != null && Projectile.mouse.isHeld(0))
			state.inputTime = time;
	}
}
