import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The keyboard listener on the canvas. The event thread queues presses and releases; poll, once
 * per tick, hands them over to the game thread, which reads them with nextEvent and asks
 * isKeyDown for keys held.
 */
final class Keyboard implements KeyListener, FocusListener {

	/**
	 * Java key codes (KeyEvent.VK_*) to the program's key codes, -1 for keys it ignores. The
	 * program's codes follow the keys' places: F1-F12 are 1-12, escape 13, the digit row 16-25,
	 * the letter rows from 32, 48 and 64 (Q, A and Z first), tab 80, shift 81, control 82, space
	 * 83, enter 84, backspace 85, alt 86, the arrows 96-99 (left, right, up, down), insert 100,
	 * delete 101, home 102, end 103, page down 104 and page up 105 (TextInputHandler's console
	 * keys, and 66 and 67 for C and V with control held).
	 */
	static final int[] keyCodes = new int[521];

	static {
		for (int i = 0; i < keyCodes.length; i++) {
			keyCodes[i] = -1;
		}
		for (int i = 0; i < 12; i++) {
			keyCodes[KeyEvent.VK_F1 + i] = 1 + i;
		}
		keyCodes[KeyEvent.VK_ESCAPE] = 13;
		String digits = "1234567890";
		for (int i = 0; i < digits.length(); i++) {
			keyCodes[digits.charAt(i)] = 16 + i;
		}
		String[] rows = { "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM" };
		for (int row = 0; row < rows.length; row++) {
			for (int i = 0; i < rows[row].length(); i++) {
				keyCodes[rows[row].charAt(i)] = 32 + 16 * row + i;
			}
		}
		keyCodes[KeyEvent.VK_TAB] = 80;
		keyCodes[KeyEvent.VK_SHIFT] = 81;
		keyCodes[KeyEvent.VK_CONTROL] = 82;
		keyCodes[KeyEvent.VK_SPACE] = 83;
		keyCodes[KeyEvent.VK_ENTER] = 84;
		keyCodes[KeyEvent.VK_BACK_SPACE] = 85;
		keyCodes[KeyEvent.VK_ALT] = 86;
		keyCodes[KeyEvent.VK_LEFT] = 96;
		keyCodes[KeyEvent.VK_RIGHT] = 97;
		keyCodes[KeyEvent.VK_UP] = 98;
		keyCodes[KeyEvent.VK_DOWN] = 99;
		keyCodes[KeyEvent.VK_INSERT] = 100;
		keyCodes[KeyEvent.VK_DELETE] = 101;
		keyCodes[KeyEvent.VK_HOME] = 102;
		keyCodes[KeyEvent.VK_END] = 103;
		keyCodes[KeyEvent.VK_PAGE_DOWN] = 104;
		keyCodes[KeyEvent.VK_PAGE_UP] = 105;
	}

	private static final int QUEUE_SIZE = 128;

	static int createCount;

	private final boolean[] held = new boolean[112];
	private final KeyPress[] pending = new KeyPress[QUEUE_SIZE];
	private int pendingCount = 0;
	private KeyPress[] events = new KeyPress[QUEUE_SIZE];
	private int eventCount = 0;
	private int eventIndex = 0;

	/**
	 * Attaches the new keyboard to the component. PlayerEntity.createRenderer (client.java's wn.a,
	 * on the canvas) builds it.
	 */
	Keyboard(Component component) {
		createCount++;
		component.addKeyListener(this);
		component.addFocusListener(this);
	}

	/**
	 * Called once per tick: the events queued since the last call become the ones nextEvent
	 * returns, and those not read last tick are dropped.
	 */
	final synchronized void poll(int check) {
		this.events = new KeyPress[QUEUE_SIZE];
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
	final synchronized KeyPress nextEvent(byte check) {
		if (this.eventIndex >= this.eventCount) {
			return null;
		}
		return this.events[this.eventIndex++];
	}

	/**
	 * Whether the key with the program's code is held down now (81 shift, 82 control, 86 alt).
	 */
	final synchronized boolean isKeyDown(boolean check, int keyCode) {
		if (keyCode < 0 || keyCode >= this.held.length) {
			return false;
		}
		return this.held[keyCode];
	}

	private final void queue(int type, int keyCode, char keyChar) {
		if (this.pendingCount < QUEUE_SIZE) {
			Pathfinder event = new Pathfinder();
			event.value = type;
			event.offset = keyCode;
			event.marker = keyChar;
			event.timestamp = ClockSource.now(-27580);
			// Only an event with a key code can be reported by its code.
			event.enabled = keyCode >= 0;
			this.pending[this.pendingCount++] = event;
		}
	}

	private static final int translate(int javaKeyCode) {
		if (javaKeyCode < 0 || javaKeyCode >= keyCodes.length) {
			return -1;
		}
		return keyCodes[javaKeyCode];
	}

	private static final char typedChar(KeyEvent event) {
		char c = event.getKeyChar();
		if (c == KeyEvent.CHAR_UNDEFINED || c < 32 || c == 127) {
			return 0;
		}
		return c;
	}

	public final synchronized void keyPressed(KeyEvent event) {
		int keyCode = translate(event.getKeyCode());
		if (keyCode >= 0 && keyCode < this.held.length) {
			this.held[keyCode] = true;
		}
		char keyChar = typedChar(event);
		if (keyCode >= 0 || keyChar != 0) {
			this.queue(0, keyCode, keyChar);
		}
		event.consume();
	}

	public final synchronized void keyReleased(KeyEvent event) {
		int keyCode = translate(event.getKeyCode());
		if (keyCode >= 0 && keyCode < this.held.length) {
			this.held[keyCode] = false;
			this.queue(1, keyCode, (char) 0);
		}
		event.consume();
	}

	public final void keyTyped(KeyEvent event) {
		event.consume();
	}

	public final void focusGained(FocusEvent event) {
	}

	/**
	 * Keys released while the canvas had no focus never report it, so all count as up.
	 */
	public final synchronized void focusLost(FocusEvent event) {
		for (int i = 0; i < this.held.length; i++) {
			if (this.held[i]) {
				this.held[i] = false;
				this.queue(1, i, (char) 0);
			}
		}
	}
}
