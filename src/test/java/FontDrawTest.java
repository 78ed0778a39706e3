/*
 * Draws text with a font written into a temporary cache folder and compares the pixels with an
 * image built from the glyph sprites. The archive helper reads the written folder straight off
 * disk, and other tests reuse it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.Test;

public class FontDrawTest {

	/** Archive id of a cache folder that CacheWriter wrote, read straight from its files. */
	static Archive archive(File folder, int id) throws Exception {
		// Group 255 holds each archive's index container, stored in the file named by the archive
		// id.
		byte[] container = Files.readAllBytes(new File(folder, "255/" + id).toPath());
		CRC32 crc = new CRC32();
		crc.update(container);
		// The expected checksum is the CRC32 of the very bytes being passed, so it always matches.
		ArchiveIndex index = new ArchiveIndex(container, (int) crc.getValue());
		// The loader serves the one index and reads each group from folder/id/group. A missing
		// file yields null, and every group reports status 100.
		return new Archive(new BaseLoader() {
			ArchiveIndex getTrack(int dummy) {
				return index;
			}

			byte[] getData(int group, int option) {
				try {
					return Files.readAllBytes(new File(folder, id + "/" + group).toPath());
				} catch (Exception missing) {
					return null;
				}
			}

			int getStatus(int dummy, int group) {
				return 100;
			}
		}, false, 0);
	}

	/**
	 * A string drawn with a font of the small world inks exactly its glyphs' pixels, from its x
	 * to its width and nowhere else.
	 */
	@Test
	public void stringInksItsGlyphsAndNothingPastItsWidth() throws Exception {
		File folder = Files.createTempDirectory("fonts").toFile();
		SmallWorld world = new SmallWorld();
		FontsBuilder.add(world);
		CacheWriter.write(world, folder);
		// The font group id is taken from GameThread.groupId and used for both the metrics and the
		// glyph sprites.
		int font = GameThread.groupId;
		FontMetrics metrics = FontMetricsLoader.load((byte) 0, font, archive(folder, FontsBuilder.FONT_ARCHIVE));
		Sprite[] glyphs = Sprite.loadFrames(archive(folder, FontsBuilder.SPRITE_ARCHIVE), font, 0);

		Canvas canvas = new Canvas();
		canvas.setSize(120, 40);
		PixelRenderer toolkit = new PixelRenderer(canvas, null, 0);
		toolkit.clearTo(0);
		String text = "Hello";
		int left = 10;
		int baseline = 25;
		toolkit.createMesh(metrics, glyphs, true).drawText(text, 0, baseline, 0xffffffff, -1, left);

		// The expected image has, for each character in turn, every non-zero glyph pixel at the
		// pen x plus its column, with rows starting at baseline minus baseHeight. The pen then
		// advances by that character's width. For example, 'H' starts at x 10 and 'e' starts at 10
		// plus the width of 'H'.
		int[] expected = new int[toolkit.pixels.length];
		int x = left;
		for (char c : text.toCharArray()) {
			Sprite glyph = glyphs[c];
			for (int row = 0; row < glyph.height; row++)
				for (int column = 0; column < glyph.width; column++)
					if (glyph.pixels[column + row * glyph.width] != 0)
						expected[x + column + (baseline - metrics.baseHeight + row) * toolkit.stride] = 0xffffff;
			x += metrics.charWidth(0, c);
		}
		int[] drawn = new int[expected.length];
		// The colour 0xffffffff carries a top byte, so only the low 24 bits are compared.
		for (int pixel = 0; pixel < drawn.length; pixel++)
			drawn[pixel] = toolkit.pixels[pixel] & 0xffffff;
		assertArrayEquals(expected, drawn);
		// Summing the widths of the characters one by one must equal the font's width for the
		// whole string.
		assertTrue(x == left + metrics.stringWidth(0, text));
		int inked = 0;
		for (int pixel : drawn)
			if (pixel != 0)
				inked++;
		// This guards against a pass where both images are blank and equal by default.
		assertTrue(inked > 0);
	}

	/** The <euro> tag draws the font's euro glyph, cp1252 0x80, as the character itself does. */
	@Test
	public void euroTagDrawsTheEuroGlyph() throws Exception {
		File folder = Files.createTempDirectory("fonts").toFile();
		SmallWorld world = new SmallWorld();
		FontsBuilder.add(world);
		CacheWriter.write(world, folder);
		int font = GameThread.groupId;
		FontMetrics metrics = FontMetricsLoader.load((byte) 0, font, archive(folder, FontsBuilder.FONT_ARCHIVE));
		Sprite[] glyphs = Sprite.loadFrames(archive(folder, FontsBuilder.SPRITE_ARCHIVE), font, 0);
		int[][] drawn = new int[2][];
		// The tag and the character itself must ink identical pixels.
		String[] texts = { "<euro>", "\u20ac" };
		for (int i = 0; i < 2; i++) {
			Canvas canvas = new Canvas();
			canvas.setSize(40, 40);
			PixelRenderer toolkit = new PixelRenderer(canvas, null, 0);
			toolkit.clearTo(0);
			toolkit.createMesh(metrics, glyphs, true).drawText(texts[i], 0, 25, 0xffffffff, -1, 10);
			// Each pass has its own renderer, so the pixels are cloned to keep a snapshot of each
			// drawing.
			drawn[i] = toolkit.pixels.clone();
		}
		assertArrayEquals(drawn[1], drawn[0]);
	}
}
