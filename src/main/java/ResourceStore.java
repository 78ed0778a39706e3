import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * The frame buffer CameraController.createRenderer falls back to when BufferedFrameBuffer
 * cannot be loaded: the pixel array is fed to an Image through its own ImageProducer.
 */
final class ResourceStore extends FrameBuffer implements ImageProducer, ImageObserver {
	/** Cache archive 19 (client.java bt.D); the login block sends its checksum. */
	static Archive archive;
	// The archive FailingOutputStream.loadDefinition reads its definitions from (group 0); no file
	// sets it.
	static Archive pendingImage;
	/**
	 * The component a menu entry of opcode 21 pressed (SoundMixer.handleEvent sets it while none is
	 * held and redraws it); GameTick redraws it again and lets it go 15 ticks later.
	 */
	static CachedTile trackedWidget;
	private ColorModel colorModel;

	/**
	 * The game connection is gone (a failed read or write, a pending reset, or 750 ticks without a
	 * packet): the socket is closed and the game moves to state 40, where client.java runs
	 * LoginController.runLoginStep to log in again (its login block then asks for a reconnect);
	 * ToolkitModel.reset starts that attempt at step 1.
	 */
	static final void handleConnectionLost(int dummy) {
		if (LocRegistry.connection != null) {
			LocRegistry.connection.close(true);
			LocRegistry.connection = null;
		}
		SceneCache.setState((byte) 0, 40);
		ToolkitModel.reset(-72);
	}
	private ImageConsumer consumer;
	private Image image;

	final void initialize(Canvas canvas, int check) {
		this.width = canvas.getSize().width;
		this.height = canvas.getSize().height;
		this.pixels = new int[this.width * this.height];
		this.colorModel = new DirectColorModel(32, 0xff0000, 0xff00, 0xff);
		this.image = canvas.createImage(this);
		// The first frame must reach the image before it can be drawn.
		sendPixels(0, 0, this.width, this.height);
		canvas.prepareImage(this.image, this);
		sendPixels(0, 0, this.width, this.height);
		canvas.prepareImage(this.image, this);
		sendPixels(0, 0, this.width, this.height);
		canvas.prepareImage(this.image, this);
	}

	final void draw(Graphics graphics, int x, byte check, int y) {
		sendPixels(0, 0, this.width, this.height);
		graphics.drawImage(this.image, x, y, this);
	}

	final void drawRegion(int width, int check, Graphics graphics, int y, int x, int height) {
		sendPixels(x, y, width, height);
		Graphics clipped = graphics.create();
		clipped.clipRect(x, y, width, height);
		clipped.drawImage(this.image, 0, 0, this);
		clipped.dispose();
	}

	private final synchronized void sendPixels(int x, int y, int width, int height) {
		if (this.consumer != null) {
			this.consumer.setPixels(x, y, width, height, this.colorModel, this.pixels, x + y * this.width, this.width);
			this.consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
		}
	}

	public final synchronized void addConsumer(ImageConsumer consumer) {
		this.consumer = consumer;
		consumer.setDimensions(this.width, this.height);
		consumer.setProperties(null);
		consumer.setColorModel(this.colorModel);
		consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
	}

	public final synchronized boolean isConsumer(ImageConsumer consumer) {
		return this.consumer == consumer;
	}

	public final synchronized void removeConsumer(ImageConsumer consumer) {
		if (this.consumer == consumer)
			this.consumer = null;
	}

	public final void startProduction(ImageConsumer consumer) {
		addConsumer(consumer);
	}

	public final void requestTopDownLeftRightResend(ImageConsumer consumer) {
	}

	public final boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
		return true;
	}

	// call counters, zeroed by ParamTable.resetState
	static int updateCounter;
	static int notifyCounter;
	static int writeCounter;
	static int extractCounter;
	static int joinCounter;
	static int zoomCounter;
	static int openAltCounter;
	static int loadCounter;
	static int queryCounter;
	static int markCounter;
	static int tickCounter;
	static int readCounter;
}
