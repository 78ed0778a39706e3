/**
 * The messages ScreenController.queueMessage (the other version's message queue) has queued. No
 * file reads them.
 */
final class MessageQueues {
	static TileNode pending = new TileNode();
}
