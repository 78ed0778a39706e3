/**
 * Holder of the ping counter: ConnectionState.handleTimeout counts the ticks of states 25 and 30
 * here and sends the keep-alive packet once it reaches its limit.
 */
final class PingTimer {
	static int elapsed;
}
