/**
 * A class of the program that is not in these files (client.java's ti): K, which client.setUpGame sets
 * when modewhere is not 0; no file reads it.
 */
final class ti {
	static boolean K;
}
