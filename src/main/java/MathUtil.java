/**
 * Integer helpers.
 */
final class MathUtil {
	/**
	 * value / divisor rounded towards minus infinity (Java's / rounds towards zero): -1 / 4 is -1,
	 * not 0. The first argument is not used.
	 */
	static final int divide(int dummy, int value, int divisor) {
		int negative = value >>> 31;
		return (value + negative) / divisor - negative;
	}

	/** The same division with the divisor first: Skeleton passes (byte) -77 as dummy. */
	static final int divide(int divisor, byte dummy, int value) {
		return divide(0, value, divisor);
	}

	/**
	 * The middle one of low, high and value where low <= high: value clamped to low..high. The
	 * raster's circle and ellipse fills clamp span ends to the clip columns with it.
	 */
	static final int median(int low, int high, int value, int dummy) {
		if (value < low)
			return low;
		if (value > high)
			return high;
		return value;
	}

	/** median with the value before the bounds, as ScreenController calls it; dummy is not used. */
	static final int clamp(int dummy, int value, int low, int high) {
		return median(low, high, value, dummy);
	}
}
