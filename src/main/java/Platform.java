import java.applet.Applet;
import java.awt.Desktop;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;

/**
 * The signlink (dl in client.java): the files of the disk cache, the applet that hosts the game
 * (null when it runs as an application), and a thread that serves requests for sockets, url
 * streams, threads, the preferences file and display modes. Each request is a DataEntry that the
 * caller polls until its status leaves 0.
 */
final class Platform implements Runnable {

	static final int REQUEST_SOCKET = 1;
	static final int REQUEST_THREAD = 2;
	static final int REQUEST_URL = 4;
	static final int REQUEST_DISPLAY_MODES = 6;
	static final int REQUEST_PREFERENCES = 12;
	static final int REQUEST_BROWSER = 16;

	/**
	 * The signlink of the running game (dl.i in client.java), built by the shell's start.
	 */
	static Platform signlink;
	static int clearCount;

	/**
	 * The vendor of the running Java (the java.vendor property); TextureGenerator.initKeyCodes picks
	 * its punctuation key codes by it.
	 */
	static String javaVendor = System.getProperty("java.vendor");
	// The JVM's version string; ClientHelper.reportError sends it with the vendor.
	static String javaVersion = System.getProperty("java.version");

	/**
	 * The applet that hosts the game, or null for the application start.
	 */
	Applet applet;

	/**
	 * The cache's data file, its index files (one per archive), the master index (255) and the
	 * 24-byte identity file. client.setUpGame opens them and then clears these fields. All stay null
	 * when the signlink was built without a cache name.
	 */
	ByteSource dataFile;
	ByteSource[] indexFiles;
	ByteSource masterIndexFile;
	ByteSource randomDataFile;

	/**
	 * The folder of the disk cache, or null when there is none.
	 */
	private File cacheDirectory;

	/** The folder of the disk cache, or null when there is none (SettingsWriter's settings file). */
	final File getCacheDirectory() {
		return this.cacheDirectory;
	}
	private DataEntry head;
	private DataEntry tail;
	private boolean closed;
	private Thread thread;

	/**
	 * With a gameName, opens the cache files in a folder named after it and storeId in the
	 * user's home folder; without one, there is no disk cache. Then starts the request thread.
	 */
	Platform(Applet applet, int storeId, String gameName, int indexCount) throws IOException {
		this.applet = applet;
		if (gameName != null) {
			File directory = new File(System.getProperty("user.home"), "." + gameName + "-" + storeId);
			if (!directory.isDirectory() && !directory.mkdirs()) {
				throw new IOException("cache folder " + directory);
			}
			this.cacheDirectory = directory;
			try {
				this.randomDataFile = new ByteSource(new File(directory, "identity"), "rw", 25L);
				this.dataFile = new ByteSource(new File(directory, "data"), "rw", 314572800L);
				this.masterIndexFile = new ByteSource(new File(directory, "index255"), "rw", 1048576L);
				this.indexFiles = new ByteSource[indexCount];
				for (int index = 0; index < indexCount; index++) {
					this.indexFiles[index] = new ByteSource(new File(directory, "index" + index), "rw", 1048576L);
				}
			} catch (IOException exception) {
				closeQuietly(this.randomDataFile);
				closeQuietly(this.dataFile);
				closeQuietly(this.masterIndexFile);
				if (this.indexFiles != null) {
					for (int index = 0; index < this.indexFiles.length; index++) {
						closeQuietly(this.indexFiles[index]);
					}
				}
				throw exception;
			}
		}
		this.thread = new Thread(this);
		this.thread.setPriority(10);
		this.thread.setDaemon(true);
		this.thread.start();
	}

	/**
	 * Queues a request; the thread picks it up in order.
	 */
	private final DataEntry enqueue(int type, int intArg, Object objectArg) {
		DataEntry entry = new DataEntry();
		entry.type = type;
		entry.intArg = intArg;
		entry.objectArg = objectArg;
		synchronized (this) {
			if (this.tail != null) {
				this.tail.next = entry;
				this.tail = entry;
			} else {
				this.head = this.tail = entry;
			}
			this.notify();
		}
		return entry;
	}

	/**
	 * A socket to port on host (dl.i.a((byte) -71, port, host) in client.java); the result is
	 * the connected Socket.
	 */
	final DataEntry openSocket(byte dummy, int port, String host) {
		return this.enqueue(REQUEST_SOCKET, port, host);
	}

	/**
	 * A stream on url; the result is a DataInputStream.
	 */
	final DataEntry openUrl(URL url, byte dummy) {
		return this.enqueue(REQUEST_URL, 0, url);
	}

	/**
	 * The preferences file in the cache folder, opened for reading and writing; the result is
	 * its ByteSource. It fails when there is no disk cache. Callers pass 19204.
	 */
	final DataEntry requestEntry(int dummy) {
		return this.enqueue(REQUEST_PREFERENCES, 0, null);
	}

	/**
	 * Starts runnable on a daemon thread of the given priority; the result is the Thread.
	 */
	final DataEntry startThread(Runnable runnable, int priority) {
		return this.enqueue(REQUEST_THREAD, priority, runnable);
	}

	/**
	 * Opens url in the desktop's browser, for the application start that has no applet
	 * context.
	 */
	final DataEntry openInBrowser(String url, boolean dummy) {
		return this.enqueue(REQUEST_BROWSER, 0, url);
	}

	/**
	 * The display modes of the screen; the result is an int[] of four values per mode: width,
	 * height, bit depth and refresh rate.
	 */
	final DataEntry requestDisplayModes(byte dummy) {
		return this.enqueue(REQUEST_DISPLAY_MODES, 0, null);
	}

	/**
	 * Whether the screen can be switched to full screen.
	 */
	final boolean isFullScreenSupported(boolean dummy) {
		if (GraphicsEnvironment.isHeadless()) {
			return false;
		}
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isFullScreenSupported();
	}

	/**
	 * Stops the request thread once it has served the request it holds, and closes the cache
	 * files still held here.
	 */
	final void close(boolean dummy) {
		synchronized (this) {
			this.closed = true;
			this.notifyAll();
		}
		try {
			this.thread.join();
		} catch (InterruptedException exception) {
			Thread.currentThread().interrupt();
		}
		closeQuietly(this.dataFile);
		closeQuietly(this.masterIndexFile);
		closeQuietly(this.randomDataFile);
		if (this.indexFiles != null) {
			for (int index = 0; index < this.indexFiles.length; index++) {
				closeQuietly(this.indexFiles[index]);
			}
		}
	}

	private static final void closeQuietly(ByteSource source) {
		if (source == null) {
			return;
		}
		try {
			source.close(-1);
		} catch (IOException exception) {
			// a file that does not close is left to the JVM
		}
	}

	public final void run() {
		for (;;) {
			DataEntry entry;
			synchronized (this) {
				while (this.head == null && !this.closed) {
					try {
						this.wait();
					} catch (InterruptedException exception) {
						// the loop checks again
					}
				}
				if (this.head == null) {
					return;
				}
				entry = this.head;
				this.head = entry.next;
				if (this.head == null) {
					this.tail = null;
				}
				entry.next = null;
			}
			try {
				entry.result = this.serve(entry);
				entry.status = 1;
			} catch (ThreadDeath death) {
				throw death;
			} catch (Throwable throwable) {
				entry.status = 2;
			}
		}
	}

	private final Object serve(DataEntry entry) throws Exception {
		int type = entry.type;
		if (type == REQUEST_SOCKET) {
			Socket socket = new Socket(InetAddress.getByName((String) entry.objectArg), entry.intArg);
			socket.setSoTimeout(30000);
			socket.setTcpNoDelay(true);
			return socket;
		}
		if (type == REQUEST_THREAD) {
			Thread started = new Thread((Runnable) entry.objectArg);
			started.setDaemon(true);
			started.setPriority(entry.intArg);
			started.start();
			return started;
		}
		if (type == REQUEST_URL) {
			return new DataInputStream(((URL) entry.objectArg).openStream());
		}
		if (type == REQUEST_PREFERENCES) {
			if (this.cacheDirectory == null) {
				throw new IOException("no disk cache");
			}
			return new ByteSource(new File(this.cacheDirectory, "settings"), "rw", 10000L);
		}
		if (type == REQUEST_DISPLAY_MODES) {
			GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			DisplayMode[] modes = device.getDisplayModes();
			int[] values = new int[modes.length << 2];
			for (int index = 0; index < modes.length; index++) {
				values[index << 2] = modes[index].getWidth();
				values[(index << 2) + 1] = modes[index].getHeight();
				values[(index << 2) + 2] = modes[index].getBitDepth();
				values[(index << 2) + 3] = modes[index].getRefreshRate();
			}
			return values;
		}
		if (type == REQUEST_BROWSER) {
			Desktop.getDesktop().browse(new URI((String) entry.objectArg));
			return null;
		}
		throw new IllegalArgumentException("request " + type);
	}

	/**
	 * Clears the statics (client.resetStatics' reset pass calls this as dl.d).
	 */
	static final void clearStatics(byte dummy) {
		clearCount++;
		signlink = null;
	}

	/**
	 * The host name of the IPv4 address (CommandNode's lookup packet); the lookup runs on a thread
	 * of its own and the result is the name, a String. The flag is not used.
	 */
	final DataEntry entry(int address, boolean flag) {
		final DataEntry entry = new DataEntry();
		final byte[] bytes = { (byte) (address >> 24), (byte) (address >> 16), (byte) (address >> 8), (byte) address };
		this.startThread(new Runnable() {
			public void run() {
				try {
					entry.result = InetAddress.getByAddress(bytes).getHostName();
					entry.status = 1;
				} catch (Exception exception) {
					entry.status = 2;
				}
			}
		}, 1);
		return entry;
	}
}
