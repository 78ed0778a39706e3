/**
 * Holder of the bottom clip bound of the line grid that FormattedText.drawLine writes
 * (SceneRenderer3.tileHeights); see Camera2.limit for the other bounds.
 */
final class ClipMinY {
	/** Largest y inside the clip (ClientHelper calls it ClipMinY.value). */
	static int minY;
}
