/**
 * A memory budget a toolkit may draw its buffers from (SceneContext.allocate, attach; PanelWindow
 * asks for 128 MB where the toolkit can allocate one).
 */
final class MemoryPool {
	int size;

	MemoryPool(int size) {
		this.size = size;
	}
}
