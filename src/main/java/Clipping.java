/**
 * While set, WidgetRenderer clips a text or model component's drawing to the component's own box
 * as well as its parent's; no file sets it.
 */
final class Clipping {
	static boolean active;
}
