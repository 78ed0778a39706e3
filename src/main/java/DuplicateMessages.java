/**
 * The text SpriteCache.addFriend prints after a name already on the friend list. No file gives its words, so it is empty.
 */
final class DuplicateMessages {
	static LocalizedText suffix = new LocalizedText("", null, null, null);
}
