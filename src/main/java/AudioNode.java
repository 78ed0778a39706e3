/**
 * Base of every sample stream the sound output mixes: a stream writes into an int block (mix) or
 * only moves on (skip), and may hold child streams that it mixes itself. SoundMixer schedules a
 * tree of them by priority and a cost allowance: a stream that was not scheduled (mixed false)
 * is only skipped by its parent.
 */
abstract class AudioNode extends Node {
	/**
	 * Next stream in SoundMixer's priority bucket.
	 */
	AudioNode after;
	/**
	 * Set when the stream was taken in the last schedule; only such streams are mixed.
	 */
	boolean mixed;
	/**
	 * Priority the stream was scheduled with, 0 to 255.
	 */
	int priority;
	/**
	 * The sound this stream plays, or null.
	 */
	AudioGroup group;

	/**
	 * The first child stream, or null; nextChild continues from it.
	 */
	abstract AudioNode firstChild();

	/**
	 * The child after the last one returned, or null at the end.
	 */
	abstract AudioNode nextChild();

	/**
	 * What mixing this stream costs against SoundMixer's allowance; a mixer of other streams costs
	 * nothing itself.
	 */
	abstract int getCost();

	/**
	 * Adds count samples into buffer from offset (two ints a sample in stereo).
	 */
	abstract void mix(int[] buffer, int offset, int count);

	/**
	 * Moves on by count samples without writing.
	 */
	abstract void skip(int count);

	/**
	 * Priority relative to the parent, 0 to 255; 255 keeps the parent's.
	 */
	int getPriority() {
		return 255;
	}

	/**
	 * Mixes the stream when the last schedule took it, and otherwise only moves it on.
	 */
	final void mixOrSkip(int[] buffer, int offset, int count) {
		if (this.mixed) {
			this.mix(buffer, offset, count);
		} else {
			this.skip(count);
		}
	}

	/**
	 * Clears the schedule marks of a stream tree before a new schedule: mixed and its sound's
	 * usage, for the stream and every child below it. The argument is not used.
	 */
	static final void prepareTrack(AudioNode track, int dummy) {
		track.mixed = false;
		if (track.group != null) {
			track.group.usage = 0;
		}
		for (AudioNode child = track.firstChild(); child != null; child = track.nextChild()) {
			prepareTrack(child, dummy);
		}
	}
}
