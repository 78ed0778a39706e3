import java.util.Random;

/**
 * One instrument of a synthesised sound effect: up to ten oscillators sharing a pitch and a volume
 * envelope, with optional vibrato (pitch modulation), tremolo (volume modulation), a gate that
 * switches the sound on and off, an echo and an IirFilter whose poles move along their own
 * envelope. SoundEffect mixes up to ten of these at 22050 Hz.
 */
final class SoundTone {
	/**
	 * The waveforms' sample tables: noise of +1/-1 and a sine scaled to 16384, 32768 steps a cycle.
	 */
	private static final int[] NOISE = new int[32768];
	private static final int[] SINE = new int[32768];
	/**
	 * The synthesised samples; 10 seconds at 22050 Hz at most.
	 */
	private static int[] samples = new int[220500];
	private static int[] phases = new int[5];
	private static int[] delays = new int[5];
	private static int[] volumeSteps = new int[5];
	private static int[] pitchSteps = new int[5];
	private static int[] pitchBaseSteps = new int[5];

	static {
		Random random = new Random(0L);
		for (int i = 0; i < 32768; i++) {
			NOISE[i] = (random.nextInt() & 2) - 1;
		}
		for (int i = 0; i < 32768; i++) {
			SINE[i] = (int) (Math.sin((double) i / 5215.1903D) * 16384.0D);
		}
	}

	private Envelope pitch;
	private Envelope volume;
	private Envelope vibratoRate;
	private Envelope vibratoDepth;
	private Envelope tremoloRate;
	private Envelope tremoloDepth;
	/**
	 * The gate: how long the sound is off (gateOff) and on (gateOn) in turn, both between the
	 * gateOff envelope's start and end.
	 */
	private Envelope gateOff;
	private Envelope gateOn;
	private int[] oscillatorVolumes = new int[5];
	private int[] oscillatorPitches = new int[5];
	private int[] oscillatorDelays = new int[5];
	/**
	 * Echo delay in milliseconds and its level in percent.
	 */
	private int echoDelay = 0;
	private int echoLevel = 100;
	private IirFilter filter;
	private Envelope filterEnvelope;
	/**
	 * Length and start within the sound effect, in milliseconds.
	 */
	int duration = 500;
	int offset = 0;

	/**
	 * A signed smart: one byte for -64..63, else two bytes.
	 */
	private static final int readSignedSmart(ByteStream stream) {
		int peek = stream.data[stream.position] & 0xff;
		if (peek < 128) {
			return stream.readUnsignedByte(255) - 64;
		}
		return stream.readUnsignedShort(-8) - 49152;
	}

	final void decode(ByteStream stream) {
		this.pitch = new Envelope();
		this.pitch.decode(stream);
		this.volume = new Envelope();
		this.volume.decode(stream);
		int form = stream.readUnsignedByte(255);
		if (form != 0) {
			stream.position--;
			this.vibratoRate = new Envelope();
			this.vibratoRate.decode(stream);
			this.vibratoDepth = new Envelope();
			this.vibratoDepth.decode(stream);
		}
		form = stream.readUnsignedByte(255);
		if (form != 0) {
			stream.position--;
			this.tremoloRate = new Envelope();
			this.tremoloRate.decode(stream);
			this.tremoloDepth = new Envelope();
			this.tremoloDepth.decode(stream);
		}
		form = stream.readUnsignedByte(255);
		if (form != 0) {
			stream.position--;
			this.gateOff = new Envelope();
			this.gateOff.decode(stream);
			this.gateOn = new Envelope();
			this.gateOn.decode(stream);
		}
		for (int i = 0; i < 10; i++) {
			int oscillatorVolume = stream.readSmart(true);
			if (oscillatorVolume == 0) {
				break;
			}
			this.oscillatorVolumes[i] = oscillatorVolume;
			this.oscillatorPitches[i] = readSignedSmart(stream);
			this.oscillatorDelays[i] = stream.readSmart(true);
		}
		this.echoDelay = stream.readSmart(true);
		this.echoLevel = stream.readSmart(true);
		this.duration = stream.readUnsignedShort(-8);
		this.offset = stream.readUnsignedShort(-8);
		this.filter = new IirFilter();
		this.filterEnvelope = new Envelope();
		this.filter.decode(stream, this.filterEnvelope);
	}

	/**
	 * The value of a waveform (1 square, 2 sine, 3 saw, 4 noise; 0 silent) at a phase of 32768 a
	 * cycle, scaled to amplitude.
	 */
	private static final int wave(int phase, int amplitude, int form) {
		if (form == 1) {
			return (phase & 32767) < 16384 ? amplitude : -amplitude;
		}
		if (form == 2) {
			return SINE[phase & 32767] * amplitude >> 14;
		}
		if (form == 3) {
			return (amplitude * (phase & 32767) >> 14) - amplitude;
		}
		if (form == 4) {
			return amplitude * NOISE[phase / 2607 & 32767];
		}
		return 0;
	}

	/**
	 * Synthesises length samples spanning millis milliseconds, 16-bit range. The result is a
	 * shared array, valid until the next call.
	 */
	final int[] synthesize(int length, int millis) {
		for (int i = 0; i < length; i++) {
			samples[i] = 0;
		}
		if (millis < 10) {
			return samples;
		}
		double samplesPerMilli = (double) length / (double) millis;
		this.pitch.reset();
		this.volume.reset();
		int vibratoStep = 0;
		int vibratoBase = 0;
		int vibratoPhase = 0;
		if (this.vibratoRate != null) {
			this.vibratoRate.reset();
			this.vibratoDepth.reset();
			vibratoStep = (int) ((double) (this.vibratoRate.end - this.vibratoRate.start) * 32.768D / samplesPerMilli);
			vibratoBase = (int) ((double) this.vibratoRate.start * 32.768D / samplesPerMilli);
		}
		int tremoloStep = 0;
		int tremoloBase = 0;
		int tremoloPhase = 0;
		if (this.tremoloRate != null) {
			this.tremoloRate.reset();
			this.tremoloDepth.reset();
			tremoloStep = (int) ((double) (this.tremoloRate.end - this.tremoloRate.start) * 32.768D / samplesPerMilli);
			tremoloBase = (int) ((double) this.tremoloRate.start * 32.768D / samplesPerMilli);
		}
		for (int i = 0; i < 5; i++) {
			if (this.oscillatorVolumes[i] != 0) {
				phases[i] = 0;
				delays[i] = (int) ((double) this.oscillatorDelays[i] * samplesPerMilli);
				volumeSteps[i] = (this.oscillatorVolumes[i] << 14) / 100;
				pitchSteps[i] = (int) ((double) (this.pitch.end - this.pitch.start) * 32.768D * Math.pow(1.0057929410678534D, (double) this.oscillatorPitches[i]) / samplesPerMilli);
				pitchBaseSteps[i] = (int) ((double) this.pitch.start * 32.768D / samplesPerMilli);
			}
		}
		for (int i = 0; i < length; i++) {
			int pitchLevel = this.pitch.step(length);
			int volumeLevel = this.volume.step(length);
			if (this.vibratoRate != null) {
				int rate = this.vibratoRate.step(length);
				int depth = this.vibratoDepth.step(length);
				pitchLevel += wave(vibratoPhase, depth, this.vibratoRate.form) >> 1;
				vibratoPhase += vibratoBase + (rate * vibratoStep >> 16);
			}
			if (this.tremoloRate != null) {
				int rate = this.tremoloRate.step(length);
				int depth = this.tremoloDepth.step(length);
				volumeLevel = volumeLevel * ((wave(tremoloPhase, depth, this.tremoloRate.form) >> 1) + 32768) >> 15;
				tremoloPhase += tremoloBase + (rate * tremoloStep >> 16);
			}
			for (int oscillator = 0; oscillator < 5; oscillator++) {
				if (this.oscillatorVolumes[oscillator] != 0) {
					int index = delays[oscillator] + i;
					if (index < length) {
						samples[index] += wave(phases[oscillator], volumeLevel * volumeSteps[oscillator] >> 15, this.pitch.form);
						phases[oscillator] += (pitchLevel * pitchSteps[oscillator] >> 16) + pitchBaseSteps[oscillator];
					}
				}
			}
		}
		if (this.gateOff != null) {
			this.gateOff.reset();
			this.gateOn.reset();
			int counter = 0;
			boolean off = true;
			for (int i = 0; i < length; i++) {
				int offLevel = this.gateOff.step(length);
				int onLevel = this.gateOn.step(length);
				int threshold;
				if (off) {
					threshold = (offLevel * (this.gateOff.end - this.gateOff.start) >> 8) + this.gateOff.start;
				} else {
					threshold = (onLevel * (this.gateOff.end - this.gateOff.start) >> 8) + this.gateOff.start;
				}
				counter += 256;
				if (counter >= threshold) {
					counter = 0;
					off = !off;
				}
				if (off) {
					samples[i] = 0;
				}
			}
		}
		if (this.echoDelay > 0 && this.echoLevel > 0) {
			int delay = (int) ((double) this.echoDelay * samplesPerMilli);
			for (int i = delay; i < length; i++) {
				samples[i] += samples[i - delay] * this.echoLevel / 100;
			}
		}
		if (this.filter.stageCounts[0] > 0 || this.filter.stageCounts[1] > 0) {
			this.applyFilter(length);
		}
		for (int i = 0; i < length; i++) {
			if (samples[i] < -32768) {
				samples[i] = -32768;
			}
			if (samples[i] > 32767) {
				samples[i] = 32767;
			}
		}
		return samples;
	}

	/**
	 * Runs the samples through the filter: stage 0 feeds forward (with IirFilter.scaledGain for the
	 * current sample), stage 1 feeds back. The coefficients follow the filter envelope, recomputed
	 * every 128 samples.
	 */
	private final void applyFilter(int length) {
		this.filterEnvelope.reset();
		int level = this.filterEnvelope.step(length + 1);
		int forward = this.filter.computeCoefficients(0, (float) level / 65536.0F);
		int feedback = this.filter.computeCoefficients(1, (float) level / 65536.0F);
		if (length < forward + feedback) {
			return;
		}
		int i = 0;
		int limit = feedback;
		if (limit > length - forward) {
			limit = length - forward;
		}
		for (; i < limit; i++) {
			int value = (int) ((long) samples[i + forward] * (long) IirFilter.scaledGain >> 16);
			for (int k = 0; k < forward; k++) {
				value += (int) ((long) samples[i + forward - 1 - k] * (long) IirFilter.coefficients[0][k] >> 16);
			}
			for (int k = 0; k < i; k++) {
				value -= (int) ((long) samples[i - 1 - k] * (long) IirFilter.coefficients[1][k] >> 16);
			}
			samples[i] = value;
			level = this.filterEnvelope.step(length + 1);
		}
		int chunkEnd = 128;
		while (true) {
			if (chunkEnd > length - forward) {
				chunkEnd = length - forward;
			}
			for (; i < chunkEnd; i++) {
				int value = (int) ((long) samples[i + forward] * (long) IirFilter.scaledGain >> 16);
				for (int k = 0; k < forward; k++) {
					value += (int) ((long) samples[i + forward - 1 - k] * (long) IirFilter.coefficients[0][k] >> 16);
				}
				for (int k = 0; k < feedback; k++) {
					value -= (int) ((long) samples[i - 1 - k] * (long) IirFilter.coefficients[1][k] >> 16);
				}
				samples[i] = value;
				level = this.filterEnvelope.step(length + 1);
			}
			if (i >= length - forward) {
				for (; i < length; i++) {
					int value = 0;
					for (int k = i + forward - length; k < forward; k++) {
						value += (int) ((long) samples[i + forward - 1 - k] * (long) IirFilter.coefficients[0][k] >> 16);
					}
					for (int k = 0; k < feedback; k++) {
						value -= (int) ((long) samples[i - 1 - k] * (long) IirFilter.coefficients[1][k] >> 16);
					}
					samples[i] = value;
					this.filterEnvelope.step(length + 1);
				}
				return;
			}
			forward = this.filter.computeCoefficients(0, (float) level / 65536.0F);
			feedback = this.filter.computeCoefficients(1, (float) level / 65536.0F);
			chunkEnd += 128;
		}
	}
}
