/**
 * The default environment that SpriteSequence.shadeTiles loads after a full scene build while
 * GraphicsOptions.level is nonzero.
 */
final class Environment {
	/**
	 * The toolkit in use takes the default brightness, sun light, fog colour and sky box
	 * (ToneOscillator.renderHud with the check its other callers pass).
	 */
	static final void loadDefaults() {
		ToneOscillator.renderHud(-24766);
	}
}
