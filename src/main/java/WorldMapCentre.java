/*
 * Statics that only client.java uses (client.java's eb).
 */
final class WorldMapCentre {
	/**
	 * Moves the world map centre to x, as GameUtils.reset does for y (client.java calls the two
	 * together while the map is dragged) and FormattedText does for both: the two world map
	 * selections are dropped, the centre is set and the map view is refreshed. The check is not
	 * used.
	 */
	static final void setX(int x, int check) {
		WidgetRenderer.unset = -1;
		WidgetRenderer.selection = -1;
		ModelCache3.mapCentreX = x;
		ViewUpdater.refresh(false);
	}

	/**
	 * The statics reset of client.resetStatics: drops the settings parameter, this class's one known object static (eb.u, homed in LoginController.settingsString). The check is not used.
	 */
	static final void clearStatics(int check) {
		LoginController.settingsString = null;
	}
}
