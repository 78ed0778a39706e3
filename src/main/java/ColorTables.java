/**
 * The colour table shared by the software terrain (Landscape) and the world map renderer
 * (MapRegion, which names it ShiftConstants.hslToRgb): 65536 RGB values indexed by the key that
 * AnimatedWall.packKey (DatabaseUtil.packKey in Landscape) makes from a 16-bit HSL colour.
 * That key holds the hue in bits 10-15 (64 steps of the colour circle), a saturation in bits
 * 7-9 (sixteenths: packKey gives at most 7/16) and a value (brightness) in bits 0-6 out of
 * 128, so each entry is the HSV to RGB conversion of its index.
 */
final class ColorTables {

	static int[] shiftTable = buildShiftTable();

	private static final int[] buildShiftTable() {
		int[] table = new int[65536];
		for (int key = 0; key < 65536; key++) {
			// The hue is taken at the middle of its step.
			double hue = ((key >> 10 & 0x3f) + 0.5) / 64.0;
			double saturation = (key >> 7 & 0x7) / 16.0;
			double value = (key & 0x7f) / 128.0;
			double sector = hue * 6.0;
			int whole = (int) sector;
			double fraction = sector - whole;
			double low = value * (1.0 - saturation);
			double falling = value * (1.0 - saturation * fraction);
			double rising = value * (1.0 - saturation * (1.0 - fraction));
			double red;
			double green;
			double blue;
			if (whole == 0) {
				red = value;
				green = rising;
				blue = low;
			} else if (whole == 1) {
				red = falling;
				green = value;
				blue = low;
			} else if (whole == 2) {
				red = low;
				green = value;
				blue = rising;
			} else if (whole == 3) {
				red = low;
				green = falling;
				blue = value;
			} else if (whole == 4) {
				red = rising;
				green = low;
				blue = value;
			} else {
				red = value;
				green = low;
				blue = falling;
			}
			table[key] = (int) (red * 256.0) << 16 | (int) (green * 256.0) << 8 | (int) (blue * 256.0);
		}
		return table;
	}
}
