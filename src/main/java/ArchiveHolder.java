/**
 * Holder of cache archive 9 (client.java jn.Y), whose checksum the login block sends.
 */
final class ArchiveHolder {
	static Archive archive;

	/**
	 * The statics reset of client.resetStatics (client.java's jn.d): drops the archive. The code is not used.
	 */
	static final void clearArchive(byte code) {
		archive = null;
	}
}
