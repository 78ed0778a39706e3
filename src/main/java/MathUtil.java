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
}
