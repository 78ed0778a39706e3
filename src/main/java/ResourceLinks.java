/**
 * Holder of cache archive 18 (client.java rb.b), whose checksum the login block sends.
 */
final class ResourceLinks {
	static Archive archive;
}
