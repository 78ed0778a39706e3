/**
 * A class of the program that is not in these files (client.java's kh): the minimap click area
 * (an ei in ScriptBuffer.randomSource) last clicked.
 */
final class kh {
	/** The target of the last clicked area (its p); no file reads it. */
	static int target = -1;

	/** Takes a click on a minimap area with this target. The dummy is not used. */
	static final void a(int areaTarget, byte dummy) {
		target = areaTarget;
	}
}
