/**
 * Holder of the right-click menu's colour for the row under the mouse (InputHandler.drawOverlay).
 * No file sets it; yellow, chosen so the row stands out from the others.
 */
final class ParticleState {
	static int highlight = 0xffff00;
}
