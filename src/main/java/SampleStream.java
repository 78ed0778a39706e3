/**
 * Plays one PcmSample: a position in 1/256 samples moved by rate each output sample (negative
 * rate plays backwards), with linear interpolation, a volume and a pan (0 left, 8192 centre, 16384
 * right) that can glide to new values over a number of samples, and a loop count (-1 loops
 * forever). MidiSynth's voices, the voice mixer (EntityUpdater) and the sound effects play
 * through it. A stream that has ended or faded out unlinks itself from its mixer.
 */
final class SampleStream extends AudioNode {
	private PcmSample sample;
	/**
	 * Position in 1/256 samples.
	 */
	private int position;
	/**
	 * Step per output sample in 1/256 samples; negative while playing backwards.
	 */
	private int rate;
	private int volume;
	private int pan;
	/**
	 * Loop passes left; -1 loops forever, 0 plays on to the end.
	 */
	private int loops;
	/**
	 * Samples left of the glide to targetVolume and targetPan.
	 */
	private int rampRemaining;
	private int targetVolume;
	private int targetPan;
	/**
	 * Set by fadeOut: the stream ends when its glide reaches silence.
	 */
	private boolean endAfterRamp;
	private boolean ended;

	private SampleStream(PcmSample sample, int rate, int volume, int pan) {
		this.sample = sample;
		this.group = sample;
		this.rate = rate;
		this.volume = volume;
		this.pan = pan;
		this.targetVolume = volume;
		this.targetPan = pan;
		this.position = rate < 0 ? (sample.samples.length << 8) - 1 : 0;
		if (sample.samples.length == 0) {
			// Nothing to play: the stream has ended before it starts.
			this.ended = true;
		}
	}

	/**
	 * A stream of sample at rate (1/256 samples per output sample, e.g. 256 plays at the output
	 * rate), volume (16384 plays a full-scale sample at a quarter of the output's range) and pan.
	 */
	static final SampleStream create(PcmSample sample, int rate, int volume, int pan) {
		return new SampleStream(sample, rate, volume, pan);
	}

	/**
	 * A stream of a sound effect: rate in percent of the sample's own speed (100 plays it as it
	 * is), volume 0 to 255 (255 about 16384 in create's scale), centred.
	 */
	static final SampleStream create(PcmSample sample, int ratePercent, int volume) {
		int rate = (int) ((long) sample.sampleRate * 256L * (long) ratePercent / (long) (100 * SoundMixer.sampleRate));
		return new SampleStream(sample, rate, volume << 6, 8192);
	}

	final AudioNode firstChild() {
		return null;
	}

	final AudioNode nextChild() {
		return null;
	}

	/**
	 * One unit while the stream sounds, nothing once it is silent and not gliding.
	 */
	final int getCost() {
		return this.volume == 0 && this.rampRemaining == 0 ? 0 : 1;
	}

	final synchronized int getRate() {
		return this.rate;
	}

	final synchronized int getVolume() {
		return this.rampRemaining > 0 ? this.targetVolume : this.volume;
	}

	final synchronized int getPan() {
		return this.rampRemaining > 0 ? this.targetPan : this.pan;
	}

	/**
	 * Sets the step, keeping the direction.
	 */
	final synchronized void setPitch(int step) {
		this.rate = this.rate < 0 ? -step : step;
	}

	final synchronized void setLoops(int count) {
		this.loops = count;
	}

	final synchronized void setPosition(int newPosition) {
		if (this.ended) {
			return;
		}
		int limit = this.sample.samples.length << 8;
		if (newPosition < 0) {
			newPosition = 0;
		}
		if (newPosition >= limit) {
			newPosition = limit - 1;
		}
		this.position = newPosition;
	}

	final synchronized void setReversed(boolean reversed) {
		if (reversed != this.rate < 0) {
			this.rate = -this.rate;
		}
	}

	/**
	 * Glides volume and pan to the given values over time samples.
	 */
	final synchronized void setVolumeAndPan(int time, int newVolume, int newPan) {
		if (time <= 0) {
			this.volume = this.targetVolume = newVolume;
			this.pan = this.targetPan = newPan;
			this.rampRemaining = 0;
			return;
		}
		this.targetVolume = newVolume;
		this.targetPan = newPan;
		this.rampRemaining = time;
	}

	/**
	 * Sets a sound effect's volume (0 to 255, as create takes it) at once.
	 */
	final synchronized void setVolume(int newVolume) {
		this.setVolumeAndPan(0, newVolume << 6, this.getPan());
	}

	/**
	 * Glides the volume to newVolume over time samples, keeping the pan.
	 */
	final synchronized void fadeTo(int time, int newVolume) {
		this.setVolumeAndPan(time, newVolume, this.getPan());
	}

	/**
	 * Glides to silence over time samples; the stream then ends.
	 */
	final synchronized void fadeOut(int time) {
		this.endAfterRamp = true;
		this.setVolumeAndPan(time, 0, this.getPan());
		if (time <= 0) {
			this.end();
		}
	}

	/**
	 * True once the stream has played to its end or faded out.
	 */
	final synchronized boolean isStopped() {
		return this.ended;
	}

	/**
	 * True while the stream still sounds: not ended, and loud or gliding.
	 */
	final synchronized boolean isPlaying() {
		return !this.ended && (this.volume != 0 || this.rampRemaining > 0);
	}

	private final void end() {
		this.ended = true;
		this.volume = this.targetVolume = 0;
		this.rampRemaining = 0;
		if (this.isLinked(18651)) {
			this.unlink((byte) -50);
		}
	}

	/**
	 * Moves the position by one step, turning at the loop or ending the stream at the sample's
	 * end. Returns false when the stream ended.
	 */
	private final boolean step() {
		this.position += this.rate;
		int loopStart = this.sample.loopStart << 8;
		int loopEnd = this.sample.loopEnd << 8;
		boolean hasLoop = loopEnd > loopStart && this.loops != 0;
		if (hasLoop) {
			if (this.rate > 0 && this.position >= loopEnd) {
				if (this.sample.looped) {
					this.position = loopEnd - 1 - (this.position - loopEnd);
					this.rate = -this.rate;
				} else {
					this.position -= loopEnd - loopStart;
				}
				if (this.loops > 0) {
					this.loops--;
				}
			} else if (this.rate < 0 && this.position < loopStart && this.position - this.rate >= loopStart) {
				if (this.sample.looped) {
					this.position = loopStart + (loopStart - this.position);
					this.rate = -this.rate;
				} else {
					this.position += loopEnd - loopStart;
				}
				if (this.loops > 0) {
					this.loops--;
				}
			}
		}
		if (this.position < 0 || this.position >= this.sample.samples.length << 8) {
			this.end();
			return false;
		}
		return true;
	}

	/**
	 * Moves the glide on by one sample; ends a faded-out stream at silence.
	 */
	private final boolean stepRamp() {
		if (this.rampRemaining > 0) {
			this.volume += (this.targetVolume - this.volume) / this.rampRemaining;
			this.pan += (this.targetPan - this.pan) / this.rampRemaining;
			this.rampRemaining--;
			if (this.rampRemaining == 0 && this.endAfterRamp) {
				this.end();
				return false;
			}
		}
		return true;
	}

	final synchronized void mix(int[] buffer, int offset, int count) {
		if (this.ended) {
			return;
		}
		byte[] data = this.sample.samples;
		int last = data.length - 1;
		for (int i = 0; i < count; i++) {
			int index = this.position >> 8;
			int fraction = this.position & 0xff;
			int next = index < last ? data[index + 1] : data[index];
			int value = (data[index] << 8) + (next - data[index]) * fraction;
			if (SoundMixer.stereo) {
				int left = this.volume * (16384 - this.pan) >> 14;
				int right = this.volume * this.pan >> 14;
				buffer[(offset + i) * 2] += value * left >> 8;
				buffer[(offset + i) * 2 + 1] += value * right >> 8;
			} else {
				buffer[offset + i] += value * this.volume >> 8;
			}
			if (!this.stepRamp() || !this.step()) {
				return;
			}
		}
	}

	final synchronized void skip(int count) {
		for (int i = 0; i < count && !this.ended; i++) {
			if (!this.stepRamp()) {
				return;
			}
			this.step();
		}
	}
}
