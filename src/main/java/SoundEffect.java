/**
 * A sound effect, loaded from a file of the sound effect archive (ResampleRenderer: the ambient
 * sounds of a loc; DefinitionLoader: animation frame sounds; SoundRequest: music patches made from
 * one) and synthesized into a sample (decode) from its tones.
 */
final class SoundEffect {
	/** The rate decode makes samples at. */
	static final int SAMPLE_RATE = 22050;

	SoundTone[] tones;
	/** The loop of the sample, in milliseconds; equal for none. */
	int loopStart;
	int loopEnd;

	SoundEffect(byte[] data) {
		// This project's own layout: a tone count byte, the tones (SoundTone), then the loop start
		// and end as unsigned shorts.
		ByteStream stream = new ByteStream(data);
		tones = new SoundTone[stream.readUnsignedByte(255)];
		for (int i = 0; i < tones.length; i++)
			tones[i] = new SoundTone(stream);
		loopStart = stream.readUnsignedShort(-1);
		loopEnd = stream.readUnsignedShort(-1);
	}

	/**
	 * The effect of the given id (file 0 of that group, or that file of a one-group archive), or
	 * null while its file is not there. The last argument is not used.
	 */
	static final SoundEffect load(Archive archive, int id, int dummy) {
		byte[] data = archive.getFileById(id, 0);
		if (data == null)
			return null;
		return new SoundEffect(data);
	}

	/**
	 * Length in milliseconds: up to the end of the last tone to stop.
	 */
	final int length() {
		int length = 0;
		for (SoundTone tone : tones)
			length = Math.max(length, tone.delay + tone.duration);
		return length;
	}

	/**
	 * Synthesizes the effect: every tone mixed in at SAMPLE_RATE, clamped to 8 bits.
	 */
	final PcmSample decode() {
		int[] mixed = new int[length() * SAMPLE_RATE / 1000];
		for (SoundTone tone : tones)
			tone.mix(mixed, SAMPLE_RATE);
		byte[] samples = new byte[mixed.length];
		for (int i = 0; i < mixed.length; i++) {
			int value = mixed[i] >> 8;
			samples[i] = (byte) (value < -128 ? -128 : value > 127 ? 127 : value);
		}
		return new PcmSample(SAMPLE_RATE, samples, loopStart * SAMPLE_RATE / 1000, loopEnd * SAMPLE_RATE / 1000);
	}
}
