/**
 * Opens a sub-interface (CommandNode's ModelUpdates.modelPacket; Layout.bind for a tab).
 */
final class WidgetModels {
	/**
	 * Opens interface group in the component widgetHash: a SubInterface node in Instrument.nodes
	 * (tileFlag the group, tileIndex the mode, as MapConfig.processEntries reads them), the group
	 * loaded with its model animations at frame 0 (ToolkitModel.resetAnimations) and the
	 * component redrawn and laid out again. The flag and
	 * the dummy are not used.
	 */
	static final void set(int widgetHash, int group, boolean flag, byte dummy, int mode) {
		SubInterface open = new SubInterface();
		open.tileFlag = group;
		open.tileIndex = mode;
		Instrument.nodes.put(-1, open, widgetHash);
		ToolkitModel.resetAnimations(group, 0);
		CachedTile component = Widgets.lookup(widgetHash, (byte) 117);
		if (component != null) {
			AudioResampler.markEntityDirty(component, 125);
			ContainerLayout.layoutChildren(component, true, 35);
		}
	}
}
