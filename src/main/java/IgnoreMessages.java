/**
 * The text SpriteCache.addFriend prints before a name on the ignore list. No file gives its words, so it is empty.
 */
final class IgnoreMessages {
	static LocalizedText prefix = new LocalizedText("", null, null, null);
}
