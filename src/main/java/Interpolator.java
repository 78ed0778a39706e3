final class Interpolator {
	static int interpolateCount;

	// interpolation from a (offset 0) to b (offset size); MapTile.interpolatedNoise passes the
	// offset inside a noise cell, the cell size and 47. The callers show only that a value
	// between a and b comes back, so this is the plain linear form. check is a dummy.
	static final int interpolate(int offset, int size, int a, int check, int b) {
		interpolateCount++;
		return a + (b - a) * offset / size;
	}
}
