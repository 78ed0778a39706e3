/**
 * Abstract Node base whose static helpers reset shared state: notifyListener empties
 * HeightLayer.layer, clearCaches drops the cached sprite and the pending ids, and flushPending
 * creates and submits a QueuedUpdate.
 */
abstract class SharedStateBase extends Node {
	static int clearCount;
	static int[] pendingIds;
	static Bitmap cachedSprite;
	static boolean pendingFlag = false;
	static int resetCount;
	static boolean listenerFlag;

	static final void notifyListener(int check) {
		try {
			HeightLayer.layer.clearAll(-22032);
			// clearCount is counted only when check is 0.
			if(check == 0) {
				++clearCount;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gf.B(" + check + ')');
		}
	}

	public static void clearCaches(byte check) {
		try {
			if(check != -52) {
				clearCaches((byte)74);
			}

			cachedSprite = null;
			pendingIds = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gf.C(" + check + ')');
		}
	}

	static final void flushPending(int check) {
		try {
			++resetCount;
			// (check + 2) / 51 is 0 when check + 2 lies in -50..50, so the division throws and the
			// exception is rethrown through wrapError.
			int quotient = -14 / ((check + 2) / 51);
			QueuedUpdate state = QueuedUpdate.create(15, (byte)79, 0);
			state.submit(-17451);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gf.A(" + check + ')');
		}
	}

	static boolean resetFlag = false;

	public SharedStateBase() {
	}
}
