/**
 * The text SpriteCache.addFriend prints when the friend list is full. No file gives its words, so it is empty.
 */
final class FriendMessages {
	static LocalizedText listFull = new LocalizedText("", null, null, null);
}
