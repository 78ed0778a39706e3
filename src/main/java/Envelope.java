/**
 * A breakpoint envelope of a synthesised sound: segments points, each a duration and a level in
 * 0..65535, scaled between start and end. IirFilter reads the one that moves its poles from their
 * start to their end values.
 */
final class Envelope {
	int segments = 2;
	/**
	 * Position of each point, 0 to 65535 across the sound.
	 */
	int[] durations = new int[]{0, 65535};
	/**
	 * Level at each point, 0 to 65535.
	 */
	int[] phases = new int[]{0, 65535};
	int start;
	int end;
	/**
	 * Shape (waveform of an oscillator envelope; 0 for none).
	 */
	int form;

	/**
	 * Reads the form byte, the start and end ints and then the points.
	 */
	final void decode(ByteStream stream) {
		this.form = stream.readUnsignedByte(255);
		this.start = stream.readInt(255);
		this.end = stream.readInt(255);
		this.decodeSegments(stream);
	}

	/**
	 * Reads the point count byte and each point's position and level as unsigned shorts.
	 */
	final void decodeSegments(ByteStream stream) {
		this.segments = stream.readUnsignedByte(255);
		this.durations = new int[this.segments];
		this.phases = new int[this.segments];
		for (int i = 0; i < this.segments; i++) {
			this.durations[i] = stream.readUnsignedShort(-8);
			this.phases[i] = stream.readUnsignedShort(-8);
		}
	}
}
