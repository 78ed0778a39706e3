/**
 * The music player's state, one field each. A play request (NamedEntry.applyConfig) sets the
 * archive, group and file of the next track, its volume and loop flag, a fade step of 10000 and
 * stage 1; a stop request (PacketBuffer.resetGlobals) sets stage 1 with a given fade step and no
 * track (group and file -1, archive null, volume 0, loop false). In stage 1
 * GroundDecorationPlaceholder.initialise lowers the playing volume by fadeStep each call, then stops the synth
 * and goes to stage 2 when a track is pending, else 0. In stage 2 SceneEntity.loadAudio loads the
 * track and its patches and starts it at volume, looping when loop is set, then back to stage 0.
 */
final class MusicPlayer {
	/**
	 * The MIDI synth that plays the music (client.java jq.S, made in loading stage 50).
	 */
	static MidiSynth instance;
	/**
	 * The output mixer (audio slot 0, 22050-sample buffer) that plays instance; client.java makes it
	 * in loading stage 50, reschedules its frame each draw and shuts it down on exit.
	 */
	static SoundMixer output;
	/**
	 * 0 idle, 1 fading out the current track, 2 loading the pending track.
	 */
	static int stage;
	/**
	 * Volume taken off per fade call in stage 1.
	 */
	static int fadeStep;
	/**
	 * The archive of the pending track, null for none.
	 */
	static Archive archive;
	static int group;
	static int file;
	/**
	 * The volume the pending track starts at.
	 */
	static int volume;
	static boolean loop;
	/**
	 * The pending track once its file is loaded, until it starts.
	 */
	static Track track;
	/**
	 * The archives a track's patches come from: the sound effects (4), the Vorbis samples (14)
	 * and the patches (15).
	 */
	static Archive effectArchive;
	static Archive sampleArchive;
	static Archive patchArchive;

	/**
	 * Keeps the sample, sound effect and patch archives and the synth (client.java vp.a, loading
	 * stage 50). The first argument is not used.
	 */
	static final void init(int dummy, Archive samples, Archive effects, Archive patches, MidiSynth synth) {
		sampleArchive = samples;
		effectArchive = effects;
		patchArchive = patches;
		instance = synth;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's jq.e): drops the synth (jq.S) and archive 26 (jq.U, homed in ChatStore.archive). The code is not used.
	 */
	static final void clearStatics(byte code) {
		instance = null;
		ChatStore.archive = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's rp.c): drops the music output mixer (rp.s). The code is not used.
	 */
	static final void clearOutput(int code) {
		output = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's vp.b): drops the archives init kept. The code
	 * is not used.
	 */
	static final void clearArchives(byte code) {
		effectArchive = null;
		sampleArchive = null;
		patchArchive = null;
	}

	/**
	 * State 40 calls this when the reconnect was refused (client.java's vp.d; a login response
	 * other than -3, 2 and 15): the session ends and the client goes back to the title screen. The
	 * dummy is not used.
	 */
	static final void giveUpReconnect(byte dummy) {
		SlotEntry.closeSession(true, 3);
	}
}
