/**
 * Holder of the socket request of the world-list fetch (LoginConnector.performLogin).
 */
final class ConnectHolder {
	static DataEntry attempt;
}
