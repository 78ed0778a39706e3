/**
 * The second quick-chat type table: how many bytes of a phrase message a value of each type
 * takes when the client writes it (FormattedText.encode; 0 would leave the value to the server).
 * This project's own: the item types 1 and 10 take two bytes, the others four.
 */
final class TypeSlots {
	static int[] slots = {4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 2, 4};
}
