/**
 * The client integer variables of config group 19, indexed by id; a second array beside the varps
 * in ClientVars.values, with ids of its own. This is client.java's b.c: its loading stage 170
 * allocates it with one slot per group-19 entry (ToneOscillator.stateCode), the same size as
 * ConnectionState.flagged, and fills it with -1. GameTick's update type 1 sets an entry, and
 * CachedFile.readMappingData and PathQueue.flushWriteBuffer load and save the flagged entries.
 */
final class VarStore {
	static int[] values;

	/**
	 * The ring of the last 32 client variables that changed (indexed by changeCount & 31), as
	 * StringLog is for the client strings: GameTick records each id it sets in values, and
	 * client.java fires the interface scripts whose watch list names one of them (mq.S there).
	 */
	static int[] changes = new int[32];

	// Changes written to changes so far; an interface compares it with its own last-seen count
	// (CachedTile.lastClientVarChange). client.java's aj.k.
	static int changeCount;

	/**
	 * The statics reset of client.resetStatics (client.java's b.a): drops the values. The code is not used.
	 */
	static final void clearValues(int code) {
		values = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's mq.c): drops the change ring (mq.S). The code is not used.
	 */
	static final void clearChanges(byte code) {
		changes = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's aj.c). The one static traced to aj (aj.k, the
	 * change mark) is a number, so there is nothing to drop. The code is not used.
	 */
	static final void clearMark(byte code) {
	}
}
