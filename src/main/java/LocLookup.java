/**
 * The encoded length of a string (ChatSender.sendChat, LoginController.runLoginStep): the number
 * of bytes ByteStream.writeString writes for it, the closing 0 included (ChatSender's length byte
 * counts the string and one more byte after it; the login block's fixed 161 leaves the settings
 * string's closing 0 to it). writeString puts one cp1252 byte per character ('?' for one cp1252
 * cannot hold), so this is the character count plus one. Both callers pass -4580 as the first
 * argument. Also holds the types of the login server's connections and requests.
 */
final class LocLookup {

	static int encodeCount;

	// The ids are this project's own: the first byte of a connection to the login server port
	// (0 is the update server's handshake), then the request types sent on a login connection.
	/** The update server's handshake (client.updateJs5Connection), followed by the int 570. */
	static ConnectionType update = new ConnectionType(0);
	/** The world-list request (LoginConnector.performLogin), followed by the held list's checksum. */
	static ConnectionType worldList = new ConnectionType(1);
	/** The login handshake (LoginController state 2), followed by bits 16..20 of the name hash. */
	static ConnectionType handshake = new ConnectionType(2);
	/** A login block for a new session (LoginController state 3). */
	static ConnectionType newLogin = new ConnectionType(3);
	/** A login block that takes the session back after a dropped connection (game state 40). */
	static ConnectionType reconnect = new ConnectionType(4);
	/** The request to send the login reply again (LoginController state 6). */
	static ConnectionType resend = new ConnectionType(5);

	static final int encodedLength(int dummy, String text) {
		encodeCount++;
		return text.length() + 1;
	}
}
