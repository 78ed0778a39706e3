/**
 * Debug switches that no file turns on: showStats shows the frame rate, memory and cache use on
 * the debug overlay (WidgetRenderer); showHiddenUse names a component's use option that has no
 * text (MapTileProcessor.getDisplayName).
 */
final class DebugFlags {
	static boolean showStats;
	static boolean showHiddenUse;
}
