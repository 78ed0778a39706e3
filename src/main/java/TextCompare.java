/**
 * Orders two texts for the world list (SceneEntity.compare sorts by region label and activity).
 * Each character is keyed by Region2.lowerCaseHash: the lower case code times 16, one more for
 * an upper or title case letter, so at the first differing character an upper case letter sorts
 * right after its lower case form, and in language 0 an n with tilde sorts right after n.
 */
final class TextCompare {

	static int compareCount;

	/**
	 * Negative when text sorts before other, positive when after, 0 when both are the same. A text
	 * that is the start of the other sorts first. The dummy is below -31 at every call (-106, -113),
	 * and is passed on to Region2.lowerCaseHash.
	 */
	static final int compare(String other, byte dummy, int language, String text) {
		compareCount++;
		int length = text.length() < other.length() ? text.length() : other.length();
		for (int i = 0; i < length; i++) {
			int key = Region2.lowerCaseHash(text.charAt(i), dummy, language);
			int otherKey = Region2.lowerCaseHash(other.charAt(i), dummy, language);
			if (key != otherKey) {
				return key - otherKey;
			}
		}
		return text.length() - other.length();
	}
}
