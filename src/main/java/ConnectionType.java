/**
 * The type of a connection to the login server, or of a request on it: the id byte the client
 * writes for it (LocLookup holds the types; LoginController and LoginConnector write their ids).
 */
final class ConnectionType {
	final int id;

	ConnectionType(int id) {
		this.id = id;
	}
}
