/**
 * The chat filter (CommandNode's private and filtered chat lines, EntityDecoder's public chat):
 * each blocked word in a line is masked with '*'.
 */
final class TextCodec {
	/**
	 * The blocked words, in lower case. No file gives any, so the list is empty and a line passes
	 * unchanged until one is added.
	 */
	static String[] blockedWords = {};

	/**
	 * text with every occurrence of a blocked word, in any case, masked by as many '*'. The
	 * second argument is a dummy that callers pass as they like.
	 */
	static final String filter(String text, int dummy) {
		char[] chars = text.toCharArray();
		String lower = text.toLowerCase();
		for (String word : blockedWords) {
			for (int at = lower.indexOf(word); at >= 0 && word.length() > 0; at = lower.indexOf(word, at + word.length())) {
				for (int i = at; i < at + word.length(); i++) {
					chars[i] = '*';
				}
			}
		}
		return new String(chars);
	}
}
