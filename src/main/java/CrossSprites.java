/**
 * The click cross's eight frames, four of the yellow walk cross and then four of the red action
 * cross (RenderHelper.drawScene draws frame CrossState.cycle / 100, plus 4 for the red one). No file
 * loads them yet.
 */
final class CrossSprites {
	static Bitmap[] sprites;
}
