/**
 * Holds the interface redraw mode (client.java's nm.N). 0 is the normal mode, where client.java
 * flips only the dirty rectangles; any other value makes it flip the whole frame. Above 1,
 * WidgetRenderer redraws every component rather than only the flagged ones, and at 3 client.java
 * tints each rectangle over the frame (one colour for redrawn ones, another for flipped ones).
 */
final class Transforms {

	static int fullRedraws;
	/**
	 * The model transform of interface model components: WidgetRenderer.drawWidgets sets it for
	 * each one (yaw, roll, offset, then pitch) and draws the model with it under the camera
	 * ConfigReader.tableCache. Like that camera it is one of the current toolkit's own
	 * (SceneContext.createCamera); the code that makes it when the toolkit changes is in no file.
	 */
	static Transform matrix;
}
