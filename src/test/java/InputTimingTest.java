/*
 * Checks the clock source and the keyboard's handoff of key events. Presses and releases are held
 * until poll, then read in order by nextEvent, with Java key codes translated to the client's
 * codes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class InputTimingTest {

	@Test
	public void clockFollowsSystemTimeAndNeverRunsBack() {
		long before = System.currentTimeMillis();
		long first = ClockSource.now(-27580);
		AmountQueue.push(5L, (byte) 98);
		// The second read must be at least 5 ms past the first across the AmountQueue.push(5L,
		// ...) call.
		long second = ClockSource.now(-27580);
		assertTrue(first >= before);
		assertTrue(second - first >= 5L);
	}

	@Test
	public void keyPressesReachTheGameThreadAfterPoll() {
		Canvas canvas = new Canvas();
		Keyboard keyboard = PlayerEntity.createRenderer(canvas, (byte) 91);
		keyboard.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		keyboard.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_V, 'v'));
		// Pressed keys are not readable until the next poll.
		assertNull(keyboard.nextEvent((byte) -86));
		keyboard.poll(1);
		// Control becomes client code 82 and V becomes 67; the typed char 'v' travels with the
		// press.
		assertTrue(keyboard.isKeyDown(false, 82));
		KeyPress control = keyboard.nextEvent((byte) -86);
		assertEquals(82, control.getKeyCode(54));
		KeyPress v = keyboard.nextEvent((byte) -86);
		assertEquals(67, v.getKeyCode(54));
		assertEquals('v', v.getKeyChar((byte) -100));
		// Type 0 is a press, and type 1, read after the release below, is a release.
		assertEquals(0, v.getType(-14977));
		assertNull(keyboard.nextEvent((byte) -86));
		keyboard.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		// The down state drops at once on release, but the release event itself only comes out
		// after the following poll.
		assertFalse(keyboard.isKeyDown(false, 82));
		keyboard.poll(1);
		assertEquals(1, keyboard.nextEvent((byte) -86).getType(-14977));
	}
}
