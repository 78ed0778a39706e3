/**
 * The software toolkit's start call (PixelRenderer.init): counts the software scenes alive, which
 * RenderPass.reset counts down when one is disposed. The arguments are dummies (false, true, 121).
 */
final class RenderSettings {
	/** Software toolkits started and not yet disposed. */
	static int scenes;

	static final void apply(boolean dummy, boolean dummy2, int dummy3) {
		scenes++;
	}
}
