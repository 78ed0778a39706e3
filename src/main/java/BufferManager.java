/**
 * After a toolkit change (MonoRowCache.reloadState) and the archives' release (ArchiveLoader.clearAll):
 * asks the JVM to collect what the old toolkit held. The byte is a dummy.
 */
final class BufferManager {
	static final void flush(byte dummy) {
		System.gc();
	}
}
