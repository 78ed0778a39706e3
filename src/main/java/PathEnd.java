final class PathEnd {
	/**
	 * The y of the cell where the last path search ended; its x goes to WidgetRenderer.slotOffset.
	 */
	static int lastY;
}
