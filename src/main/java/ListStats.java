/**
 * Holder of a call counter that FriendsList.handleNameAction keeps for player option 1.
 */
final class ListStats {
	static int removeCount;
}
