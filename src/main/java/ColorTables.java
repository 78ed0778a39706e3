/**
 * The colour table shared by the software terrain (Landscape) and the world map renderer
 * (MapRegion, which names it ShiftConstants.hslToRgb): 65536 RGB values indexed by a 16-bit HSL
 * colour, the hue in bits 10-15 (64 steps of the colour circle), the saturation in bits 7-9
 * (eighths) and the lightness in bits 0-6 (out of 128), as MapRegion and ConfigReader split it.
 * Each entry is the standard HSL to RGB conversion of its index.
 */
final class ColorTables {

	static int[] shiftTable = buildShiftTable();

	private static final int[] buildShiftTable() {
		int[] table = new int[65536];
		for (int key = 0; key < 65536; key++) {
			double hue = (key >> 10 & 0x3f) / 64.0;
			double saturation = (key >> 7 & 0x7) / 8.0;
			double lightness = (key & 0x7f) / 128.0;
			double high = lightness < 0.5 ? lightness * (1.0 + saturation) : lightness + saturation - lightness * saturation;
			double low = 2.0 * lightness - high;
			int red = (int) (channel(low, high, hue + 1.0 / 3.0) * 255.0);
			int green = (int) (channel(low, high, hue) * 255.0);
			int blue = (int) (channel(low, high, hue - 1.0 / 3.0) * 255.0);
			table[key] = red << 16 | green << 8 | blue;
		}
		return table;
	}

	// One channel of the HSL conversion at hue position t (wrapped into 0..1).
	private static final double channel(double low, double high, double t) {
		if (t < 0.0)
			t += 1.0;
		if (t > 1.0)
			t -= 1.0;
		if (t < 1.0 / 6.0)
			return low + (high - low) * 6.0 * t;
		if (t < 0.5)
			return high;
		if (t < 2.0 / 3.0)
			return low + (high - low) * (2.0 / 3.0 - t) * 6.0;
		return low;
	}
}
