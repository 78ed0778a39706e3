/*
 * Statics that only client.java uses under this name.
 */
final class ie {
	// The number of stacked-NPC pairs client.collectOverlaps has put in its two pair arrays.
	static int Q;
}
