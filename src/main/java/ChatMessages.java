/**
 * The text SpriteCache.addFriend prints after a name on the ignore list. No file gives its words, so it is empty.
 */
final class ChatMessages {
	static LocalizedText ignoredSuffix = new LocalizedText("", null, null, null);
}
