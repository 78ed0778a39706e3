/**
 * Holder of the outgoing packet type that MapTileProcessor.resetUiState sends: a text, two numbers
 * and a text, with no length (resetUiState writes none): 10 bytes, as both texts are empty (two
 * ends of text and two ints). Its id is a free one: this project's own (README "Layouts").
 */
final class SceneCacheHolder {
	static LayoutHelper statusPacket = new LayoutHelper(87, 10);
}
