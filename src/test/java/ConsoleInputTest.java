/*
 * Drives the console's input line and star field through TextInputHandler.processInput. Key
 * presses are queued into CameraController.keyEvents, which processInput consumes and leaves
 * empty. The date formatter is checked against two fixed instants.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class ConsoleInputTest {

	/**
	 * Presses the keys on a fresh keyboard, polls once so they become readable, then drains them
	 * in order into CameraController.keyEvents and its count, where processInput reads them.
	 */
	private static void queueKeys(Canvas canvas, int... javaKeys) {
		Keyboard keyboard = PlayerEntity.createRenderer(canvas, (byte) 91);
		KeyboardHolder.keyboard = keyboard;
		for (int key : javaKeys) {
			keyboard.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, key, KeyEvent.CHAR_UNDEFINED));
		}
		// Before poll, nextEvent returns nothing, so the drain below would find no keys without
		// this call.
		keyboard.poll(1);
		CameraController.keyEventCount = 0;
		KeyPress press;
		while ((press = keyboard.nextEvent((byte) -86)) != null) {
			CameraController.keyEvents[CameraController.keyEventCount++] = press;
		}
	}

	@Test
	public void dateIsFormattedInGmtWithPaddedFields() {
		assertEquals("Thu, 01-Jan-1970 00:00:00 GMT", TextInputHandler.formatDate((byte) -100, 0L));
		// 10^12 ms after the epoch is 2001-09-09 01:46:40 GMT, so this covers single-digit fields
		// that need a leading zero.
		assertEquals("Sun, 09-Sep-2001 01:46:40 GMT", TextInputHandler.formatDate((byte) -100, 1000000000000L));
	}

	@Test
	public void editingKeysChangeTheInputLineAtTheCursor() {
		// The star arrays are set even here because processInput steps the stars on every call,
		// with or without keys.
		TextInputHandler.starX = new int[100];
		TextInputHandler.starY = new int[100];
		TextInputHandler.starBrightness = new int[100];
		TextInputHandler.starActive = new boolean[100];
		TextInputHandler.inputText = "abcd";
		TextInputHandler.cursorPos = 2;
		Canvas canvas = new Canvas();
		// backspace removes 'b', delete removes 'c', home then end move the cursor
		queueKeys(canvas, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_DELETE, KeyEvent.VK_HOME);
		// Trace from "abcd" with the cursor at 2: backspace gives "acd" with the cursor at 1,
		// delete gives "ad" with the cursor still at 1, and home moves it to 0.
		TextInputHandler.processInput(true);
		assertEquals("ad", TextInputHandler.inputText);
		assertEquals(0, TextInputHandler.cursorPos);
		assertEquals(0, CameraController.keyEventCount);
		// End puts the cursor at 2, the length of "ad", and left brings it back to 1.
		queueKeys(canvas, KeyEvent.VK_END, KeyEvent.VK_LEFT);
		TextInputHandler.processInput(true);
		assertEquals(1, TextInputHandler.cursorPos);
	}

	@Test
	public void starsFadeInAndOutOverA207CallCycle() {
		TextInputHandler.starX = new int[100];
		TextInputHandler.starY = new int[100];
		TextInputHandler.starBrightness = new int[100];
		TextInputHandler.starActive = new boolean[100];
		TextInputHandler.starBrightness[0] = 100;
		TextInputHandler.starActive[0] = true;
		CameraController.keyEventCount = 0;
		// Each call raises an active star's brightness by one, so three calls take it from 100 to
		// 103.
		for (int call = 0; call < 3; call++) {
			TextInputHandler.processInput(true);
		}
		// 100 -> 103 and past 102 it turns to fading
		assertEquals(103, TextInputHandler.starBrightness[0]);
		assertTrue(!TextInputHandler.starActive[0]);
		// Fading from 103 one step per call reaches -1 on the 104th call, and that is when the
		// star is reset.
		for (int call = 0; call < 104; call++) {
			TextInputHandler.processInput(true);
		}
		// below zero it restarts at brightness 0 in a new place inside the console area
		assertEquals(0, TextInputHandler.starBrightness[0]);
		assertTrue(TextInputHandler.starActive[0]);
		assertTrue(TextInputHandler.starY[0] >= 0 && TextInputHandler.starY[0] < 350);
	}
}
