/**
 * The roof areas' lower x bounds (TileMarks.areaMaxX as MinimapRenderer passes it) that
 * ImageCache.renderScene keeps for the frame it draws, beside CharTable.table, ShadeTable.values,
 * CallCounters.depthMap and BaseY.values.
 */
final class LightSettings {
	static int[] shadeMap;
}
