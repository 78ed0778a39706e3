/**
 * The client string variables, indexed by id: GameTick's update type 2 stores a node's text here
 * and records the id in the StringLog ring. This is client.java's pl.b, which its loading stage
 * 170 allocates with one slot per string variable (mf.m).
 */
final class StringStore {
	static String[] values;

	/**
	 * The statics reset of client.resetStatics (client.java's pl.a): drops the string variables. The code is not used.
	 */
	static final void clearValues(byte code) {
		values = null;
	}
}
