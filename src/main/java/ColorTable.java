/**
 * A placed loc's model and its shadow, as ObjectDefinition.buildModel returns them: the shadow is
 * null unless the caller asked for one, and is laid on and taken off the ground layers by
 * LayerRenderer.renderLayers and ObjectDefinition.applyToSprites.
 */
final class ColorTable {
	SceneRenderer3 model;
	Matrix matrix;

	ColorTable(SceneRenderer3 model, Matrix matrix) {
		this.model = model;
		this.matrix = matrix;
	}

	/**
	 * The archive group of definition id in LandscapeCache.loadEntry: a group holds 256 entries,
	 * the file within it being the low byte (ImageCache2.lowByte). The first argument is not used.
	 */
	static final int groupOf(byte dummy, int id) {
		return id >>> 8;
	}

	// call counters, zeroed by EntityDecoder2.resetState
	static int clearCounter;
	static int handleCounter;
	static int drawCounter;
}
