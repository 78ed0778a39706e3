/**
 * The player table: one slot per player index (2048), and how many of them the last player
 * update listed. The listed indices themselves are LoadingScreen.fillBuffer.
 */
final class PlayerList {
	static Player[] players = new Player[2048];
	static int count = 0;
}
