/**
 * The scene build's floor blending (SpriteSequence): per scene column z, the running total of the
 * hue weights (the underlays' chroma) of the underlays in the five rows either side of the row being coloured.
 * MapInit.init makes it, one entry per column.
 */
final class BlendHueWeight {
	static int[] totals;
}
