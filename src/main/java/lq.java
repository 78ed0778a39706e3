/**
 * A class of the program that is not in these files (client.java's lq): m, the mode that weighs
 * NPCs' and players' draw priority in client.computePriorities (0 or 1); no file sets it.
 */
final class lq {
	static int m;
}
