/**
 * The third quick-chat type table: how many bytes of a phrase message a value of each type takes
 * when the client reads it back to show the phrase (FormattedText.buildText). The same widths as
 * TypeSlots, this project's own.
 */
final class TypeKeys {
	static int[] keys = {4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 2, 4};
}
