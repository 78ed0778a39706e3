/**
 * A piece of music as a standard MIDI file (data), and, once prepared, the patches it needs:
 * patchTable holds for each patch id (bank << 7 plus program, channel 9 starting in bank 128, the
 * drums) a MapLoader node whose 128 bytes mark the notes played with it. MidiSynth.loadSamples
 * loads those patches and their samples, then releases the table.
 */
final class Track extends Node {
	byte[] data;
	NodeTable patchTable;

	Track(byte[] data) {
		this.data = data;
	}

	/**
	 * Builds patchTable by reading every event of the file once, following bank selects
	 * (controllers 0 and 32) and program changes per channel and marking each note-on's note in the
	 * channel's current patch.
	 */
	final void prepare() {
		if (this.patchTable != null) {
			return;
		}
		this.patchTable = new NodeTable(16);
		int[] banks = new int[16];
		int[] patches = new int[16];
		banks[9] = patches[9] = 128;
		TickClock reader = new TickClock();
		reader.load(this.data);
		int count = reader.trackCount();
		for (int track = 0; track < count; track++) {
			reader.gotoTrack(track);
			reader.readDeltaTime(track);
			reader.markTrackPosition(track);
		}
		while (!reader.isDone()) {
			int track = reader.nextTrack();
			int tick = reader.trackTicks[track];
			while (reader.trackTicks[track] == tick) {
				reader.gotoTrack(track);
				int message = reader.readMessage(track);
				if (message == 1) {
					reader.setTrackDone();
					reader.markTrackPosition(track);
					break;
				}
				int channel = message & 15;
				int type = message & 240;
				if (type == 176) {
					int control = message >> 8 & 127;
					int value = message >> 16 & 127;
					if (control == 0) {
						banks[channel] = (value << 14) + (banks[channel] & -2080769);
					}
					if (control == 32) {
						banks[channel] = (banks[channel] & -16257) + (value << 7);
					}
				}
				if (type == 192) {
					patches[channel] = (message >> 8 & 127) + banks[channel];
				}
				if (type == 144) {
					int note = message >> 8 & 127;
					int velocity = message >> 16 & 127;
					if (velocity > 0) {
						int patch = patches[channel];
						MapLoader notes = (MapLoader) this.patchTable.get((long) patch, 23576);
						if (notes == null) {
							notes = new MapLoader(new byte[128]);
							this.patchTable.put(44, notes, (long) patch);
						}
						notes.data[note] = 1;
					}
				}
				reader.readDeltaTime(track);
				reader.markTrackPosition(track);
			}
		}
	}

	/**
	 * Drops patchTable once the patches are loaded.
	 */
	final void release() {
		this.patchTable = null;
	}

	/**
	 * The track in file of group, or null while that file is not there.
	 */
	static final Track load(Archive archive, int group, int file) {
		byte[] data = archive.getFile(group, -20334, file);
		if (data == null) {
			return null;
		}
		return new Track(data);
	}
}
