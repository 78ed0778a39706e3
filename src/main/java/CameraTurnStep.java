/**
 * Holder of the fixed camera's constant turn step: TextRenderer.updateCamera adds it to each pitch and yaw turn.
 */
final class CameraTurnStep {
	static int value;
}
