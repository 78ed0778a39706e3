/**
 * The chat history: the last 100 chat lines, newest at index 0, in parallel arrays. Each line
 * keeps its type (CommandNode passes 20 for channel lines, 18 for quick private lines, 3 and 7 for
 * private lines, 9 for the lines of its third chat packet, 5 for friend log-in and log-out notices,
 * 6 for its filtered-message packet; EntityDecoder 1, 2 or 17 for public chat), the sender's name
 * and display name (with an <img=0> or <img=1> rank icon in front), the text, the quick-chat
 * phrase id (-1 for typed text), the channel name (null outside channel chat), the int the
 * 6-argument form takes first (CommandNode's widgetHash; 0 in every other call) and the
 * GameClock.cycle at which it came. Other files call it DrawArea (the 8-argument form),
 * SceneContext.pushMessage (the 6-argument form), Palette.print and Cache.addMessage (print).
 */
final class ChatLog {
	/** How many lines the history keeps; an older line falls out when a new one comes. */
	static final int CAPACITY = 100;
	/**
	 * While not 0, incoming chat is dropped: the private, clan and quick-chat message packets of
	 * CommandNode and the public chat of EntityDecoder's player update skip their messages. No
	 * file writes it.
	 */
	static int muteLevel;
	/** How many of the slots hold a line (at most CAPACITY). */
	static int count;
	/** The CameraPath.phase (game tick) at which the last line came; client.java (or.h) compares it to fire the chat handlers. */
	static int lastChange;
	static int[] types = new int[CAPACITY];
	static String[] names = new String[CAPACITY];
	static String[] displayNames = new String[CAPACITY];
	static String[] texts = new String[CAPACITY];
	static int[] quickChatIds = new int[CAPACITY];
	static String[] channels = new String[CAPACITY];
	static int[] widgetHashes = new int[CAPACITY];
	static int[] cycles = new int[CAPACITY];
	// call counters
	static int addCount;
	static int shortAddCount;
	static int printCount;

	/**
	 * Adds a line at index 0 and moves the older ones down by one; the oldest falls out when the
	 * history is full. The dummy is accepted as callers pass it.
	 */
	static final void addMessage(String text, int type, String name, String displayName, int quickChatId, String channel, byte dummy, int widgetHash) {
		addCount++;
		for (int i = CAPACITY - 1; i > 0; i--) {
			types[i] = types[i - 1];
			names[i] = names[i - 1];
			displayNames[i] = displayNames[i - 1];
			texts[i] = texts[i - 1];
			quickChatIds[i] = quickChatIds[i - 1];
			channels[i] = channels[i - 1];
			widgetHashes[i] = widgetHashes[i - 1];
			cycles[i] = cycles[i - 1];
		}
		types[0] = type;
		names[0] = name;
		displayNames[0] = displayName;
		texts[0] = text;
		quickChatIds[0] = quickChatId;
		channels[0] = channel;
		widgetHashes[0] = widgetHash;
		cycles[0] = GameClock.cycle;
		if (count < CAPACITY) {
			count++;
		}
		lastChange = CameraPath.phase;
	}

	/** Adds a typed line outside channel chat (no quick-chat phrase, no channel). */
	static final void addMessage(int widgetHash, String name, byte dummy, int type, String text, String displayName) {
		shortAddCount++;
		addMessage(text, type, name, displayName, -1, null, dummy, widgetHash);
	}

	/** Adds a line of type 0 with no sender: a message of the game itself. */
	static final void print(String text, int dummy) {
		printCount++;
		addMessage(0, "", (byte) 108, 0, text, "");
	}

	/**
	 * The values of CommandNode's stat packet by stat id (refreshStat sets them). Nothing reads
	 * them yet.
	 */
	static int[] statValues = new int[25];

	/** Sets stat id to value; the dummy is not used. */
	static final void refreshStat(int dummy, int id, int value) {
		statValues[id] = value;
	}
}
