/**
 * A request for a group: read from the disk store (ScriptBuffer) or from the update server
 * (UpdateRequest). It stays pending until its data is there. A pinned request is one the loader
 * waits for; a queued one was marked by the loader's timed sweep and goes on the next one.
 */
abstract class ResourceRequest extends CacheEntry {

	volatile boolean pending = true;
	boolean pinned;
	volatile boolean queued;

	/**
	 * The data once the request is done; a pending request throws.
	 */
	abstract byte[] getData(int dummy);

	/**
	 * How much has arrived, 0 to 100.
	 */
	abstract int getLimit(int dummy);
}
