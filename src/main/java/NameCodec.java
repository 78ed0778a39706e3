/**
 * The formatted base-37 name decode (CommandNode's chat packets, ItemLoader.resolveName): a name
 * as it is shown, with each '_' a space and the first letter of each word a capital.
 */
final class NameCodec {
	/**
	 * The name of hash (StoredMessage.encodeName's form) as it is shown, or null where
	 * GameUtils.decodeName gives none. The first argument is a dummy that callers pass as they
	 * like.
	 */
	static final String decodeName(int dummy, long hash) {
		String name = GameUtils.decodeName(true, hash);
		if (name == null) {
			return null;
		}
		char[] chars = name.toCharArray();
		boolean wordStart = true;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '_') {
				chars[i] = ' ';
				wordStart = true;
			} else if (wordStart) {
				chars[i] = Character.toUpperCase(chars[i]);
				wordStart = false;
			}
		}
		return new String(chars);
	}
}
