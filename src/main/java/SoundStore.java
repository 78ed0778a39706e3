/**
 * Holder of cache archive 24 (client.java at.s), whose checksum the login block sends.
 */
final class SoundStore {
	static Archive archive;

	/**
	 * The statics reset of client.resetStatics (client.java's at.a with a byte): drops the archive. The code is not used.
	 */
	static final void clearArchive(byte code) {
		archive = null;
	}
}
