/**
 * Whether full screen was asked for and reached (SoundMixer.applyState sets it before the settings are
 * saved). Nothing reads it yet.
 */
final class DisplayFlags {
	static boolean dirty;
}
