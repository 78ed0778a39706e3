/**
 * Holder of a call counter that FriendsList.handleNameAction keeps for one player option packet.
 */
final class RequestCounter {
	static int count;
}
