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
	 * Samples from the start at which the next point is reached.
	 */
	private int nextPoint;
	/**
	 * Index of the point being moved to.
	 */
	private int segment;
	/**
	 * Change of value per sample towards that point, and the value, both in 1/32768.
	 */
	private int delta;
	private int value;
	/**
	 * Samples stepped since reset.
	 */
	private int position;

	/**
	 * Starts the envelope again from its first point.
	 */
	final void reset() {
		this.nextPoint = 0;
		this.segment = 0;
		this.delta = 0;
		this.value = 0;
		this.position = 0;
	}

	/**
	 * The level (0 to 65535) at the current sample of a sound length samples long, moving on by
	 * one sample. The points' positions are scaled from 0..65536 to the length, and the level
	 * moves linearly between them.
	 */
	final int step(int length) {
		if (this.position >= this.nextPoint) {
			this.value = this.phases[this.segment++] << 15;
			if (this.segment >= this.segments) {
				this.segment = this.segments - 1;
			}
			this.nextPoint = (int) ((double) this.durations[this.segment] / 65536.0D * (double) length);
			if (this.nextPoint > this.position) {
				this.delta = ((this.phases[this.segment] << 15) - this.value) / (this.nextPoint - this.position);
			}
		}
		this.value += this.delta;
		this.position++;
		return this.value - this.delta >> 15;
	}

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
