/*
 * The small world's sounds (a stand-in, outside the client): two sound effects (archive 4, one
 * group each, read by SoundEffect), a music patch whose notes all play the first effect (archive
 * 15, patch 0, read by MusicTrack) and the title music (archive 6, the group named "scape main"
 * that client.java looks up, a standard MIDI file read by Track and MidiSynth).
 */

final class SoundsBuilder {

	static final int EFFECT_ARCHIVE = 4;
	static final int MUSIC_ARCHIVE = 6;
	static final int PATCH_ARCHIVE = 15;

	/** The patch's sample: a plucked tone at middle C. */
	static final int NOTE_EFFECT = 0;
	/** The game server's sound: a rising sweep through a moving resonant filter. */
	static final int SWEEP_EFFECT = 1;
	/** The patch bank 0, program 0 (the MIDI file's program change) names. */
	static final int PATCH = 0;
	/** The note that plays NOTE_EFFECT at its own pitch. */
	static final int ROOT_NOTE = 60;

	static void add(SmallWorld world) {
		world.put(EFFECT_ARCHIVE, NOTE_EFFECT, 0, noteEffect());
		world.put(EFFECT_ARCHIVE, SWEEP_EFFECT, 0, sweepEffect());
		world.put(PATCH_ARCHIVE, PATCH, 0, patch());
		world.put(MUSIC_ARCHIVE, "scape main", 0, 0, music());
	}

	/** A sine at 262 Hz for 600 ms that dies away. */
	static byte[] noteEffect() {
		ByteStream out = new ByteStream(256);
		out.writeByte(1, true);
		tone(out, SoundTone.SINE, 600, 0, 262, 262, new int[] {0, 0}, new int[] {0, 65535, 3000, 50000, 65535, 0});
		out.writeByte(0, true); // no filter
		out.writeShort(0, 0);
		out.writeShort(0, 0); // no loop
		return data(out);
	}

	/** A saw rising from 200 to 800 Hz over 400 ms, through one pole pair moving from 1 to 3 kHz. */
	static byte[] sweepEffect() {
		ByteStream out = new ByteStream(256);
		out.writeByte(1, true);
		tone(out, SoundTone.SAW, 400, 0, 200, 800, new int[] {0, 0, 65535, 65535}, new int[] {0, 40000, 50000, 40000, 65535, 0});
		// IirFilter.decode: no stage 0 pairs and one stage 1 pair, gain endpoints (-20 dB), then
		// the pair's start rate and level, its end rate and level, and the curve that moves it.
		out.writeByte(0 << 4 | 1, true);
		out.writeShort(6554, 0);
		out.writeShort(6554, 0);
		out.writeByte(1 << 4, true);
		out.writeShort(40400, 0); // about 1 kHz (rate / 8192 octaves above 32.7 Hz)
		out.writeShort(13107, 0); // 20 dB: pole radius 0.9
		out.writeShort(53400, 0); // about 3 kHz
		out.writeShort(13107, 0);
		envelope(out, new int[] {0, 0, 65535, 65535});
		out.writeShort(0, 0);
		out.writeShort(0, 0);
		return data(out);
	}

	private static void tone(ByteStream out, int waveform, int duration, int delay, int minFrequency, int maxFrequency, int[] pitch, int[] volume) {
		out.writeByte(waveform, true);
		out.writeShort(duration, 0);
		out.writeShort(delay, 0);
		out.writeShort(minFrequency, 0);
		out.writeShort(maxFrequency, 0);
		envelope(out, pitch);
		envelope(out, volume);
	}

	/** An Envelope: the point count, then each point's position and value. */
	private static void envelope(ByteStream out, int[] points) {
		out.writeByte(points.length / 2, true);
		for (int value : points)
			out.writeShort(value, 0);
	}

	/**
	 * The patch in MusicTrack's layout, with one instrument and every note alike: the runs of
	 * each table are empty, so its single value covers all 128 notes.
	 */
	static byte[] patch() {
		ByteStream out = new ByteStream(512);
		out.writeByte(0, true); // key slot runs, then the value (slot -1: none)
		out.writeByte(0, true);
		out.writeByte(0, true); // echo runs, then the value ((0 + 16) * 4 = 64)
		out.writeByte(0, true);
		out.writeByte(0, true); // instrument runs
		out.writeByte(0, true); // the instrument's two envelopes: none
		out.writeByte(0, true);
		out.writeByte(0, true); // loudness and echo curves: none
		out.writeByte(0, true);
		out.writeByte(0, true); // sample runs
		// Tuning: 256 units a semitone, the coarse bytes first, then the fine ones (times 256),
		// each a running sum over the notes; every note is tuned to ROOT_NOTE.
		for (int note = 0; note < 128; note++)
			out.writeByte(0, true);
		for (int note = 0; note < 128; note++)
			out.writeByte(note == 0 ? ROOT_NOTE : 0, true);
		writePatchId(out, (NOTE_EFFECT << 2) + 1); // a sound effect, not looping
		out.writeByte(31, true); // loudness 32
		out.writeByte(63, true); // the patch's volume 64 (MusicTrack.segmentCount, a factor of MidiSynth's gain)
		out.writeByte(0, true); // the instrument's decay rate
		out.writeByte(0, true); // and vibrato rate
		return data(out);
	}

	/** ByteStream.readPatchId's layout: 7 bits a byte, most significant first. */
	private static void writePatchId(ByteStream out, int id) {
		int shift = 0;
		while (id >>> shift + 7 != 0)
			shift += 7;
		for (; shift > 0; shift -= 7)
			out.writeByte(0x80 | id >>> shift & 0x7f, true);
		out.writeByte(id & 0x7f, true);
	}

	/** A standard MIDI file: one track, program 0, four notes of a quarter each. */
	static byte[] music() {
		ByteStream track = new ByteStream(128);
		track.writeByte(0, true);
		track.writeByte(0xc0, true);
		track.writeByte(PATCH, true);
		for (int note : new int[] {ROOT_NOTE, ROOT_NOTE + 4, ROOT_NOTE + 7, ROOT_NOTE + 12}) {
			track.writeByte(0, true);
			track.writeByte(0x90, true);
			track.writeByte(note, true);
			track.writeByte(100, true);
			track.writeByte(96, true); // a quarter later (division 96)
			track.writeByte(0x80, true);
			track.writeByte(note, true);
			track.writeByte(0, true);
		}
		track.writeByte(0, true);
		track.writeByte(0xff, true);
		track.writeByte(0x2f, true);
		track.writeByte(0, true);
		ByteStream out = new ByteStream(256);
		out.writeInt(0x4d546864, 0); // "MThd"
		out.writeInt(6, 0);
		out.writeShort(0, 0);
		out.writeShort(1, 0);
		out.writeShort(96, 0);
		out.writeInt(0x4d54726b, 0); // "MTrk"
		out.writeInt(track.position, 0);
		out.writeBytes((byte) 0, 0, track.data, track.position);
		return data(out);
	}

	private static byte[] data(ByteStream out) {
		return java.util.Arrays.copyOf(out.data, out.position);
	}
}
