/**
 * Holder of cache archive 26 (client.java jq.U), whose checksum the login block sends.
 */
final class ChatStore {
	static Archive archive;
}
