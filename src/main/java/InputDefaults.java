/**
 * The x of the click cross when a menu action has no mouse click behind it (SoundMixer.handleEvent;
 * WidgetLookup.defaultPending the y). Nothing sets it yet, so it stays at 0.
 */
final class InputDefaults {
	static int defaultFlags;
}
