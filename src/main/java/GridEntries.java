/**
 * The point lights of the scene, by id less one. InputHandler.initWorld makes the array (65535
 * slots) and ScriptBuffer.addToGrid fills it; FrameTimer.count is the number in use.
 */
final class GridEntries {
	static ToneOscillator[] objects;
}
