import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Holder of cache archive 18 (client.java rb.b), whose checksum the login block sends, and of
 * client.java's other rb statics: the loading box that client.draw draws with java.awt while no
 * toolkit exists yet (states 0 and 5), the bar colour of each game, and the stage-120 sprite ids.
 */
final class ResourceLinks {
	static Archive archive;

	/**
	 * The statics reset of client.resetStatics (client.java's rb.a): drops cache archive 18 (rb.b). The code is not used.
	 */
	static final void clearArchive(int code) {
		archive = null;
	}

	/** The bar colour of each game; game 0's and game 1's frame colours (MapTileProcessor.colors). */
	static Color[] barColours = {new Color(9179409), new Color(16777215)};

	/**
	 * Loading stage 30: sets the ids of the sprite groups that NodeCache.loadArrays loads at stage
	 * 120. This project's own layout numbers them from 5, after the fonts and title sprites
	 * (FontGroups.setGroupIds), in the order loadArrays loads them. The dummy is not used.
	 */
	static final void setSpriteGroups(int dummy, Archive sprites) {
		int id = 5;
		SpriteGroupIds.spriteGroup = id++;
		Dialog.spriteGroup = id++;
		JobState.spriteGroup = id++;
		SpriteGroupRefs.spriteGroup = id++;
		MapTile.spriteGroup = id++;
		ImageCache.spriteGroup = id++;
		Terrain.spriteGroup = id++;
		ByteStream.spriteGroup = id++;
		WorldListState.sizeCount = id++;
		MapRegionLoader2.purgeCallCount = id++;
		ObjectDefinition.unusedCount2 = id++;
		SpriteGroupKeys.spriteGroup = id++;
		LayerRenderer.frameCount = id++;
		ResourceCache.spriteGroup = id++;
		GameLoader.spriteGroup = id++;
		// The right-click menu's border sprites (InputHandler.drawOverlay): header tile, top corner, side, bottom, bottom corner.
		SpriteIds.groupId = id++;
		SceneHelper.sceneCounter = id++;
		QueuedUpdate.groupId = id++;
		Options.menuGroup = id++;
		LoadingScreen.fadeLevel = id++;
	}

	/**
	 * Draws the loading box on the canvas: a frame in the frame colour, the bar filled to percent
	 * in the bar colour, and the text centred on it in the text colour. With redraw the canvas is
	 * cleared first. The last flag is not used.
	 */
	static final void drawLoadingBox(Color bar, Color textColour, int percent, Color frame, String text, boolean redraw, boolean flag) {
		Graphics graphics = CachedTile.canvas.getGraphics();
		if (graphics == null) {
			return;
		}
		try {
			int width = Skeleton.canvasWidth;
			int height = Skeleton.canvasHeight;
			if (redraw) {
				graphics.setColor(Color.black);
				graphics.fillRect(0, 0, width, height);
			}
			int x = width / 2 - 152;
			int y = height / 2 - 18;
			graphics.setColor(frame);
			graphics.drawRect(x, y, 303, 33);
			graphics.setColor(bar);
			graphics.fillRect(x + 2, y + 2, percent * 3, 30);
			graphics.setColor(Color.black);
			graphics.fillRect(x + 2 + percent * 3, y + 2, 300 - percent * 3, 30);
			if (text != null) {
				graphics.setFont(new Font("Helvetica", Font.BOLD, 13));
				FontMetrics metrics = graphics.getFontMetrics();
				graphics.setColor(textColour);
				graphics.drawString(text, (width - metrics.stringWidth(text)) / 2, y + 22);
			}
		} finally {
			graphics.dispose();
		}
	}
}
