/**
 * Sine and cosine of the 16384 angle steps of a turn, as floats from -1 to 1 (MapDecoder holds the
 * same tables as ints scaled by 32768). Matrix4 builds its rotations from these.
 */
final class TrigTable {
	static float[] sine = new float[16384];
	static float[] cosine = new float[16384];

	static {
		double step = 2.0 * Math.PI / 16384.0;
		for (int index = 0; index < 16384; index++) {
			sine[index] = (float) Math.sin(index * step);
			cosine[index] = (float) Math.cos(index * step);
		}
	}
}
