/**
 * The click of a component button (SoundMixer.handleEvent's menu opcode 9).
 */
final class WidgetActions {
	/**
	 * Runs the component's first option, as the option menu entries do through
	 * ResourceCache.dispatchAction. The dummy is not used.
	 */
	static final void activate(byte dummy, CachedTile widget) {
		ResourceCache.dispatchAction(null, 1, widget.index, 3188, widget.id);
	}
}
