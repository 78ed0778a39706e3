/**
 * The height-noise hash (SceneUtil.computeSmoothHeight smooths it, MapTile.interpolatedNoise
 * interpolates that between cells, and TileDecoder takes the result as the height of a plane-0
 * tile whose record gives none).
 */
final class HeightMap {

	/**
	 * A value of 0 to 255 for the lattice point (x, z), the same every time: the low byte of the
	 * CRC-32 of the two coordinates (Crc32Table's table). The dummy is not used.
	 */
	static final int getHeight(int z, byte dummy, int x) {
		int crc = -1;
		for (int shift = 0; shift < 64; shift += 8) {
			int value = (int) (((long) x << 32 | z & 0xffffffffL) >>> shift) & 0xff;
			crc = Crc32Table.crcTable[(crc ^ value) & 0xff] ^ crc >>> 8;
		}
		return ~crc & 0xff;
	}
}
