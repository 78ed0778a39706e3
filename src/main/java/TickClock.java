/**
 * Reads a standard MIDI file for MidiSynth: the tracks' start positions, each track's read
 * position and tick of its next event, running status, and the tempo map that turns ticks into
 * time (microseconds per quarter note times ticks, so that division ticks of a quarter note at
 * the tempo 500000 take 500000 * division units; MidiSynth moves tempoRate * division /
 * sampleRate units a sample).
 */
final class TickClock {
	/**
	 * Data bytes after each channel status, by status - 128.
	 */
	private static final byte[] MESSAGE_LENGTHS = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private ByteStream stream = new ByteStream((byte[]) null);
	/**
	 * Ticks of a quarter note.
	 */
	int division;
	private int[] trackStarts;
	/**
	 * Read position of each track, -1 once its end was read.
	 */
	private int[] trackPositions;
	/**
	 * Tick of each track's next event.
	 */
	int[] trackTicks;
	private int[] runningStatus;
	/**
	 * Time at tempoTick, and the tempo (microseconds per quarter note) from there on.
	 */
	private long tempoTime;
	private int tempoTick;
	private int tempo;

	/**
	 * Reads the header and the track chunks ("MTrk") of a MIDI file.
	 */
	final void load(byte[] data) {
		this.stream.data = data;
		this.stream.position = 10;
		int count = this.stream.readUnsignedShort(-8);
		this.division = this.stream.readUnsignedShort(-8);
		this.tempo = 500000;
		this.trackStarts = new int[count];
		int track = 0;
		while (track < count) {
			int type = this.stream.readInt(255);
			int length = this.stream.readInt(255);
			if (type == 0x4d54726b) {
				this.trackStarts[track] = this.stream.position;
				track++;
			}
			this.stream.position += length;
		}
		this.tempoTime = 0L;
		this.tempoTick = 0;
		this.trackPositions = this.trackStarts.clone();
		this.trackTicks = new int[count];
		this.runningStatus = new int[count];
	}

	final void unload() {
		this.stream.data = null;
		this.trackStarts = null;
		this.trackPositions = null;
		this.trackTicks = null;
		this.runningStatus = null;
	}

	final boolean isLoaded() {
		return this.stream.data != null;
	}

	final int trackCount() {
		return this.trackPositions.length;
	}

	final void gotoTrack(int track) {
		this.stream.position = this.trackPositions[track];
	}

	final void markTrackPosition(int track) {
		this.trackPositions[track] = this.stream.position;
	}

	/**
	 * Marks the track being read as ended; markTrackPosition then stores -1.
	 */
	final void setTrackDone() {
		this.stream.position = -1;
	}

	/**
	 * Reads a variable-length delta time and adds it to the track's tick.
	 */
	final void readDeltaTime(int track) {
		int value = 0;
		int b;
		do {
			b = this.stream.readUnsignedByte(255);
			value = value << 7 | b & 0x7f;
		} while ((b & 0x80) != 0);
		this.trackTicks[track] += value;
	}

	/**
	 * Reads the next event of the track: a channel message as status | data1 << 8 | data2 << 16
	 * (running status applied), 1 for the end of the track, 2 for a tempo change (which it
	 * applies), 3 for any other meta or system event.
	 */
	final int readMessage(int track) {
		int status = this.stream.data[this.stream.position];
		if (status < 0) {
			status &= 0xff;
			this.runningStatus[track] = status;
			this.stream.position++;
		} else {
			status = this.runningStatus[track];
		}
		if (status == 0xff) {
			int type = this.stream.readUnsignedByte(255);
			int length = this.readLength();
			if (type == 0x2f) {
				this.stream.position += length;
				return 1;
			}
			if (type == 0x51) {
				int newTempo = this.stream.readMedium((byte) 0);
				length -= 3;
				int tick = this.trackTicks[track];
				this.tempoTime += (long) (tick - this.tempoTick) * (long) this.tempo;
				this.tempoTick = tick;
				this.tempo = newTempo;
				this.stream.position += length;
				return 2;
			}
			this.stream.position += length;
			return 3;
		}
		if (status == 0xf0 || status == 0xf7) {
			this.stream.position += this.readLength();
			return 3;
		}
		int length = MESSAGE_LENGTHS[status - 128];
		int message = status;
		if (length >= 1) {
			message |= this.stream.readUnsignedByte(255) << 8;
		}
		if (length >= 2) {
			message |= this.stream.readUnsignedByte(255) << 16;
		}
		return message;
	}

	private final int readLength() {
		int value = 0;
		int b;
		do {
			b = this.stream.readUnsignedByte(255);
			value = value << 7 | b & 0x7f;
		} while ((b & 0x80) != 0);
		return value;
	}

	/**
	 * The time of a tick by the tempo map read so far.
	 */
	final long tickTime(int tick) {
		return this.tempoTime + (long) (tick - this.tempoTick) * (long) this.tempo;
	}

	/**
	 * The unfinished track whose next event comes first.
	 */
	final int nextTrack() {
		int count = this.trackPositions.length;
		int best = -1;
		int bestTick = Integer.MAX_VALUE;
		for (int track = 0; track < count; track++) {
			if (this.trackPositions[track] >= 0 && this.trackTicks[track] < bestTick) {
				best = track;
				bestTick = this.trackTicks[track];
			}
		}
		return best;
	}

	final boolean isDone() {
		int count = this.trackPositions.length;
		for (int track = 0; track < count; track++) {
			if (this.trackPositions[track] >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts every track again from its beginning, tick 0 standing at the given time, and reads
	 * each track's first delta time.
	 */
	final void reset(long time) {
		this.tempoTime = time;
		this.tempoTick = 0;
		int count = this.trackPositions.length;
		for (int track = 0; track < count; track++) {
			this.trackTicks[track] = 0;
			this.runningStatus[track] = 0;
			this.stream.position = this.trackStarts[track];
			this.readDeltaTime(track);
			this.trackPositions[track] = this.stream.position;
		}
	}
}
