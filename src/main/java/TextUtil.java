/**
 * Number text with a decimal point (the debug overlay's cache use, in hundredths of a percent).
 */
final class TextUtil {
	/**
	 * value as a number with decimals digits after the point (7500 with 2 gives "75.00"), its whole
	 * part digit-grouped when grouped is set (TextFormat.formatDigits). The second and fourth
	 * arguments are dummies.
	 */
	static final String formatNumber(int value, int dummy, int decimals, int dummy2, boolean grouped) {
		int scale = 1;
		for (int i = 0; i < decimals; i++) {
			scale *= 10;
		}
		String fraction = Integer.toString(Math.abs(value % scale) + scale).substring(1);
		String whole = TextFormat.formatDigits(10, value / scale, grouped, -1);
		return decimals == 0 ? whole : whole + "." + fraction;
	}
}
