/**
 * A placed loc's model and its shadow, as ObjectDefinition.buildModel returns them: the shadow is
 * null unless the caller asked for one, and is laid on and taken off the ground layers by
 * LayerRenderer.renderLayers and ObjectDefinition.applyToSprites.
 */
final class ColorTable {
	ToolkitModel model;
	Matrix matrix;

	ColorTable(ToolkitModel model, Matrix matrix) {
		this.model = model;
		this.matrix = matrix;
	}

	// call counters, zeroed by ParamTable.resetState
	static int clearCounter;
	static int handleCounter;
	static int drawCounter;
}
