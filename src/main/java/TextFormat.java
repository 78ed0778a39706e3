/**
 * Number text for components: CachedTile.formatNumber gives its grouped, non-negative values to
 * formatDigits.
 */
final class TextFormat {

	/**
	 * The digits of value in the given radix, a minus sign first for a negative value. When grouped
	 * is set a comma stands between each group of three digits, counted from the right, so 1234567
	 * gives "1,234,567". The last argument is a constant (-1 at the only call) and is not used.
	 */
	static final String formatDigits(int radix, int value, boolean grouped, int dummy) {
		String digits = Integer.toString(value, radix);
		if (!grouped)
			return digits;

		int start = value < 0 ? 1 : 0;
		StringBuffer text = new StringBuffer(digits.length() + digits.length() / 3);
		text.append(digits, 0, start);
		for (int i = start; i < digits.length(); i++) {
			if (i > start && (digits.length() - i) % 3 == 0)
				text.append(',');

			text.append(digits.charAt(i));
		}

		return text.toString();
	}
}
