/**
 * A class of the program that is not in these files (client.java's sc): a, the Java version the
 * client runs on (a partial repaint is only done on "1.1"), and n, a number that client.setUpGame tests
 * for 3 and copies to m.cb; no file sets it.
 */
final class sc {
	static String a = System.getProperty("java.version");
	static int n;
}
