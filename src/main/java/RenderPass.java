/**
 * The software toolkit's stop call (PixelRenderer.dispose, for a toolkit whose scene
 * RenderSettings.apply started) and the type of the passes a toolkit is given (PixelRenderer's
 * setPasses, which draws none). The arguments of reset are dummies (true, -1, false).
 */
final class RenderPass {
	static final void reset(boolean dummy, int dummy2, boolean dummy3) {
		RenderSettings.scenes--;
	}
}
