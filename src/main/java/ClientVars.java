/**
 * The client's variables (varps), indexed by variable id: read by ObjectDefinition and
 * WidgetDefinition (morphs), BitFieldDefinition (varbits, a bit range of one variable) and
 * Library3D (writes a varbit back). No file shows the array's size or where it is allocated.
 */
final class ClientVars {
	static int[] values;
	// one RenderStateHolder per variable set through MapLoader.touchCacheEntry, due 500 ms later;
	// MapLoader2 makes a new table when it clears the variables
	static NodeTable timers = new NodeTable(128);
}
