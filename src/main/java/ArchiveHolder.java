/**
 * Holder of cache archive 9 (client.java jn.Y), whose checksum the login block sends.
 */
final class ArchiveHolder {
	static Archive archive;
}
