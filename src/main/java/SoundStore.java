/**
 * Holder of cache archive 24 (client.java at.s), whose checksum the login block sends.
 */
final class SoundStore {
	static Archive archive;
}
