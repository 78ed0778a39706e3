/**
 * A class of the program that is not in these files (client.java's m): cb, which client.setUpGame copies
 * from sc.n; no file reads it.
 */
final class m {
	static int cb;
}
