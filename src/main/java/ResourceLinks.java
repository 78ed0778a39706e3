/**
 * Holder of cache archive 18 (client.java rb.b), whose checksum the login block sends.
 */
final class ResourceLinks {
	static Archive archive;

	/**
	 * The statics reset of client.d (client.java's rb.a): drops cache archive 18 (rb.b). The code is not used.
	 */
	static final void clearArchive(int code) {
		archive = null;
	}
}
