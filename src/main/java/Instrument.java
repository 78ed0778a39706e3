/**
 * The per-note parameters of an instrument patch (MusicTrack holds one for each of its 128
 * notes): the attack and release envelopes as (position, amplitude) byte pairs, the decay and the
 * vibrato. MusicTrack's constructor reads them and MidiSynth plays a voice by them.
 */
final class Instrument {
	/**
	 * A holder static (MapRegion's name): how many floor overlay definitions there are (config
	 * group 4), the size of MapRegion's floor colour table; WorldMapLoader.load sets it.
	 */
	static int count;

	/**
	 * The volume envelope from the note's start: position and amplitude pairs, amplitude 64 being
	 * unity. A final amplitude of 0 ends the voice.
	 */
	byte[] attackEnvelope;
	/**
	 * The envelope after release: starts at amplitude 64 and ends at 0.
	 */
	byte[] releaseEnvelope;
	/**
	 * How fast the gain halves over time; 0 for no decay.
	 */
	int decayRate;
	/**
	 * How much the note and glide speed the decay up.
	 */
	int decaySpeed;
	/**
	 * How much the note and glide speed the attack envelope up.
	 */
	int attackSpeed;
	/**
	 * How much the note and glide speed the release envelope up.
	 */
	int releaseSpeed;
	/**
	 * Vibrato phase step per update; 0 for no vibrato.
	 */
	int vibratoRate;
	/**
	 * Vibrato depth in pitch units / 4.
	 */
	int vibratoDepth;
	/**
	 * Updates (times 2) over which the vibrato depth rises from zero.
	 */
	int vibratoDelay;
	/**
	 * The open sub-interfaces (SubInterface nodes keyed by the component they sit in); a holder
	 * static, as MapConfig, ParamTable and CommandNode use it. ParamTable rebuilds it
	 * with 8 buckets.
	 */
	static NodeTable nodes = new NodeTable(8);
}
