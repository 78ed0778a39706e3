/**
 * A game this client can run (client.java's game record): game 0 is defaultGame, game 1 is
 * StaticObject.titleLabel. client.main and client.init pick one into StaticObject.currentMode
 * from the game argument or parameter; its name titles the application frame and names the disk
 * cache (GameShell's application start), and its id is the default colourid (client.colourId).
 * Game 0's own name is not in the files; it goes by the name of its start argument, game0.
 * ItemLoader takes the current game as its first argument.
 */
final class BitUtil {

	/** Game 0 (client.java's bk.B), the game of any game argument or parameter other than 1. */
	static BitUtil defaultGame = new BitUtil("game0", 0);

	/**
	 * Set while the interface pass draws the component being dragged (client.java rg.h, set where
	 * the widget is ConnectionState.session); GameTick clears it before each pass, and
	 * StaticObject.updateHover drops the drag when it stays clear.
	 */
	static boolean active;
	/** The option 5 packet counter that ResourceCache.dispatchAction (other version, whose game record this class is) keeps here. */
	static int option5Count;

	String name;
	int id;

	BitUtil(String name, int id) {
		this.name = name;
		this.id = id;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's bk.b): drops game 0 (bk.B). The code is not used.
	 */
	static final void clearDefaultGame(byte code) {
		defaultGame = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's rg.a): the statics traced to rg are flags, so
	 * there is nothing to drop. The flag is not used.
	 */
	static final void clearStatics(boolean code) {
	}
}
