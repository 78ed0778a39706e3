/**
 * The name compare form of SpriteCache.addFriend: each character folded for name matching
 * (WidgetRenderer.toAsciiChar), then the first commit's base-37 form (ItemLoader.resolveName), so
 * case, accents and separators do not count; null for a name with no letters or digits, where
 * resolveName gives "". The first argument is a dummy.
 */
final class NameUtil {
	static final String normalize(byte dummy, String name) {
		if (name == null) {
			return null;
		}
		char[] chars = name.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = WidgetRenderer.toAsciiChar(chars[i], false);
		}
		String normalized = ItemLoader.resolveName(new String(chars), (byte) 11);
		return normalized.length() == 0 ? null : normalized;
	}
}
