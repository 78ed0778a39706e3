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
	 * (MapLoader2.resetPlayerState).
	 */
	static int[] baseValues;
	// The number of variable definitions: the file count of config group 16 (Region2.attachCache).
	static int count;
	// The config archive whose group 16 holds the variable definitions: Region2.attachCache keeps it,
	// EntityDecoder.loadModel reads them from it.
	static Archive archive;
	// one RenderStateHolder per variable set through MapLoader.touchCacheEntry, due 500 ms later;
	// MapLoader2 makes a new table when it clears the variables
	static NodeTable timers = new NodeTable(128);
}
