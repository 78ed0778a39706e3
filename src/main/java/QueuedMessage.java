/**
 * One message of ScreenController.queueMessage's queue (MessageQueues.pending), with what that
 * call was given.
 */
final class QueuedMessage extends Node {
	String text;
	String sender;
	int colour;
	int kind;
	int sourceId;
	long time;
	int level;
	int timeout;
	boolean flagA;
	boolean flagB;

	/**
	 * Copies each argument unchanged into the field of the same name. Nothing is checked or
	 * defaulted, so a null text or sender stays null and any int, including a negative one, is
	 * kept as given.
	 */
	QueuedMessage(String text, String sender, int colour, int kind, int sourceId, long time, int level, int timeout, boolean flagA, boolean flagB) {
		this.text = text;
		this.sender = sender;
		this.colour = colour;
		this.kind = kind;
		this.sourceId = sourceId;
		this.time = time;
		this.level = level;
		this.timeout = timeout;
		this.flagA = flagA;
		this.flagB = flagB;
	}
}
