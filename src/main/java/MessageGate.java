/**
 * While set, ScreenController.queueMessage (the other version's message queue) drops messages.
 * No file sets it.
 */
final class MessageGate {
	static boolean blocked;
}
