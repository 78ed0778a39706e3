/**
 * Holder of the fixed camera's turn speed: TextRenderer.updateCamera turns pitch and yaw by value/1000 of the remaining angle per call (plus CameraTurnStep).
 */
final class CameraTurnSpeed {
	static int value;
}
