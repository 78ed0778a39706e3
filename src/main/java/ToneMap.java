/**
 * The tone mode of the settings block, 0 to 2 (RenderStateHolder.readStatusPacket applies it,
 * SettingsWriter.save writes it back). No other file reads it.
 */
final class ToneMap {
	static int mode;

	/** Sets the tone mode. The int is a dummy (-12131). */
	static final void apply(int toneMode, int dummy) {
		mode = toneMode;
	}
}
