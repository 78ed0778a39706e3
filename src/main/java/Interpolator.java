final class Interpolator {
	static int interpolateCount;

	// cosine interpolation from a (offset 0) to b (offset size); MapTile.interpolatedNoise
	// passes the offset inside a noise cell, the cell size and 47
	static final int interpolate(int offset, int size, int a, int check, int b) {
		try {
			interpolateCount++;
			if (check != 47) {
				return a;
			}
			// half a turn of the 16384-entry table (scale 32768) spans the cell: the weight of b
			// rises from 0 at offset 0 to 32768 at offset size, slowest at both ends
			int weight = 32768 - MapDecoder.cosTable[offset * 8192 / size] >> 1;
			return (a * (32768 - weight) >> 15) + (b * weight >> 15);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "Interpolator.interpolate(" + offset + ',' + size + ',' + a + ',' + check + ',' + b + ')');
		}
	}
}
