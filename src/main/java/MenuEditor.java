/**
 * Takes one row out of the right-click menu: CachedFile.refreshItems calls it for each row whose
 * action is no longer offered, then sizes the menu from Cache.count. It undoes what
 * ChatSender.addMenuEntry does (append to MenuState.entries, count up Cache.count). The list
 * cursor already points past the row, so the caller's walk goes on after it.
 */
final class MenuEditor {
	/**
	 * The second argument is a dummy that callers pass as they like.
	 */
	static final void remove(MenuEntry entry, int dummy) {
		entry.unlink((byte) -50);
		Cache.count--;
	}
}
