/**
 * Key of a NodeCache entry: longHash places it in the cache's table, and matches tells keys with
 * the same hash apart.
 */
interface CacheKey {
	/**
	 * The text of the debug menu row (opcode 59: ClientHelper.buildMenu and client.java, in one game
	 * mode); it is in no file, so it stays empty. The original build kept it here.
	 */
	LocalizedText debugText = new LocalizedText("", "", "", "");

	/**
	 * The argument is not used.
	 */
	long longHash(boolean dummy);

	/**
	 * Whether other is the same key. The argument dummy is not used.
	 */
	boolean matches(CacheKey other, int dummy);
}
