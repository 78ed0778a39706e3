/**
 * The base of the shapes (ScaledSprite, SpriteRenderer, BezierShape, EntityDecoder): each
 * scales its own 12-bit fixed-point geometry by the sizes it is drawn at and draws with these
 * three values, in constructor order.
 */
abstract class Drawable {
	// GameTick's tick count for the second group of random drifts (CameraJitter.offset,
	// CameraState.offset): past 500 it is zeroed and the drift steps are rolled.
	static int ticks;


	int colour;
	int secondaryColour;
	int alpha;

	Drawable(int colour, int secondaryColour, int alpha) {
		this.colour = colour;
		this.secondaryColour = secondaryColour;
		this.alpha = alpha;
	}
}
