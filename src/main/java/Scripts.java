/**
 * Opens an interface that has just become the root: CommandNode's root-interface packet calls
 * prepare for it (WorldLoader, of the other version, calls it ScriptRunner.open).
 */
final class Scripts {
	static int prepareCount;
	/** The root interface prepare last opened, -1 for none: the in-game frame tries again until it is the root. */
	static int preparedGroup = -1;

	/**
	 * Lays the interface out within the canvas (ArchiveGlobals.openEntry), then runs the load
	 * handler of every component of it, in file order, each before the components created under it
	 * at run time; nothing while the group is not loaded yet or for -1.
	 */
	static final void prepare(int group) {
		prepareCount++;
		if (group == -1 || !Library3D.ensureLoaded(-1, group)) {
			return;
		}
		preparedGroup = group;
		CachedTile[] components = Widgets.groups[group];
		ArchiveGlobals.openEntry(components, (byte) 0, 0);
		for (int i = 0; i < components.length; i++) {
			if (components[i] != null) {
				runLoadHandlers(components[i]);
			}
		}
	}

	private static void runLoadHandlers(CachedTile component) {
		if (component.loadHandler != null) {
			ChatSender event = new ChatSender();
			event.sourceTile = component;
			event.argList = component.loadHandler;
			ScriptRunner.runScriptState(event);
		}
		if (component.children != null) {
			for (int i = 0; i < component.children.length; i++) {
				if (component.children[i] != null) {
					runLoadHandlers(component.children[i]);
				}
			}
		}
	}
}
