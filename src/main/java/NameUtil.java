/**
 * The name compare form of SpriteCache.addFriend: a name through its base-37 form
 * (StoredMessage.encodeName, NameCodec.decodeName), so case and separators do not count; null for
 * a name with no letters or digits. The first argument is a dummy.
 */
final class NameUtil {
	static final String normalize(byte dummy, String name) {
		if (name == null) {
			return null;
		}
		return NameCodec.decodeName(0, StoredMessage.encodeName(name, (byte) 51));
	}
}
