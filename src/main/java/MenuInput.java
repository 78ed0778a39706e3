/**
 * The menu's input step, run once a tick in game state 30 (GameTick.updateGameTick, before the
 * queued component scripts run). It first passes the mouse over the open root interface
 * (client.processWidgets, which adds the component and game-view rows while the menu is closed),
 * then takes this tick's press (SceneUtil.spriteCache): a right press opens the menu at the mouse, a
 * left press runs the top row, and any press while the menu is open runs the row under the mouse
 * (or none, outside the rows) and closes it. Rows run through SoundMixer.handleEvent.
 */
final class MenuInput {

	static final void process() {
		// A new menu pass: ClientHelper.buildMenu lists each mob once per pass (MenuState.menuCycle).
		MenuState.menuCycle++;
		if (BaseScene.layerIndex != -1 && Widgets.groups[BaseScene.layerIndex] != null) {
			client.processWidgets(Widgets.groups[BaseScene.layerIndex], -1, 0, 0, Skeleton.canvasWidth, Skeleton.canvasHeight, 0, 0,
					Projectile.mouse.getX((byte) -106), Projectile.mouse.getY(58));
		}
		TextInputHandler click = SceneUtil.spriteCache;
		if (click == null) {
			return;
		}
		int x = click.getMValue(9);
		int y = click.getState((byte) -87);
		if (MenuOption.visible) {
			MenuEntry chosen = rowAt(x, y);
			MenuOption.visible = false;
			BlurEffect.markVisible(SceneLocLoader.menuY, 112, SceneLocLoader.auxCountB, SceneLocLoader.menuHeight, SceneLocLoader.lastValue);
			SoundMixer.handleEvent((byte) -62, chosen);
			return;
		}
		int button = click.getFrame(89);
		if (button == 0) {
			// The last row added is the top one (InputHandler.drawOverlay lays the rows out from the bottom up).
			SoundMixer.handleEvent((byte) -62, (MenuEntry) MenuState.entries.removeLast(63));
		} else if (button == 1 && Cache.count > 1) {
			// Sized as CachedFile.refreshItems sizes it (which also drops the component rows, for a closed interface):
			// the widest of the header and the rows plus 8, and 16 a row plus the margin.
			int width = Mixer.font.stringWidth(-102, Panel.texts.get((byte) 108, LocalizedText.language));
			for (MenuEntry entry = (MenuEntry) MenuState.entries.advanceFirst((byte) 61); entry != null; entry = (MenuEntry) MenuState.entries.nextCursor(47)) {
				width = Math.max(width, SceneSettings.measureTextWidth(2, entry));
			}
			SceneLocLoader.lastValue = 8 + width;
			SceneLocLoader.menuHeight = Cache.count * 16 + (WidgetLayer.disabled ? 26 : 22);
			// The box is centred on the mouse across and starts at it downwards, kept inside the canvas.
			SceneLocLoader.auxCountB = Math.max(0, Math.min(x - SceneLocLoader.lastValue / 2, Skeleton.canvasWidth - SceneLocLoader.lastValue));
			SceneLocLoader.menuY = Math.max(0, Math.min(y, Skeleton.canvasHeight - SceneLocLoader.menuHeight));
			MenuOption.visible = true;
		}
	}

	/**
	 * The row under x, y in the open box, or null: the same bands InputHandler.drawOverlay
	 * highlights (the first row added at the bottom, 16 pixels each below the 20 pixel header).
	 */
	static final MenuEntry rowAt(int x, int y) {
		if (x <= SceneLocLoader.auxCountB || x >= SceneLocLoader.auxCountB + SceneLocLoader.lastValue) {
			return null;
		}
		int row = 0;
		for (MenuEntry entry = (MenuEntry) MenuState.entries.advanceFirst((byte) 61); entry != null; entry = (MenuEntry) MenuState.entries.nextCursor(47)) {
			int rowY = SceneLocLoader.menuY + 20 + 13 + 16 * (Cache.count - 1 - row);
			row++;
			if (rowY - 13 < y && y < rowY + 4) {
				return entry;
			}
		}
		return null;
	}
}
