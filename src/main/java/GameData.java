/**
 * The noise table that ToneOscillator.computeOutput samples for its noise shape: 2048 values from
 * EasedAngle.computeTable, filled by ScriptBuffer.setDefaults before the first oscillator is
 * built.
 */
final class GameData {
	static int[] noise;
}
