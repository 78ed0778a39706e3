import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The mouse listener on the canvas. The event thread records the pointer and queues presses
 * (and moves, when asked for); poll, once per tick, hands them over to the game thread, which
 * reads the position and held button as of that poll and the events with nextClick.
 */
final class Mouse implements MouseListener, MouseMotionListener, FocusListener {

	private static final int QUEUE_SIZE = 128;


	private final boolean queueMoves;
	private int currentX = -1;
	private int currentY = -1;
	private int currentButtons = 0;
	private int x = -1;
	private int y = -1;
	private int buttons = 0;
	private final TextInputHandler[] pending = new TextInputHandler[QUEUE_SIZE];
	private int pendingCount = 0;
	private TextInputHandler[] events = new TextInputHandler[QUEUE_SIZE];
	private int eventCount = 0;
	private int eventIndex = 0;

	private Mouse(boolean queueMoves) {
		this.queueMoves = queueMoves;
	}

	/**
	 * A new mouse attached to the component (client.java's nk.a on the canvas, which is
	 * WidgetDefinition.createRenderer). With queueMoves, moves are queued too, as events with
	 * button -1.
	 */
	Mouse(Component component, boolean queueMoves) {
		this(queueMoves);
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
		component.addFocusListener(this);
	}

	/**
	 * Called once per tick: takes the pointer and buttons as they are now, and the events queued
	 * since the last call become the ones nextClick returns.
	 */
	final synchronized void poll(byte check) {
		this.x = this.currentX;
		this.y = this.currentY;
		this.buttons = this.currentButtons;
		this.events = new TextInputHandler[QUEUE_SIZE];
		System.arraycopy(this.pending, 0, this.events, 0, this.pendingCount);
		this.eventCount = this.pendingCount;
		this.eventIndex = 0;
		for (int i = 0; i < this.pendingCount; i++) {
			this.pending[i] = null;
		}
		this.pendingCount = 0;
	}

	/**
	 * The next event of this tick, or null once all are read.
	 */
	final synchronized TextInputHandler nextClick(byte check) {
		if (this.eventIndex >= this.eventCount) {
			return null;
		}
		return this.events[this.eventIndex++];
	}

	final synchronized int getX(byte check) {
		return this.x;
	}

	final synchronized int getY(int check) {
		return this.y;
	}

	/**
	 * Whether the left button was held at the last poll.
	 */
	final synchronized boolean isHeld(int check) {
		return (this.buttons & 1) != 0;
	}

	private final void queue(int button, int eventX, int eventY) {
		if (this.pendingCount < QUEUE_SIZE) {
			this.pending[this.pendingCount++] = record(button, eventX, eventY);
		}
	}

	/** An event record: button (getFrame; -1 a move), x (getMValue), y (getState), time (getTimestamp). */
	static final TextInputHandler record(int button, int x, int y) {
		TextInputHandler event = new TextInputHandler();
		event.pendingState = button;
		event.mValue = x;
		event.stateValue = y;
		event.timestamp = ClockSource.now(-27580);
		return event;
	}

	private static final int buttonOf(MouseEvent event) {
		if (event.getButton() == MouseEvent.BUTTON3 || event.isMetaDown()) {
			return 1;
		}
		if (event.getButton() == MouseEvent.BUTTON2) {
			return 2;
		}
		return 0;
	}

	public final synchronized void mousePressed(MouseEvent event) {
		int button = buttonOf(event);
		this.currentX = event.getX();
		this.currentY = event.getY();
		this.currentButtons |= 1 << button;
		this.queue(button, this.currentX, this.currentY);
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	public final synchronized void mouseReleased(MouseEvent event) {
		this.currentX = event.getX();
		this.currentY = event.getY();
		this.currentButtons &= ~(1 << buttonOf(event));
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	public final synchronized void mouseMoved(MouseEvent event) {
		this.currentX = event.getX();
		this.currentY = event.getY();
		if (this.queueMoves) {
			this.queue(-1, this.currentX, this.currentY);
		}
	}

	public final void mouseDragged(MouseEvent event) {
		this.mouseMoved(event);
	}

	/**
	 * Leaving the canvas puts the pointer off it, at -1, -1.
	 */
	public final synchronized void mouseExited(MouseEvent event) {
		this.currentX = -1;
		this.currentY = -1;
	}

	public final synchronized void mouseEntered(MouseEvent event) {
		this.currentX = event.getX();
		this.currentY = event.getY();
	}

	public final void mouseClicked(MouseEvent event) {
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	public final void focusGained(FocusEvent event) {
	}

	/**
	 * A button released while the canvas had no focus never reports it, so all count as up.
	 */
	public final synchronized void focusLost(FocusEvent event) {
		this.currentButtons = 0;
	}
}
