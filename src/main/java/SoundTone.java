import java.util.Random;

/**
 * One tone of a sound effect (SoundEffect): a waveform played for a time from a delay, its pitch
 * moving between two frequencies and its loudness following a curve, through a filter whose poles
 * move with a third curve.
 */
final class SoundTone {
	static final int SINE = 0, SQUARE = 1, SAW = 2, NOISE = 3;

	int waveform;
	/** Length and start, in milliseconds. */
	int duration;
	int delay;
	/** The frequencies, in Hz, that the pitch curve's 0 and 65535 give. */
	int minFrequency;
	int maxFrequency;
	Envelope pitch = new Envelope();
	Envelope volume = new Envelope();
	IirFilter filter = new IirFilter();
	Envelope filterEnvelope = new Envelope();

	SoundTone(ByteStream stream) {
		// This project's own layout: waveform byte, then duration, delay and the two frequencies
		// as unsigned shorts, the pitch and volume curves (Envelope), and the filter (IirFilter).
		waveform = stream.readUnsignedByte(255);
		duration = stream.readUnsignedShort(-1);
		delay = stream.readUnsignedShort(-1);
		minFrequency = stream.readUnsignedShort(-1);
		maxFrequency = stream.readUnsignedShort(-1);
		pitch.decode(stream);
		volume.decode(stream);
		filter.decode(stream, filterEnvelope);
	}

	/**
	 * Adds the tone into out (16-bit scale samples at rate per second) from its delay on.
	 */
	final void mix(int[] out, int rate) {
		int start = delay * rate / 1000;
		int length = duration * rate / 1000;
		if (length <= 0)
			return;
		int[] samples = new int[length];
		Random noise = new Random(0);
		double phase = 0.0;
		for (int i = 0; i < length; i++) {
			int position = (int) ((long) i * 65536 / length);
			double frequency = minFrequency + (maxFrequency - minFrequency) * (pitch.valueAt(position) / 65535.0);
			double wave;
			if (waveform == SQUARE)
				wave = phase < 0.5 ? 1.0 : -1.0;
			else if (waveform == SAW)
				wave = 2.0 * phase - 1.0;
			else if (waveform == NOISE)
				wave = noise.nextDouble() * 2.0 - 1.0;
			else
				wave = Math.sin(2.0 * Math.PI * phase);
			samples[i] = (int) (wave * volume.valueAt(position) / 2);
			phase += frequency / rate;
			phase -= Math.floor(phase);
		}
		if (filter.stageCounts[0] + filter.stageCounts[1] > 0)
			applyFilter(samples, length);
		for (int i = 0; i < length && start + i < out.length; i++)
			out[start + i] += samples[i];
	}

	/**
	 * Runs the samples through the filter: the input through stage 0 (scaled by the gain), the
	 * output back through stage 1, the coefficients taken anew every 128 samples from the filter
	 * curve.
	 */
	private final void applyFilter(int[] samples, int length) {
		int[] input = samples.clone();
		for (int block = 0; block < length; block += 128) {
			float fraction = filterEnvelope.valueAt((int) ((long) block * 65536 / length)) / 65536.0F;
			int forward = filter.computeCoefficients(0, fraction);
			int back = filter.computeCoefficients(1, fraction);
			for (int i = block; i < block + 128 && i < length; i++) {
				long sum = (long) input[i] * IirFilter.scaledGain;
				for (int k = 0; k < forward && i - 1 - k >= 0; k++)
					sum += (long) input[i - 1 - k] * IirFilter.coefficients[0][k];
				for (int k = 0; k < back && i - 1 - k >= 0; k++)
					sum -= (long) samples[i - 1 - k] * IirFilter.coefficients[1][k];
				samples[i] = (int) (sum >> 16);
			}
		}
	}
}
