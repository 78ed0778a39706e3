/**
 * Holder of the green of the ambient colour GameCamera.resetCounters hands the toolkit
 * (SceneContext.setAmbient; SpecialCharsTable.table the red, PanelWindow.zoom the blue). No file
 * sets it.
 */
final class TableConfig {
	static float mode;
}
