/**
 * A class of the program that is not in these files (client.java's mf): m, the number of client
 * string variables, which sizes StringStore.values in loading stage 170; no file sets it, so the
 * client keeps none.
 */
final class mf {
	static int m;
}
