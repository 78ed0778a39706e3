/**
 * The body of the component option packets (ResourceCache.dispatchAction, options 1 to 10).
 */
final class PacketBody {
	static int writeCount;

	/**
	 * This project's own layout: the component's id (int), then its run-time slot (unsigned
	 * short, 65535 for a component of the cache, slot -1). id is the component's own id, the same
	 * as componentId for the components the menu names; the dummy is accepted as callers pass it.
	 */
	static final void writeComponent(int slot, int componentId, byte dummy, int id) {
		writeCount++;
		ClientState.textBuffer.writeInt(componentId, 0);
		ClientState.textBuffer.writeShort(slot & 0xffff, 0);
	}
}
