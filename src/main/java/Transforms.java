/**
 * Holds the interface redraw mode (client.java's nm.N). 0 is the normal mode, where client.java
 * flips only the dirty rectangles; any other value makes it flip the whole frame. Above 1,
 * WidgetRenderer redraws every component rather than only the flagged ones, and at 3 client.java
 * tints each rectangle over the frame (one colour for redrawn ones, another for flipped ones).
 */
final class Transforms {
	// The angles SpriteCache.drawViewport turns its projector (WorldMarker.projector) by.
	static ViewAngles rotation = new ViewAngles();

	static int fullRedraws;
	/**
	 * The model transform of interface model components: WidgetRenderer.drawWidgets sets it for
	 * each one (yaw, roll, offset, then pitch) and draws the model with it under the camera
	 * ConfigReader.tableCache. Like that camera it is one of the current toolkit's own
	 * (SceneContext.createCamera), made by createFor.
	 */
	static Transform matrix;

	/**
	 * Makes the interface camera (ConfigReader.tableCache) and the model transform for a new
	 * toolkit; called when the toolkit changes (DisplayEvents.notifyChanged, after
	 * PanelWindow.createDisplay).
	 */
	static final void createFor(SceneContext context) {
		ConfigReader.tableCache = context.createCamera();
		matrix = context.createCamera();
	}

	/**
	 * The full-screen width that a size change asks WindowMode.apply for (client.java's nm.K; FullScreenState.height the
	 * height); no file sets it, so it stays 0 and the screen keeps its own mode.
	 */
	static int fullScreenWidth;

	/** The statics reset of client.resetStatics (client.java's nm.f); the statics traced to nm are numbers and a transform of the toolkit, which stays. The code is not used. */
	static final void clearStatics(int code) {
	}
}
