/**
 * Parses a signed number in the given radix, as the text markup reads its colour values
 * (col=, argb=, str=, u=, shad= with radix 16). LongIndexSorter.hashName is the radix 10 form of
 * the same parse. Throws NumberFormatException for text that is not a number, which applyTag
 * catches. Caller: TextRenderer.applyTag.
 */
final class NumberUtil {

	static final int parseInt(String text, int radix, byte dummy) {
		return Actor.parseRadix(text, radix, (byte) 109, true);
	}
}
