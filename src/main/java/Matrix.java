/**
 * A model's shadow: the toolkit model builds it (ToolkitModel.transform, RenderModel.createShadow,
 * which may reuse the previous one), a placed loc keeps it beside its model, and it is laid on and
 * taken off the ground layers under the loc (ObjectDefinition.applyToSprites,
 * LayerRenderer.renderLayers; HeightLayer's updateSprite, renderSprite, occludesSprite and
 * pickSprite). The software toolkit draws no shadows; each toolkit holds its own kind.
 */
abstract class Matrix {
	/**
	 * The alternate quick-chat archive (25), as PlayerEntity.setSceneBuffers installs it beside
	 * LevelState.archive; no file reads it (DefinitionLoader.init keeps its own copy).
	 */
	static Archive archive;
}
