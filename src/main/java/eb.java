/*
 * Statics that only client.java uses under this name.
 */
final class eb {
	/**
	 * Moves the world map centre to x, as GameUtils.reset does for y (the two are called together
	 * while the map is dragged): the selected entry is dropped before and after the change, and
	 * the interfaces are refreshed. The check is not used.
	 */
	static final void a(int x, int check) {
		MenuState.selectedIndex = -1;
		ModelCache3.mapCentreX = x;
		MenuState.selectedIndex = -1;
		InterfaceRefresher.refresh(false);
	}
}
