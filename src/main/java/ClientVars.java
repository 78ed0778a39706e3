/**
 * The client's variables (varps), indexed by variable id: read by ObjectDefinition and
 * WidgetDefinition (morphs), BitFieldDefinition (varbits, a bit range of one variable) and
 * Library3D (writes a varbit back). No file shows the array's size or where it is allocated.
 * The config-group-19 variables (sized like ConnectionState.flagged, saved to disk) are another
 * array with ids of their own: VarStore.values.
 */
final class ClientVars {
	static int[] values;
	/**
	 * A second array of the same variables, zeroed with values for every variable of kind 0
	 * (SubInterface.resetPlayerState).
	 */
	static int[] baseValues;
	// The number of variable definitions: the file count of config group 16 (Region2.attachCache).
	static int count;
	// The config archive whose group 16 holds the variable definitions: Region2.attachCache keeps it,
	// EntityDecoder.loadModel reads them from it.
	static Archive archive;
	// one RenderStateHolder per variable set through MapLoader.touchCacheEntry, due 500 ms later;
	// SubInterface makes a new table when it clears the variables
	static NodeTable timers = new NodeTable(128);

	/**
	 * A variable the server sets (CommandNode's small and large config packets): both arrays take
	 * the value, and its id goes into the ring of the last 32 changed variables that interface
	 * triggers watch (MusicTrack.shifts, which the reset packet skips past by 32). The last
	 * argument is not used.
	 */
	static final void set(int value, int id, int dummy) {
		baseValues[id] = value;
		values[id] = value;
		MusicTrack.shifts[BitUtils.and(31, MusicTrack.changeCount++)] = id;
	}
}
