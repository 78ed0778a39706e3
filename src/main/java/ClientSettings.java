/**
 * Holder of cache archive 8 (client.java va.I), whose checksum the login block sends.
 */
final class ClientSettings {
	static Archive archive;
	/** The client type byte of the login block (LoginController). No file sets it, so it stays 0. */
	static int clientType;

	/**
	 * The statics reset of client.resetStatics (client.java's va.b): drops the archive. The flag is not used.
	 */
	static final void clearArchive(boolean code) {
		archive = null;
	}
}
