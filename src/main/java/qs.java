/**
 * The seed client.c gives its Random every 1000 loops (client.java is its only user): the time of
 * day in six-second units, 0 to 14399.
 */
final class qs {
	static int g;
}
