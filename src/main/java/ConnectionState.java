/*
 * Flushes buffered outgoing data over the shared connection at set ticks, matches a name against
 * two parallel string lists, and releases the class's static references. A failed write sets
 * SharedStateBase.resetFlag, which blocks every later send from handleTimeout.
 */
import java.io.IOException;

final class ConnectionState {
	static final void handleTimeout(int unused, boolean resetAll) {
		try {
			Sound.update((byte) -78);
			timeoutCount++;
			// ~t equals -t - 1, so this holds only when SceneCache.ticks is 30 or 25.
			if (~SceneCache.ticks == -31 || ~SceneCache.ticks == -26) {
				PingTimer.elapsed++;
				// The first argument acts as the threshold for PingTimer.elapsed, and resetAll
				// forces a send whatever the count.
				if (unused <= PingTimer.elapsed || resetAll) {
					PingTimer.elapsed = 0;
					if (!SharedStateBase.resetFlag && LocRegistry.connection != null) {
						PacketStats.sentCount++;
						LayerRenderer.submitTransform(FormattedText.idlePacket, 0);
						try {
							LocRegistry.connection.write(0, (byte) -35, ClientState.textBuffer.position, ClientState.textBuffer.data);
							// Rewinding the position drops the bytes just written, so the next
							// flush does not send them again.
							ClientState.textBuffer.position = 0;
						} catch (IOException ex) {
							SharedStateBase.resetFlag = true;
						}
					}
					Sound.update((byte) -78);
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "as.C(" + unused + ',' + resetAll + ')');
		}
	}
	static int timeoutCount;
	static final boolean isKnownName(String text, byte threshold) {
		int loopFlag = client.unusedFlag;
		try {
			checkCount++;
			if (text == null) return false;
			// Only thresholds of -14 or below reach the search.
			if (threshold > -14) return false;
			// with the flag set, the first entry is compared without a bounds check
			boolean skipCheck = loopFlag != 0;
			// ~count < ~index is the same as index < count, so both arrays are read at each index
			// below CommandNode.ignoreCount.
			for (int index = 0; skipCheck || ~CommandNode.ignoreCount < ~index; index++) {
				skipCheck = false;
				if (text.equalsIgnoreCase(CommandNode.ignoreDisplayNames[index])) return true;
				if (text.equalsIgnoreCase(TextInputHandler.commandHistory[index])) return true;
			}

			return false;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "as.B(" + (text != null ? "{...}" : "null") + ',' + threshold + ')');
		}
	}
	static int checkCount;
	static CachedTile session = null;
	static boolean pinging = false;
	static int timeoutLimit = 2;
	static boolean[] flagged;
	// set when a flagged variable changes; PathQueue.flushWriteBuffer saves them and clears it
	static boolean changed;
	static byte[][][] regionData;
	public static void reset(byte code) {
		try {
			regionData = null;
			buffer = null;
			configArchive = null;
			flagged = null;
			session = null;
			// timeoutLimit changes only for codes of 68 or below.
			if (code <= 68) timeoutLimit = -41;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "as.A(" + code + ')');
		}
	}
	static int[] buffer = new int[1000];
	static Archive configArchive;
}
