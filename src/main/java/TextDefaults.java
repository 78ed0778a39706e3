/**
 * The colour ScreenController.queueMessage gives a message queued with colour -1. No file sets it.
 */
final class TextDefaults {
	static int color;
}
