/**
 * Holder of the fixed camera's constant move step: TextRenderer.updateCamera adds it to each per-call move.
 */
final class CameraMoveStep {
	static int value;
}
