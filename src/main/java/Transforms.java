/**
 * Holds the interface redraw mode (client.java's nm.N). 0 is the normal mode, where client.java
 * flips only the dirty rectangles; any other value makes it flip the whole frame. Above 1,
 * WidgetRenderer redraws every component rather than only the flagged ones, and at 3 client.java
 * tints each rectangle over the frame (one colour for redrawn ones, another for flipped ones).
 */
final class Transforms {

	static int fullRedraws;
}
