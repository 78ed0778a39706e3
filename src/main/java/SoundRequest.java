/**
 * The sound loader that music patches load their samples through: synthesised sound effects from
 * the sound-effect archive (loadPatch) and Vorbis samples from the second archive (loadSample).
 * Neither is written yet: no file shows how loadPatch turns an id into a group and file, how
 * samples are keyed, or what the budget argument is charged, and the Vorbis decode past the
 * setup header is missing.
 */
final class SoundRequest {
	private Archive effectArchive;
	private Archive vorbisArchive;
	/**
	 * Samples made so far (no loader that fills it is written yet).
	 */
	private NodeTable samples = new NodeTable(256);

	SoundRequest(Archive effectArchive, Archive vorbisArchive) {
		this.effectArchive = effectArchive;
		this.vorbisArchive = vorbisArchive;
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
