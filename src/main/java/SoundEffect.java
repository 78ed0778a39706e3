/**
 * A synthesised sound effect: up to ten SoundTones mixed at 22050 Hz, each at its own offset,
 * and the loop (loopStart to loopEnd, in milliseconds) the sample keeps. The ambient sounds
 * (ResampleRenderer) and the music patches (SoundRequest.loadPatch) are made from these.
 */
final class SoundEffect {
	private SoundTone[] tones = new SoundTone[10];
	private int loopStart;
	private int loopEnd;

	SoundEffect(ByteStream stream) {
		for (int i = 0; i < 10; i++) {
			int form = stream.readUnsignedByte(255);
			if (form != 0) {
				stream.position--;
				this.tones[i] = new SoundTone();
				this.tones[i].decode(stream);
			}
		}
		this.loopStart = stream.readUnsignedShort(-8);
		this.loopEnd = stream.readUnsignedShort(-8);
	}

	/**
	 * The sound effect in file of group of the archive, or null while it is not there.
	 */
	static final SoundEffect load(Archive archive, int group, int file) {
		byte[] data = archive.getFile(group, -20334, file);
		if (data == null) {
			return null;
		}
		return new SoundEffect(new ByteStream(data));
	}

	/**
	 * Synthesises the sound as an 8-bit sample at 22050 Hz with its loop.
	 */
	final PcmSample decode() {
		byte[] data = this.mix();
		return new PcmSample(22050, data, this.loopStart * 22050 / 1000, this.loopEnd * 22050 / 1000);
	}

	/**
	 * Mixes the tones into 8-bit samples, clamped, as long as the tone that ends last.
	 */
	private final byte[] mix() {
		int millis = 0;
		for (int i = 0; i < 10; i++) {
			if (this.tones[i] != null && this.tones[i].duration + this.tones[i].offset > millis) {
				millis = this.tones[i].duration + this.tones[i].offset;
			}
		}
		if (millis == 0) {
			return new byte[0];
		}
		int length = millis * 22050 / 1000;
		byte[] data = new byte[length];
		for (int i = 0; i < 10; i++) {
			SoundTone tone = this.tones[i];
			if (tone != null) {
				int toneLength = tone.duration * 22050 / 1000;
				int toneOffset = tone.offset * 22050 / 1000;
				int[] toneSamples = tone.synthesize(toneLength, tone.duration);
				for (int j = 0; j < toneLength; j++) {
					int value = (toneSamples[j] >> 8) + data[j + toneOffset];
					if ((value + 128 & -256) != 0) {
						value = value >> 31 ^ 127;
					}
					data[j + toneOffset] = (byte) value;
				}
			}
		}
		return data;
	}
}
