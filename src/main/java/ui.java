/**
 * A class of the program that is not in these files (client.java's ui): H, which client.b zeroes
 * for game 1, and G, which client.java's menu pass tests for 0; no file writes either otherwise.
 */
final class ui {
	static int H;
	static int G;
}
