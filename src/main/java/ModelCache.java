/**
 * Holder of the outgoing packet type that callers name under ModelCache. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ModelCache {
	/** The outgoing packet type its senders name ModelCache.opcode. */
	static LayoutHelper opcode = new LayoutHelper(51, 4);
	/** The map-scene definitions CachedFile.loadObject has read, by id. */
	static ObjectCache entries = new ObjectCache(64);
}
