/**
 * The scene draw pass of detail levels 0 and 1 (ImageCache.renderScene, the first commit's
 * GameShell there): each plane is drawn at once on the calling thread, so nothing waits.
 */
final class DirectPass extends ScenePass {
	final void draw(boolean dummy) {
	}
}
