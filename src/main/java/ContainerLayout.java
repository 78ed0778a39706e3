/**
 * Lays out what a container holds: CachedFile.refreshMatching calls it for each container it has
 * sized and placed.
 */
final class ContainerLayout {
	static int layoutCount;

	/**
	 * Sizes and places, within the container's size, the components of its group whose parent it
	 * is, the components created under it at run time, and the interface attached to it
	 * (Instrument.nodes, keyed by the container's id). The last argument is a dummy (109).
	 */
	static final void layoutChildren(CachedTile widget, boolean notify, int dummy) {
		layoutCount++;
		CachedTile[] group = Widgets.groups[widget.id >> 16];
		if (group != null) {
			CachedFile.refreshMatching(false, widget.renderHeight, widget.renderWidth, group, widget.id, notify);
		}
		if (widget.children != null) {
			CachedFile.refreshMatching(false, widget.renderHeight, widget.renderWidth, widget.children, widget.id, notify);
		}
		SubInterface attached = (SubInterface) Instrument.nodes.get((long) widget.id, 23576);
		if (attached != null) {
			GameTick.sendCommand(widget.renderHeight, notify, attached.tileFlag, 2109192076, widget.renderWidth);
		}
	}
}
