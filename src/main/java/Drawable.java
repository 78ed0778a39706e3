/**
 * The base of the shapes (ScaledSprite, SpriteRenderer, TileRenderer2, EntityDecoder): each
 * scales its own 12-bit fixed-point geometry by the sizes it is drawn at and draws with these
 * three values, in constructor order.
 */
abstract class Drawable {
	int colour;
	int secondaryColour;
	int alpha;

	Drawable(int colour, int secondaryColour, int alpha) {
		this.colour = colour;
		this.secondaryColour = secondaryColour;
		this.alpha = alpha;
	}
}
