/**
 * The punctuation that SpriteFrames.isSpecialChar accepts beside letters, digits and the
 * separators of ControlCharsTable.chars: the other marks that TextInputHandler lets into a line.
 */
final class SpecialCharsTable {
	static char[] chars = { ':', ',', '+', '[', ']' };
}
