/**
 * The scene build's floor blending (SpriteSequence): per scene column z, the running total of the
 * lightnesses of the underlays in the five rows either side of the row being coloured.
 * MapInit.init makes it, one entry per column.
 */
final class BlendLightness {
	static int[] totals;
}
