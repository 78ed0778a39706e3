import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * The camera keys through the game tick (GameTick.updateGameTick): a held arrow key eases the
 * camera's turn speed (here the pitch's, CachedFile.resetDisplay), which GameCamera.updateCamera
 * then applies; once the key is up the speed dies away.
 */
public class CameraKeysTest {
	@Test
	public void aHeldUpKeyTurnsThePitch() {
		Canvas canvas = new Canvas();
		KeyboardHolder.keyboard = PlayerEntity.createRenderer(canvas, (byte) 91);
		StateManager.cachedModel = new PixelRenderer(canvas, null, 0);
		ClientState.textBuffer.setKeys(new int[4], -30);
		ModelDefinition.reported = true;
		SceneCache.ticks = 30;
		Mixer.turnSpeed = 0.0F;
		KeyboardHolder.keyboard.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		GameTick.updateGameTick((byte) -105);
		// halfway from 0 toward the key's 12, and the turn is to be sent to the server
		assertEquals(6.0F, Mixer.turnSpeed, 0.0F);
		assertTrue(CameraYaw.moved);
		KeyboardHolder.keyboard.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		GameTick.updateGameTick((byte) -105);
		assertEquals(3.0F, Mixer.turnSpeed, 0.0F);
	}
}
