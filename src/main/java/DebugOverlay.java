/**
 * The content type of the debug overlay component (WidgetRenderer.drawWidgets draws the frame
 * rate, memory, cache and particle counts there while DebugFlags.showStats or DebugOptions.flushed
 * is set). This project's own number: 1405, free among the content types 1400 to 1407 the files
 * give.
 */
final class DebugOverlay {
	static int debugType = 1405;
}
