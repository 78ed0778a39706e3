final class ChatSender extends Node {
	int id;
	/**
	 * Returns a new array of source's length filled by ArrayUtil.copy; an empty source gives an
	 * empty array, and a null source fails on .length and is rethrown through wrapError.
	 */
	static final byte[] copyBytes(int i , byte[] source) {
		try {
			staticCount++;
			int length = source.length;
			byte[] copy = new byte[length];
			ArrayUtil.copy(source , 0 , copy , 0 , length);
			if(i != -1) copyBytes(92 , null);
			return copy;
		} catch(RuntimeException ex) {
			// Array arguments are logged only as {...} or null, never by content.
			throw PacketBuffer.wrapError(ex , new StringBuffer("te.C(").append(i).append(',')
					.append(source != null ? "{...}" : "null")
					.append(')').toString());
		}
	}

	static int lastIndex = -1;
	static int menuEntryCount;

	/**
	 * Appends a row to the right-click menu (client.java's g.a): the text is option then target,
	 * and the row carries the action's opcode, its arguments localX, localY and identifier, and
	 * the cursor shown over it.
	 */
	static final void addMenuEntry(int localY, int opcode, int localX, boolean hasIcon, String option, byte dummy, String target, int cursor, long identifier, boolean highlighted) {
		try {
			menuEntryCount++;
			MenuEntry entry = new MenuEntry(option, target, cursor, opcode, localX, localY, identifier, hasIcon, highlighted);
			MenuState.entries.addLast(42, entry);
			Cache.count++;
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex , new StringBuffer("g.a(").append(localY).append(',')
					.append(opcode).append(',').append(localX).append(',').append(hasIcon).append(',')
					.append(option != null ? "{...}" : "null").append(',').append(dummy).append(',')
					.append(target != null ? "{...}" : "null").append(',').append(cursor).append(',')
					.append(identifier).append(',').append(highlighted).append(')').toString());
		}
	}
	public static void clearStatics(byte b) {
		try {
			int divisor = -41 / ((b - 53) / 61);
			spotAnimPacket = null;
			lookupTable = null;
			packetQueue = null;
			cacheStore = null;
		} catch(RuntimeException ex) {
			throw PacketBuffer
					.wrapError(ex , new StringBuffer("te.A(").append(b).append(')').toString());
		}
	}

	int flags;
	static int pendingCount;
	boolean enabled;
	int type;
	// the experience of each of the 25 stats, as the stat packet sets it (CommandNode)
	static int[] lookupTable = new int[25];
	Object[] argList;
	static LayoutHelper packetQueue = new LayoutHelper(0 , 0);
	CachedTile sourceTile;
	// the mouse position relative to the source component (client.java's processWidgets, StaticObject's drag events)
	int x;
	int y;
	String label;
	// the key code and character of a key event (client.java's processWidgets queues one per key for a component's key handler)
	int keyCode;
	char keyChar;
	// the component option (1 to 10) of an option event (ResourceCache.dispatchAction, for menu opcodes 60/1006 and a component's key handler)
	int option;
	static final void sendChat(int seed , int limit , String text) {
		try {
			staticCount2++;
			CounterHolder.count++;
			LayerRenderer.submitTransform(ScaledSprite.cache , 0);
			int divisor = -117 / ((seed - 73) / 34);
			// The maximum length is set before the text is appended, to one more than
			// LocLookup.encodedLength returns for it.
			ClientState.textBuffer.writeByte(1 - -LocLookup.encodedLength(-4580 , text) , true);
			ClientState.textBuffer.writeString(110 , text);
			ClientState.textBuffer.writeByteNegated(128 , limit);
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex , new StringBuffer("te.B(").append(seed).append(',')
					.append(limit).append(',')
					.append(text != null ? "{...}" : "null").append(')').toString());
		}
	}

	static int staticCount2;
	int index;
	static int staticCount;
	static Cache cacheStore = new Cache(64);
	CachedTile targetTile;
	int state;
	static StoredMessage spotAnimPacket = new StoredMessage(6 , 6);

	public ChatSender() {
	}

	/**
	 * The statics reset of client.resetStatics (client.java's g.d): g's one known static is addMenuEntry, a
	 * method, so there is nothing to drop. The code is not used.
	 */
	static final void clearMenuStatics(byte code) {
	}
}
