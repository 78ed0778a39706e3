/**
 * The off-screen toolkit that the overlay texts are drawn with when the main toolkit is not the
 * software one (SpriteSequence.drawSprites makes it on a small canvas of its own). On the logout
 * reset AudioResampler.releaseFrame releases it (SceneContext.release) and drops it, with its
 * render target, so the next overlay draw makes a new one.
 */
final class OverlayCanvas {
	static SceneContext toolkit;
}
