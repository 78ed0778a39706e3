/**
 * Holds the full-redraw state of the interface pass (client.java's nm.N): while it is not 0 the
 * frame is repainted whole rather than by dirty rectangles (client.java's draw), and above 1
 * WidgetRenderer redraws every component, not only the flagged ones.
 */
final class Transforms {

	static int fullRedraws;
}
