/**
 * Holder of a call counter that SceneRenderer.processTdList keeps.
 */
final class FileFetcher {
	static int flushCount;
}
