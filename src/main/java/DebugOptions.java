/**
 * The debug switch that shows the polygon, model and entity counts on the debug overlay
 * (WidgetRenderer); no file turns it on.
 */
final class DebugOptions {
	static boolean flushed;
}
