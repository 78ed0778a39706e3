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
	/**
	 * The menu's cancel row: CommandNode.sendPacket puts it first after clearing the menu, and
	 * SoundMixer.handleEvent sends nothing for it. Its text is in no file, so it stays empty.
	 */
	static MenuEntry cancelEntry = new MenuEntry("", "", -1, -1, 0, 0, 0L, false, false);
	static int option8Count;
	/**
	 * The number of the current menu pass: ClientHelper.buildMenu stamps each mob it lists with it
	 * (the mob's Actor.menuCycle), so a mob reached through several hovered entries is
	 * listed once. MenuInput.process raises it once a tick, before the interface input pass.
	 */
	static int menuCycle;

	// set by ClientState.initLayout (which has no caller in these files); nothing reads it yet
	static int counter;
	// The cache the other version's MenuPanel.reset releases (its cache.reset(byte) is
	// ObjectCache.releaseMarked, as in AssetCache); no file shows what fills it.
	static ObjectCache active = new ObjectCache(64);
}
