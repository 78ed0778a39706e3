/**
 * Holder of the incoming packet type that callers name under OverlayPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class OverlayPackets {
	/** The minimap flag (CommandNode.processAction). */
	static ClientActions overlayPacket = new ClientActions(107, 3);

	/**
	 * Turns the fixed camera to look at tile (tileX, tileY) at height above the ground there, at
	 * speed (per mille of the angle left each call) plus step (CommandNode's look-at packet,
	 * Connection.settingPacket). The flags are not used.
	 */
	static final void apply(int tileY, int step, boolean flag, int tileX, int speed, int height, boolean other) {
		CameraYaw.cameraLocked = true;
		LookTileX.value = tileX;
		LookTileZ.value = tileY;
		LookHeightOffset.value = height;
		CameraTurnSpeed.value = speed;
		CameraTurnStep.value = step;
	}
}
