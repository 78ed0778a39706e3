/**
 * Key of a NodeCache entry: longHash places it in the cache's table, and matches tells keys with
 * the same hash apart.
 */
interface CacheKey {
	/**
	 * The argument is not used.
	 */
	long longHash(boolean dummy);

	/**
	 * Whether other is the same key. The argument dummy is not used.
	 */
	boolean matches(CacheKey other, int dummy);
}
