/**
 * Software terrain tile drawn as one quad (two triangles over the whole tile), built by
 * Landscape.buildTileMesh. The corners hold packed colours (with alpha in the top byte when
 * alphaMode is set) or, for a textured quad, the corner shades.
 */
final class FlatQuad {
	/** Bit 1: the four corners share one elevation; bit 2: hidden (no base colour). */
	int flags;
	/** vertexFlags[0] without its low byte; 0 when the quad is opaque. */
	int alphaMode;
	int cornerA;
	int cornerB;
	int cornerC;
	int cornerD;
	/** Texture id, or -1 for a coloured quad. */
	short textureId;
}
