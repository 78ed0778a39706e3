/**
 * Colour (low 24 bits) of a right-click menu option's text while the mouse is over its row
 * (InputHandler.drawOverlay). Nothing writes it yet. Other files use this name for statics of their
 * own that are not joined here.
 */
final class ParticleState {
	static int highlight;
}
