/**
 * Tile quad of the textured terrain grid, built by Landscape.buildTexturedMesh: corner shades (or
 * shaded colours when textureId is -1), the overlay colour shaded once, and flags.
 */
final class TexturedQuad {
	/** Bit 1: the four corners share one elevation; bit 2: hidden (no base colour). */
	int flags;
	/** The overlay colour shaded with corner A's shade, drawn by the overview. */
	int flatColor;
	short cornerA;
	short cornerB;
	short cornerC;
	short cornerD;
	/** Texture id, or -1 for a coloured quad. */
	short textureId;
}
