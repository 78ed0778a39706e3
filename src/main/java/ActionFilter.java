/**
 * Whether a menu opcode acts on an interface component, its entry then naming the component by
 * its id (localY) and child slot (localX): the five that SoundMixer.handleEvent runs on a
 * component (9, 21, 25, and the component options 60 and 1006), the same five that
 * FailingOutputStream.isActionPending matches against a component. When an interface closes
 * (MapConfig.processEntries), CachedFile.refreshItems drops the menu rows it holds for them.
 */
final class ActionFilter {
	/**
	 * The second argument is a dummy that callers pass as they like.
	 */
	static final boolean isHidden(int code, int dummy) {
		return code == 9 || code == 21 || code == 25 || code == 60 || code == 1006;
	}
}
