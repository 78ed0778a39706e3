/**
 * The component size calculation: CachedFile.refreshMatching (and IntHashTable, of the other
 * version) call resize before LayoutHelper.layoutWidget places the component.
 */
final class WidgetSizer {
	static int resizeCount;

	/**
	 * Sets renderWidth and renderHeight from the base size and the size modes, within a parent of
	 * parentWidth x parentHeight. This project's own size modes: 0 the base size in pixels, 1 the
	 * parent's size less the base size, 2 the base size as a fraction of the parent's in 1/16384ths
	 * (the unit of LayoutHelper's proportional positions). When the size changes and notify is set,
	 * the component's resize handler is queued. The first argument is a dummy (30).
	 */
	static final void resize(int dummy, int parentWidth, CachedTile widget, int parentHeight, boolean notify) {
		resizeCount++;
		int oldWidth = widget.renderWidth;
		int oldHeight = widget.renderHeight;
		if (widget.widthMode == 1) {
			widget.renderWidth = parentWidth - widget.baseWidth;
		} else if (widget.widthMode == 2) {
			widget.renderWidth = widget.baseWidth * parentWidth >> 14;
		} else {
			widget.renderWidth = widget.baseWidth;
		}
		if (widget.heightMode == 1) {
			widget.renderHeight = parentHeight - widget.baseHeight;
		} else if (widget.heightMode == 2) {
			widget.renderHeight = widget.baseHeight * parentHeight >> 14;
		} else {
			widget.renderHeight = widget.baseHeight;
		}
		if (notify && widget.resizeHandler != null && (oldWidth != widget.renderWidth || oldHeight != widget.renderHeight)) {
			ChatSender event = new ChatSender();
			event.sourceTile = widget;
			event.argList = widget.resizeHandler;
			AssetCache.eventQueue.addLast(42, event);
		}
	}
}
