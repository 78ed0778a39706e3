/**
 * The number of messages ScreenController.queueMessage has queued (it queues up to 500).
 */
final class MessageCounter {
	static int count;
}
