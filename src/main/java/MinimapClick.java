/**
 * A class of the program that is not in these files (client.java's kh): the minimap click area
 * (a MinimapArea in ScriptBuffer.randomSource) last clicked.
 */
final class MinimapClick {
	/** The target of the last clicked area (the area's target); no file reads it. */
	static int target = -1;

	/** Takes a click on a minimap area with this target. The dummy is not used. */
	static final void click(int areaTarget, byte dummy) {
		target = areaTarget;
	}
}
