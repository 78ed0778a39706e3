/**
 * Base of the texture operations written beside the first commit (those EntityDecoder.createByType
 * makes and no file holds): an operation fills one texture row, one array a channel (one when it
 * is monochrome, three otherwise), and this class keeps the rows in AudioEffect's row caches.
 */
abstract class RowEffect extends AudioEffect {

	RowEffect(int inputCount, boolean monochrome) {
		super(inputCount, monochrome);
	}

	/** Fills row y, one array a channel, each value 12-bit fixed point. */
	abstract void fill(int[][] out, int y);

	final int[] getMonoRow(int check, int y) {
		int[] row = this.monoCache.getRow(30963, y);
		if (this.monoCache.changed)
			fill(new int[][] { row }, y);
		return row;
	}

	final int[][] getColorRows(boolean check, int y) {
		int[][] rows = this.colorCache.getFrame(y, true);
		if (this.colorCache.wasMissing)
			fill(rows, y);
		return rows;
	}

	/** Row y (wrapped) of input index, with as many channels as this operation has. */
	final int[][] inputRows(int index, int y) {
		y &= AudioEffect.heightMask;
		if (this.monochrome)
			return new int[][] { getInputRow(index, y, -2) };
		return getInputChannels(y, (byte) 0, index);
	}
}
