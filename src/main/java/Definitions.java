/**
 * Holder of the component shape factory (the original build kept it here); CachedTile.getShape
 * calls it and caches the result.
 */
final class Definitions {
	static int createCount;

	/**
	 * A new shape of these four values; the last argument is a dummy (0).
	 */
	static final ComponentShape createShape(int style, int id, int size, int variant, int dummy) {
		createCount++;
		return new ComponentShape(style, id, size, variant);
	}
}
