/**
 * The highest value of the settings block's SceneUtils.lastFlag that a machine of the given
 * memory figure (BezierShape.brightness) may keep: below 96, as for the tone mode, only 0;
 * otherwise up to 2. The byte is a dummy (-115).
 */
final class Limits {
	static final int clamp(byte dummy, int memory) {
		return memory < 96 ? 0 : 2;
	}
}
