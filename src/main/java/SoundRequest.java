/**
 * The sound loader that music patches load their samples through: synthesised sound effects from
 * the sound-effect archive (loadPatch) and, in the original, Vorbis samples from the second archive
 * (loadSample, not written yet: the Vorbis decode past the setup header is missing). Samples are
 * made once and kept by key.
 */
final class SoundRequest {
	private Archive effectArchive;
	private Archive vorbisArchive;
	/**
	 * Samples made so far, by group and file.
	 */
	private NodeTable samples = new NodeTable(256);

	SoundRequest(Archive effectArchive, Archive vorbisArchive) {
		this.effectArchive = effectArchive;
		this.vorbisArchive = vorbisArchive;
	}

	/**
	 * The synthesised sound effect of the given id as a sample, or null while its file is not
	 * there or when budget (samples still allowed this pass, null for no limit) is used up. Made
	 * samples are taken from the budget. The first argument is not used.
	 */
	final PcmSample loadPatch(byte dummy, int[] budget, int id) {
		if (this.effectArchive.getFileCount(0) == 1) {
			return this.loadEffect(0, id, budget);
		}
		if (this.effectArchive.getEntrySize(id, (byte) -41) == 1) {
			return this.loadEffect(id, 0, budget);
		}
		throw new RuntimeException();
	}

	/** loadPatch with the id first, as Skeleton calls it; the last argument is not used. */
	final PcmSample loadPatch(int id, int[] budget, boolean dummy) {
		return this.loadPatch((byte) 0, budget, id);
	}

	private final PcmSample loadEffect(int group, int file, int[] budget) {
		int key = file ^ (group << 4 & 0xffff | group >>> 12);
		key |= group << 16;
		PcmSample sample = (PcmSample) this.samples.get((long) key, 23576);
		if (sample != null) {
			return sample;
		}
		if (budget != null && budget[0] <= 0) {
			return null;
		}
		SoundEffect effect = SoundEffect.load(this.effectArchive, group, file);
		if (effect == null) {
			return null;
		}
		sample = effect.decode();
		this.samples.put(44, sample, (long) key);
		if (budget != null) {
			budget[0] -= sample.samples.length;
		}
		return sample;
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

	// call counters, zeroed by EntityDecoder2.resetState
	static int applyCounter;
	static int handleCounter;
	static int grabCounter;
	static int drawCounter;
	static int emitCounter;
	static int keepCounter;
	static int fetchCounter;
}
