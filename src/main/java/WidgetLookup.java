/**
 * Where the click cross goes when a menu action has no mouse click behind it (SoundMixer.handleEvent:
 * its y, with InputDefaults.defaultFlags its x). Nothing sets it yet, so it stays at 0.
 */
final class WidgetLookup {
	static int defaultPending;
}
