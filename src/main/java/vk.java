/**
 * A class of the program that is not in these files (client.java's vk): M holds the second member
 * of each stacked-NPC pair that client.collectOverlaps builds (ControlCharsTable.pairTargets the
 * first), two per NPC slot at most.
 */
final class vk {
	static int[] M = new int[65536];

	/** The statics reset of client.resetStatics: drops the pairs. The code is not used. */
	static final void c(byte code) {
		M = null;
	}
}
