/**
 * Holder of the kind of the press MapTileProcessor.applyCameraState records (with its x in
 * InputDefaults.defaultFlags and its y in WidgetLookup.defaultPending): 0 for a press that runs
 * the menu's first option, 2 for one that opens the menu, as StaticObject and client.java pass
 * them. No file reads it yet (the menu opening is not in the files).
 */
final class CameraView {
	static int hState;
}
