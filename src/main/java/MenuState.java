/**
 * Holder of the right-click menu's entry list (the original build kept it here). Files of the main
 * version also read it as MenuState.options and MenuState.actions; all three are this list. The
 * entry count is Cache.count.
 */
final class MenuState {
	/**
	 * The menu's MenuEntry rows in the order they were added; InputHandler draws the first one on
	 * the bottom row.
	 */
	static NodeQueue entries = new NodeQueue();
	static int option8Count;
}
