/**
 * The sort key of a clan member's name (CommandNode's clan packets keep the member list in its
 * order): the name in lower case, with '_' as a space, so names sort as they are shown.
 */
final class NameKeys {
	/** The key of name; the dummy is not used. */
	static final String toKey(int dummy, String name) {
		return name.toLowerCase().replace('_', ' ');
	}
}
