/*
 * The small world's fonts and loading sprites (a stand-in, outside the client): the three fonts of
 * loading stage 100 (LayoutManager.apply), each a metrics file in the font archive (13, the layout
 * of FontMetricsLoader.decode) and its 256 glyph images in the sprite archive (8, Sprite's layout),
 * drawn with java.awt; and blank placeholders for the title background and logo (BaseScene) and the
 * sprite groups of loading stage 120 (NodeCache.loadArrays), at the group ids FontGroups.setGroupIds and ResourceLinks.setSpriteGroups set.
 */

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;

final class FontsBuilder {

	static final int FONT_ARCHIVE = 13;
	static final int SPRITE_ARCHIVE = 8;
	/** Frames in each placeholder group: enough for the largest frame index loading reads. */
	static final int PLACEHOLDER_FRAMES = 16;
	static final int PLACEHOLDER_SIZE = 16;

	static void add(SmallWorld world) {
		FontGroups.setGroupIds(0, null);
		ResourceLinks.setSpriteGroups(0, null);
		font(world, MapBounds.archiveKey, new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		font(world, GameThread.groupId, new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		font(world, EntityMover.archiveKey, new Font(Font.SANS_SERIF, Font.BOLD, 12));
		int[] placeholders = { TitleSprites.backgroundId, WidgetLayer.lastIndex, SpriteGroupIds.spriteGroup,
				Dialog.spriteGroup, JobState.spriteGroup, SpriteGroupRefs.spriteGroup, MapTile.spriteGroup,
				ImageCache.spriteGroup, Terrain.spriteGroup, ByteStream.spriteGroup, WorldListState.sizeCount,
				MapRegionLoader2.purgeCallCount, ObjectDefinition.unusedCount2, SpriteGroupKeys.spriteGroup,
				LayerRenderer.frameCount, ResourceCache.spriteGroup, GameLoader.spriteGroup, SpriteIds.groupId,
				SceneHelper.sceneCounter, QueuedUpdate.groupId, Options.menuGroup, LoadingScreen.fadeLevel };
		for (int group : placeholders)
			world.put(SPRITE_ARCHIVE, group, 0, blank(PLACEHOLDER_FRAMES, PLACEHOLDER_SIZE, PLACEHOLDER_SIZE));
	}

	/** One font: its metrics (font archive) and glyphs (sprite archive) under group id. */
	static void font(SmallWorld world, int id, Font font) {
		world.put(FONT_ARCHIVE, id, 0, metrics(font));
		world.put(SPRITE_ARCHIVE, id, 0, glyphs(font));
	}

	private static java.awt.FontMetrics awtMetrics(Font font) {
		Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		graphics.setFont(font);
		java.awt.FontMetrics metrics = graphics.getFontMetrics();
		graphics.dispose();
		return metrics;
	}

	/** Glyph code's character: the byte in cp1252, or none for a control code. */
	private static String glyph(int code) {
		if (code < 32 || code == 127)
			return "";
		String text = new String(new byte[] { (byte) code }, Charset.forName("windows-1252"));
		return text.equals("\ufffd") ? "" : text;
	}

	/** The metrics file (FontMetricsLoader.decode): ascent, descent, baseHeight, height, advances, no kerning. */
	static byte[] metrics(Font font) {
		java.awt.FontMetrics awt = awtMetrics(font);
		ByteStream out = new ByteStream(8 + FontMetricsLoader.GLYPH_COUNT);
		out.writeByte(awt.getAscent(), true);
		out.writeByte(awt.getDescent(), true);
		// glyph images start at the top of the line, so the baseline lies ascent below it
		out.writeByte(awt.getAscent(), true);
		out.writeByte(awt.getAscent() + awt.getDescent(), true);
		for (int code = 0; code < FontMetricsLoader.GLYPH_COUNT; code++)
			out.writeByte(awt.stringWidth(glyph(code)), true);
		out.writeShort(0, 0);
		return java.util.Arrays.copyOf(out.data, out.position);
	}

	/** The 256 glyph images, each as wide as its advance and as high as the line; ink is palette entry 1. */
	static byte[] glyphs(Font font) {
		java.awt.FontMetrics awt = awtMetrics(font);
		int height = awt.getAscent() + awt.getDescent();
		int count = FontMetricsLoader.GLYPH_COUNT;
		int[] widths = new int[count];
		int[] heights = new int[count];
		byte[][] pixels = new byte[count][];
		for (int code = 0; code < count; code++) {
			String text = glyph(code);
			widths[code] = awt.stringWidth(text);
			heights[code] = widths[code] == 0 ? 0 : height;
			pixels[code] = new byte[widths[code] * heights[code]];
			if (widths[code] == 0)
				continue;
			BufferedImage image = new BufferedImage(widths[code], height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			graphics.setFont(font);
			graphics.drawString(text, 0, awt.getAscent());
			graphics.dispose();
			for (int y = 0; y < height; y++)
				for (int x = 0; x < widths[code]; x++)
					if ((image.getRGB(x, y) >>> 24) >= 128)
						pixels[code][x + y * widths[code]] = 1;
		}
		return sprites(new int[] { 0, 0xffffff }, widths, heights, pixels);
	}

	/** count transparent frames of width by height. */
	static byte[] blank(int count, int width, int height) {
		int[] widths = new int[count];
		int[] heights = new int[count];
		byte[][] pixels = new byte[count][];
		for (int frame = 0; frame < count; frame++) {
			widths[frame] = width;
			heights[frame] = height;
			pixels[frame] = new byte[width * height];
		}
		return sprites(new int[] { 0 }, widths, heights, pixels);
	}

	/**
	 * A sprite file in Sprite.decode's layout: each frame's flag byte (0: rows, no alpha) and
	 * palette indices, the palette from entry 1 (three bytes each), the canvas width and height,
	 * the palette size less one, the frames' x offsets, y offsets, widths and heights, and the
	 * frame count. Frames sit at the canvas's top left.
	 */
	static byte[] sprites(int[] palette, int[] widths, int[] heights, byte[][] pixels) {
		int count = widths.length;
		int size = 0;
		int canvasWidth = 0;
		int canvasHeight = 0;
		for (int frame = 0; frame < count; frame++) {
			size += 1 + pixels[frame].length;
			canvasWidth = Math.max(canvasWidth, widths[frame]);
			canvasHeight = Math.max(canvasHeight, heights[frame]);
		}
		ByteStream out = new ByteStream(size + palette.length * 3 + 7 + count * 8);
		for (int frame = 0; frame < count; frame++) {
			out.writeByte(0, true);
			out.writeBytes((byte) 0, pixels[frame], 0, pixels[frame].length);
		}
		for (int entry = 1; entry < palette.length; entry++) {
			out.writeByte(palette[entry] >> 16, true);
			out.writeByte(palette[entry] >> 8, true);
			out.writeByte(palette[entry], true);
		}
		out.writeShort(canvasWidth, 0);
		out.writeShort(canvasHeight, 0);
		out.writeByte(palette.length - 1, true);
		for (int frame = 0; frame < count; frame++)
			out.writeShort(0, 0);
		for (int frame = 0; frame < count; frame++)
			out.writeShort(0, 0);
		for (int frame = 0; frame < count; frame++)
			out.writeShort(widths[frame], 0);
		for (int frame = 0; frame < count; frame++)
			out.writeShort(heights[frame], 0);
		out.writeShort(count, 0);
		return java.util.Arrays.copyOf(out.data, out.position);
	}
}
