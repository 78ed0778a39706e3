/*
 * Opens the context menu with a recorded mouse press, checks which entry each row position hits,
 * then closes the menu with a press on a row. The font must be loaded because the menu's size
 * depends on text widths.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MenuInputTest {

	/**
	 * A right press opens the menu at the mouse with the last added row on top, and a press on a
	 * row closes it again.
	 */
	@Test
	public void rightPressOpensTheMenuAndAPressOnARowClosesIt() throws Exception {
		File folder = Files.createTempDirectory("menu").toFile();
		SmallWorld world = new SmallWorld();
		FontsBuilder.add(world);
		CacheWriter.write(world, folder);
		Mixer.font = FontMetricsLoader.load((byte) 0, GameThread.groupId, FontDrawTest.archive(folder, FontsBuilder.FONT_ARCHIVE));
		// The canvas size bounds where the menu may be placed.
		Skeleton.canvasWidth = 765;
		Skeleton.canvasHeight = 503;
		MenuOption.visible = false;
		CommandNode.sendPacket(0);
		ChatSender.addMenuEntry(3, 60, 0, false, "", (byte) -65, "", -1, 1L, false);
		// The entry just added is taken from the tail of the entries list so the row lookups below
		// can be checked by identity.
		MenuEntry option = (MenuEntry) MenuState.entries.removeLast(63);

		// Button 1 at (200, 100) is the right press that opens the menu.
		SceneUtil.spriteCache = Mouse.record(1, 200, 100);
		MenuInput.process();
		assertTrue(MenuOption.visible);
		assertTrue(SceneLocLoader.auxCountB < 200 && 200 < SceneLocLoader.auxCountB + SceneLocLoader.lastValue);
		// Rows start below a 20-pixel header and are 16 pixels tall, and the +8 aims at a row's
		// middle. The first row holds the added entry and the second the cancel entry, while y + 5
		// falls in the header and hits no row.
		assertSame(option, MenuInput.rowAt(200, SceneLocLoader.menuY + 20 + 8));
		assertSame(MenuState.cancelEntry, MenuInput.rowAt(200, SceneLocLoader.menuY + 20 + 16 + 8));
		assertNull(MenuInput.rowAt(200, SceneLocLoader.menuY + 5));

		// A button-0 press on the cancel row's middle closes the menu.
		SceneUtil.spriteCache = Mouse.record(0, 200, SceneLocLoader.menuY + 20 + 16 + 8);
		MenuInput.process();
		assertFalse(MenuOption.visible);
	}
}
