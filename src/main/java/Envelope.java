/**
 * A curve over the length of a sound effect's tone (SoundTone: its pitch and volume, and the blend
 * of its filter's start and end poles that IirFilter.decode reads it for): points of a position
 * and a value, both 0 to 65535, joined by straight lines.
 */
final class Envelope {
	private int[] positions = new int[0];
	private int[] values = new int[0];

	/**
	 * Reads the points.
	 */
	final void decode(ByteStream stream) {
		// This project's own layout: a point count byte, then each point's position and value as
		// unsigned shorts, positions rising.
		int count = stream.readUnsignedByte(255);
		positions = new int[count];
		values = new int[count];
		for (int i = 0; i < count; i++) {
			positions[i] = stream.readUnsignedShort(-1);
			values[i] = stream.readUnsignedShort(-1);
		}
	}

	/**
	 * The value at position (0 to 65535): the first point's value before it, the last one's after
	 * it, 0 for a curve without points.
	 */
	final int valueAt(int position) {
		if (positions.length == 0)
			return 0;
		if (position <= positions[0])
			return values[0];
		for (int i = 1; i < positions.length; i++) {
			if (position <= positions[i]) {
				int span = positions[i] - positions[i - 1];
				if (span == 0)
					return values[i];
				return values[i - 1] + (int) ((long) (values[i] - values[i - 1]) * (position - positions[i - 1]) / span);
			}
		}
		return values[values.length - 1];
	}
}
