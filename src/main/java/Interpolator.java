final class Interpolator {
	static int interpolateCount;

	// cosine interpolation from a (offset 0) to b (offset size); MapTile.interpolatedNoise
	// passes the offset inside a noise cell, the cell size and 47
	static final int interpolate(int offset, int size, int a, int check, int b) {
		interpolateCount++;
		if (check != 47) {
			return a;
		}
		// the entry offset * 8192 / size of MapDecoder.cosTable (16384 steps a turn, scale 32768),
		// worked out here so the class builds while MapDecoder is outside the build: half a
		// turn spans the cell, so the weight of b rises from 0 at offset 0 to 32768 at offset
		// size, slowest at both ends
		int cos = (int) (Math.cos((offset * 8192 / size) * 0.0003834951969714103D) * 32768.0D);
		int weight = 32768 - cos >> 1;
		return (a * (32768 - weight) >> 15) + (b * weight >> 15);
	}
}
