/**
 * The sound loader that music patches load their samples through (MusicTrack.loadPending):
 * synthesized sound effects from the sound-effect archive (loadPatch) and Vorbis samples from the
 * second archive (loadSample), each kept once made. A sample id names file 0 of that group (or
 * that file of a one-group archive). The int[] both take is the rate the samples are wanted at
 * (MidiSynth.loadSamples passes {22050}), or null to keep their own.
 */
final class SoundRequest {

	/**
	 * The loading message box (client.java's map-loading and reconnecting messages, PanelWindow's
	 * message while the toolkit changes): a black box with text, its lines split at <br>, centred
	 * on the view of the toolkit in use, framed in white when frame is set. The int is a dummy.
	 */
	static final void render(TextRenderer font, String text, int dummy, boolean frame) {
		SceneContext toolkit = StateManager.cachedModel;
		int width = 300;
		int height = 50;
		int x = (Skeleton.canvasWidth - width) / 2;
		int y = (Skeleton.canvasHeight - height) / 2;
		toolkit.fillRect(x, y, width, height, 0xff000000, 0);
		if (frame)
			toolkit.drawRect(x, y, width, height, 0xffffffff, 0);
		if (font != null)
			font.drawAlignedText(height, -1, 0xffffffff, 0, 0, null, x, null, -1636, y, width, null, text, 0, 1, 1);
	}
	private Archive effectArchive;
	private Archive vorbisArchive;
	/**
	 * Samples made so far: a sound effect's under its id times 2, a Vorbis sample's under its id
	 * times 2 plus 1.
	 */
	private NodeTable samples = new NodeTable(256);

	SoundRequest(Archive effectArchive, Archive vorbisArchive) {
		this.effectArchive = effectArchive;
		this.vorbisArchive = vorbisArchive;
	}

	/**
	 * The sample synthesized from sound effect id, or null while its file is not there. The first
	 * argument is not used.
	 */
	final PcmSample loadPatch(byte dummy, int[] rate, int id) {
		PcmSample sample = (PcmSample) samples.get((long) id << 1, 23576);
		if (sample != null)
			return sample;
		SoundEffect effect = SoundEffect.load(effectArchive, id, 0);
		if (effect == null)
			return null;
		sample = toRate(effect.decode(), rate);
		samples.put(44, sample, (long) id << 1);
		return sample;
	}

	/**
	 * The sample decoded from Vorbis sample id, or null while its file is not there. The last
	 * argument is not used.
	 */
	final PcmSample loadSample(int[] rate, int id, int dummy) {
		PcmSample sample = (PcmSample) samples.get((long) id << 1 | 1L, 23576);
		if (sample != null)
			return sample;
		VorbisSample vorbis = VorbisSample.load(vorbisArchive, id);
		if (vorbis == null)
			return null;
		sample = toRate(vorbis.toPcm(), rate);
		samples.put(44, sample, (long) id << 1 | 1L);
		return sample;
	}

	/** loadPatch under the name the other version's patch (Skeleton) gives it. */
	final PcmSample loadPatch(int id, int[] rate, boolean dummy) {
		return loadPatch((byte) 0, rate, id);
	}

	/** loadSample under the name the other version's patch (Skeleton) gives it. */
	final PcmSample loadSecondary(boolean dummy, int[] rate, int id) {
		return loadSample(rate, id, 0);
	}

	private static final PcmSample toRate(PcmSample sample, int[] rate) {
		if (rate == null || rate[0] == sample.sampleRate)
			return sample;
		return sample.resample(new AudioResampler(sample.sampleRate, rate[0]));
	}

	/**
	 * The "La:" count of WidgetRenderer's debug overlay; SharedState.setCurrentIndex zeroes it with
	 * the other three counts after each display. No file counts it up.
	 */
	static int selectedIndex;

	/** Length of the world-list reply, from its two-byte header (LoginConnector.performLogin). */
	static int length;
	/** Bytes of that reply read so far (LoginConnector.performLogin). */
	static int offset;

	// call counters, zeroed by ParamTable.resetState
	static int applyCounter;
	static int handleCounter;
	static int grabCounter;
	static int drawCounter;
	static int emitCounter;
	static int keepCounter;
	static int fetchCounter;
}
