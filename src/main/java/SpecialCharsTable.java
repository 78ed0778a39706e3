/**
 * The punctuation that SpriteFrames.isSpecialChar accepts beside letters, digits and the
 * separators of ControlCharsTable.chars: the other marks that TextInputHandler lets into a line.
 */
final class SpecialCharsTable {
	static char[] chars = { ':', ',', '+', '[', ']' };
	// The red of the ambient colour GameCamera.resetCounters hands the toolkit (setAmbient; there
	// ControlCharsTable.instance.setTable, the toolkit as SceneSettings names it); no file sets it.
	static float table;
}
