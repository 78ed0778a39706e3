final class BitMasks {
	/**
	 * masks[n] keeps the low n bits: 0, 1, 3, 7 ... up to masks[32], all 32 bits.
	 */
	static int[] masks = new int[33];

	static {
		int power = 1;
		for (int n = 0; n < masks.length; n++) {
			masks[n] = power - 1;
			power += power;
		}
	}
}
