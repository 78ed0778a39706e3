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
	public static void clearStatics(byte b) {
		try {
			int divisor = -41 / ((b - 53) / 61);
			messageQueue = null;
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
	static int[] lookupTable = new int[25];
	Object[] argList;
	static LayoutHelper packetQueue = new LayoutHelper(0 , 0);
	CachedTile sourceTile;
	String label;
	static final void sendChat(int seed , int limit , String text) {
		try {
			staticCount2++;
			CounterHolder.count++;
			LayerRenderer.submitTransform(ScaledSprite.cache , 0);
			int divisor = -117 / ((seed - 73) / 34);
			// The maximum length is set before the text is appended, to one more than
			// LocLookup.find returns for it.
			ClientState.textBuffer.writeByte(1 - -LocLookup.find(-4580 , text) , true);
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
	static StoredMessage messageQueue = new StoredMessage(6 , 6);

	public ChatSender() {
	}
}
