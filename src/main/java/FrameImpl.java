/**
 * Texture operation 0: a monochrome row filled with one level (12-bit fixed point, 4096 is full
 * intensity). SpriteFrames makes its default layers from it.
 */
final class FrameImpl extends AudioEffect {
	private int level;
	static int rowCount;

	FrameImpl() {
		this(4096);
	}

	FrameImpl(int level) {
		super(0, true);
		this.level = level;
	}

	final int[] getMonoRow(int check, int y) {
		rowCount++;
		int[] row = this.monoCache.getRow(30963, y);
		if (this.monoCache.changed) {
			for (int x = 0; x < AudioEffect.width; x++)
				row[x] = this.level;
		}
		return row;
	}
}
