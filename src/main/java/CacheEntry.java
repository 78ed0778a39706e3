/**
 * A node that can sit in two lists at once: by its Node links in a NodeTable bucket and by
 * its second pair in a PathQueue, the use order of a Cache, ObjectCache or NodeCache. Each pair is
 * unlinked on its own.
 */
class CacheEntry extends Node {
	/**
	 * Second key: the caches count here how many sweeps an entry has gone unused, and reset it to
	 * 0 on every hit.
	 */
	long age;
	CacheEntry nextDual;
	CacheEntry prevDual;
	// call counters, zeroed by ParamTable.resetState
	// login reply: forces the browser's "zap" notice whatever zapFlag says (LoginController)
	static boolean zapOverride;
	static int validateAltCounter;
	static int tickCounter;
	static int sendAltCounter;
	static int queryCounter;
	static int notifyAltCounter;
	static int writeAltCounter;
	static int extractCounter;
	/**
	 * The loading text of the other game (client.java ui.p_2, shown instead of
	 * MidiSynth.loadingText when StaticObject.currentMode is not game 0). No file holds
	 * its words, so it is empty.
	 */
	static LocalizedText fallback = new LocalizedText("", null, null, null);

	/**
	 * Takes the entry out of its PathQueue and clears the second pair; the Node links are left
	 * alone. An entry that is in no queue is left as it is. The argument is not used.
	 */
	final void unlinkDual(int dummy) {
		if (prevDual == null) {
			return;
		}
		prevDual.nextDual = nextDual;
		nextDual.prevDual = prevDual;
		nextDual = null;
		prevDual = null;
	}

	/** Frames of one sprite group, as NodeCache.loadArrays loads them at loading stage 120; no file reads them yet. */
	static Bitmap[] loadedSprites;

	/**
	 * The statics reset of client.resetStatics (client.java's ui.c): drops the other game's loading text (ui.p_2). The code is not used.
	 */
	static final void clearFallback(byte code) {
		fallback = null;
	}

	/**
	 * The reset ParamTable.resetState runs for a part of the program that is not in these files;
	 * no file gives that part a static, so it has nothing to clear. The argument is not used.
	 */
	static final void clearEntries(int dummy) {
	}

	/**
	 * The scene draw pass ImageCache.renderScene draws with (a DirectPass, or a TaskSource above
	 * detail level 1); InputHandler.initWorld and clearAll drop it, so the next frame makes a new one.
	 */
	static ScenePass renderer;

	/**
	 * Drops the scene draw pass when GameThread.releaseModels lets the toolkit go, so the next frame
	 * makes one for the new toolkit. The argument is -106 at the one call.
	 */
	static final void clearAll(byte dummy) {
		renderer = null;
	}

	// set by ClientState.initLayout (which has no caller in these files); nothing reads it yet
	static int dialogState;

	/** A number client.setUpGame zeroes for game 1 (client.java's ui.H); no file reads it. */
	static int gameOneValue;
	/** A number client.java's menu pass tests for 0 (client.java's ui.G); no file sets it. */
	static int menuValue;
}
