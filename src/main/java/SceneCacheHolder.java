/**
 * Holder of the outgoing packet type that MapTileProcessor.resetUiState sends: a text, two numbers
 * and a text, with a byte length. Its id is a free one: this project's own (README "Layouts").
 */
final class SceneCacheHolder {
	static LayoutHelper sceneCache = new LayoutHelper(87, -1);
}
