import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

/**
 * The shell that client extends (be in client.java): an applet that, started as an application,
 * builds its own frame. Either start builds the signlink (Platform.signlink) and has it start
 * run() on a thread. run() adds the canvas (CachedTile.canvas), calls setUpGame(0) once, then tick (logic,
 * once per 20 ms frame, at most ten in a row) and draw (once per pass) until the applet
 * is stopped or destroyed or the frame is closed, and ends with releaseGame (shutdown) and resetStatics (the
 * statics reset).
 */
abstract class GameShell extends Applet implements Runnable {

	/**
	 * The frame of the application start (s.i in client.java); null in a browser.
	 */
	static Frame frame;

	/**
	 * The text shown once loading stage 10 has built its four images (be.a_2 in client.java). Its
	 * words are in no file, so it is empty.
	 */
	static LocalizedText stageText = new LocalizedText("", null, null, null);

	/**
	 * Archive 21, the spot animations (be.G in client.java).
	 */
	static Archive spotAnimArchive;

	/**
	 * The config archive (2) as MidiSynth.setGameListener keeps it, after asking for the size of its
	 * group 35; no file reads it back.
	 */
	static Archive soundArchive;

	/**
	 * When set, client's reset pass makes client.unusedFlag non-zero (be.L in client.java).
	 */
	static boolean forceFlag;

	/**
	 * The identity file as client.setUpGame opens it from the signlink's file (no.i in client.java);
	 * LinkedNodeCache reads the login's random seed from it.
	 */
	static CachedFile randomFile;

	/**
	 * Once non-zero, the loop ends when the clock passes it: stop() sets it 4 s ahead (start()
	 * clears it again), destroy() and a closed frame set it to now.
	 */
	static volatile long stopTime = 0L;
	// milliseconds per logic frame, set by ArchiveLoader.setFrameRate (1000 / rate) before the loop
	static int frameDelay;
	// The title logo sprite (BaseScene.loadSprites makes it); the loading screen (GameCamera.drawDialog)
	// draws it centred 18 pixels from the top.
	static Bitmap titleLogo;
	static int revision;
	static int startCount;
	static int appletStartCount;
	static int errorCount;
	static int hostCheckCount;
	static int clearCount;

	/**
	 * The size the canvas is built with.
	 */
	int canvasWidth;
	int canvasHeight;
	private boolean errorShown = false;
	private boolean shutDown = false;

	/**
	 * Sets up the game once the canvas stands (client.setUpGame); the caller passes 0.
	 */
	abstract void setUpGame(int code);

	/**
	 * One logic tick (client.tick); 74 or more.
	 */
	abstract void tick(byte code);

	/**
	 * One draw (client.draw); 35 or more.
	 */
	abstract void draw(byte code);

	/**
	 * Releases what the game holds on exit (client.releaseGame); -98 or less.
	 */
	abstract void releaseGame(int code);

	/**
	 * Clears the statics of the program (client.resetStatics); 127.
	 */
	abstract void resetStatics(int code);

	/**
	 * The application start (client.main): a frame of width by height plus insets, titled
	 * gameName, and a signlink with a disk cache named gameName and storeId that has indexCount
	 * index files. fixedSize false leaves the frame resizable.
	 */
	final void startApplication(int storeId, byte dummy, int revision, String gameName, int width, int indexCount, int height, boolean fixedSize) {
		try {
			startCount++;
			GameShell.revision = revision;
			this.canvasWidth = width;
			this.canvasHeight = height;
			frame = new Frame();
			frame.setTitle(gameName);
			frame.setResizable(!fixedSize);
			frame.addWindowListener(new WindowAdapter() {
				public final void windowClosing(WindowEvent event) {
					GameShell.this.destroy();
				}
			});
			// Sized before it is shown: an empty frame maps at 1x1, and when the AWT thread
			// reports that size late, client.main's setLocation keeps it (a 1x1 canvas).
			frame.setSize(width, height);
			frame.setVisible(true);
			frame.toFront();
			Insets insets = frame.getInsets();
			frame.setSize(insets.left + width + insets.right, insets.top + height + insets.bottom);
			Platform.signlink = new Platform(null, storeId, gameName, indexCount);
			Platform.signlink.startThread(this, 1);
		} catch (Exception exception) {
			ClientHelper.reportError(null, exception, -114);
		}
	}

	/**
	 * The applet start (client.init): the canvas takes width by height in the applet, and the
	 * signlink opens the same disk cache as the application start, named after the game
	 * (StaticObject.currentMode, which client.init sets first) and storeId, with the 29 index
	 * files client.setUpGame opens.
	 */
	final void startApplet(int storeId, byte dummy, int width, int height, int revision) {
		try {
			appletStartCount++;
			GameShell.revision = revision;
			this.canvasWidth = width;
			this.canvasHeight = height;
			Platform.signlink = new Platform(this, storeId, StaticObject.currentMode.name, 29);
			Platform.signlink.startThread(this, 1);
		} catch (Exception exception) {
			ClientHelper.reportError(null, exception, -114);
			this.a(-1, "failed");
		}
	}

	/**
	 * Whether the page that holds the applet may run it (client.init stops when not): its host
	 * must be the host the code comes from. Otherwise "wronghost" is
	 * reported.
	 */
	final boolean a(int dummy) {
		hostCheckCount++;
		String host = this.getDocumentBase().getHost().toLowerCase();
		if (host.equals(this.getCodeBase().getHost().toLowerCase())) {
			return true;
		}
		this.a(dummy, "wronghost");
		return false;
	}

	/**
	 * A fatal error, reported once: in a browser the page <name>.ws beside the code replaces the
	 * game; as an application it is printed.
	 */
	final void a(int dummy, String name) {
		if (this.errorShown) {
			return;
		}
		this.errorShown = true;
		errorCount++;
		System.out.println("error: " + name);
		if (Platform.signlink == null || Platform.signlink.applet == null) {
			return;
		}
		try {
			this.getAppletContext().showDocument(new URL(this.getCodeBase(), name + ".ws"), "_top");
		} catch (Exception exception) {
			// the page stays as it is
		}
	}

	/**
	 * Builds the canvas (CachedTile.canvas) in the frame or the applet, with the start's size.
	 */
	private final void addCanvas() {
		Container container = frame != null ? (Container) frame : (Container) this;
		Canvas canvas = new Canvas();
		canvas.setSize(this.canvasWidth, this.canvasHeight);
		canvas.setFocusTraversalKeysEnabled(false);
		container.setLayout(new BorderLayout());
		container.add(canvas, BorderLayout.CENTER);
		container.validate();
		canvas.setVisible(true);
		canvas.requestFocus();
		CachedTile.canvas = canvas;
	}

	public final void run() {
		try {
			this.addCanvas();
			this.setUpGame(0);
			ArchiveLoader.setFrameRate(120, 50);
			TimerBase timer = ItemLoader.createTimer(21671);
			while (stopTime == 0L || ClockSource.now(-27580) < stopTime) {
				int frames = timer.consumeFrames(58, frameDelay);
				for (int index = 0; index < frames; index++) {
					this.tick((byte) 113);
				}
				this.draw((byte) 50);
			}
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable throwable) {
			ClientHelper.reportError(null, throwable, -114);
			this.a(-1, "failed");
		}
		this.shutdown();
	}

	/**
	 * Runs once: the game's release (releaseGame) and the statics reset (resetStatics), with the signlink's
	 * thread stopped in between; an application then exits.
	 */
	private final synchronized void shutdown() {
		if (this.shutDown) {
			return;
		}
		this.shutDown = true;
		try {
			this.releaseGame(-99);
		} catch (Exception exception) {
			// the rest of the shutdown still runs
		}
		if (Platform.signlink != null) {
			Platform.signlink.close(true);
		}
		Frame applicationFrame = frame;
		this.resetStatics(127);
		if (applicationFrame != null) {
			applicationFrame.dispose();
			System.exit(0);
		}
	}

	public final void start() {
		stopTime = 0L;
	}

	public final void stop() {
		stopTime = ClockSource.now(-27580) + 4000L;
	}

	public final void destroy() {
		stopTime = ClockSource.now(-27580);
	}

	/**
	 * Clears the shell's statics (be.a(true) in client.resetStatics).
	 */
	static final void clearStatics(boolean dummy) {
		clearCount++;
		frame = null;
		stageText = null;
		spotAnimArchive = null;
		randomFile = null;
	}
}
