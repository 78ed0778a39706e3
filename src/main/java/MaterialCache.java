/**
 * A reset GameThread.releaseModels runs before the toolkit is let go, for a part of the program
 * that is not in these files: no file gives that part a static, so it has nothing to clear. The
 * argument is 113 at the one call.
 */
final class MaterialCache {
	static final void reset(int dummy) {
	}
}
