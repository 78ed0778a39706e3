/**
 * A class of the program that is not in these files (client.java's vk): secondTargets holds the second member
 * of each stacked-NPC pair that client.collectOverlaps builds (ControlCharsTable.pairTargets the
 * first), two per NPC slot at most.
 */
final class OverlapPairs {
	static int[] secondTargets = new int[65536];

	/** The statics reset of client.resetStatics: drops the pairs. The code is not used. */
	static final void reset(byte code) {
		secondTargets = null;
	}
}
