/**
 * A sound as 8-bit signed PCM at its own sample rate, with an optional loop from loopStart to
 * loopEnd (sample indices). A looped sample plays its loop back and forth instead of jumping back
 * to its start. Music patches (MusicTrack.loadedPatches) and sound effects are held as these, and
 * SampleStream plays them.
 */
final class PcmSample extends AudioGroup {
	int sampleRate;
	byte[] samples;
	int loopStart;
	int loopEnd;
	/**
	 * True for a loop that turns back at each end instead of jumping to its start.
	 */
	boolean looped;

	PcmSample(int sampleRate, byte[] samples, int loopStart, int loopEnd) {
		this.sampleRate = sampleRate;
		this.samples = samples;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
	}

	PcmSample(int sampleRate, byte[] samples, int loopStart, int loopEnd, boolean looped) {
		this.sampleRate = sampleRate;
		this.samples = samples;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
		this.looped = looped;
	}

	/**
	 * Converts the sample to the resampler's output rate, its loop points with it. The rate scales
	 * by the rate ratio (scalePosition); the loop points also move by the filter's delay of six
	 * samples (scaleOffset).
	 */
	final PcmSample resample(AudioResampler resampler) {
		this.samples = resampler.resample(6440, this.samples);
		this.sampleRate = resampler.scalePosition(this.sampleRate, (byte) 100);
		if (this.loopStart == this.loopEnd) {
			this.loopStart = this.loopEnd = resampler.scaleOffset(this.loopStart, (byte) -4);
		} else {
			this.loopStart = resampler.scaleOffset(this.loopStart, (byte) -4);
			this.loopEnd = resampler.scaleOffset(this.loopEnd, (byte) -4);
			if (this.loopStart == this.loopEnd) {
				this.loopStart--;
			}
		}
		return this;
	}
}
