/**
 * Holder of cache archive 8 (client.java va.I), whose checksum the login block sends.
 */
final class ClientSettings {
	static Archive archive;
}
