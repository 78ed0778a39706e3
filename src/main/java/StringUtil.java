/**
 * Splits text at a separator character. Callers name it StringUtil (LoadingScreen), TextUtil
 * (TextInputHandler) and TrigTable (FormattedText). Every piece is kept, empty ones included, so
 * text with n separators gives n + 1 pieces: FormattedText relies on one more piece than values,
 * TextInputHandler on a pasted text without '\n' giving a single line. replaceAll (TileRendererHelper
 * in ClientHelper) escapes the error report text for its query parameter.
 */
final class StringUtil {
	static int splitCount;

	/** Sets the call counters to value; WorldLoader.enterWorld passes 0. */
	static final void reset(int value) {
		splitCount = value;
		replaceCount = value;
	}

	// check is a dummy: callers pass -112, -117 and -119.
	static final String[] split(char separator, String text, byte check) {
		splitCount++;
		int pieces = 1;
		for (int index = 0; index < text.length(); index++) {
			if (text.charAt(index) == separator)
				pieces++;
		}
		String[] result = new String[pieces];
		int start = 0;
		int piece = 0;
		for (int index = 0; index < text.length(); index++) {
			if (text.charAt(index) == separator) {
				result[piece++] = text.substring(start, index);
				start = index + 1;
			}
		}
		result[piece] = text.substring(start);
		return result;
	}

	static int replaceCount;

	// Replaces every occurrence of find in text by replacement, left to right; the text after a
	// replacement is not searched again. check is a dummy: ClientHelper passes 1.
	static final String replaceAll(String find, String replacement, int check, String text) {
		replaceCount++;
		int index = text.indexOf(find);
		if (index == -1)
			return text;
		StringBuffer result = new StringBuffer(text.length());
		int start = 0;
		while (index != -1) {
			result.append(text.substring(start, index)).append(replacement);
			start = index + find.length();
			index = text.indexOf(find, start);
		}
		result.append(text.substring(start));
		return result.toString();
	}

	// The same replacement with the text first: ColorPalette.printError passes 0 as check.
	static final String replaceAll(String text, int check, String find, String replacement) {
		return replaceAll(find, replacement, check, text);
	}
}
