/**
 * Base of a sound that streams play (the PCM sample). The sound output counts in usage how much of
 * its mixing cost the streams of this sound took in the current schedule, so that one sound cannot
 * take the whole allowance; AudioNode.prepareTrack zeroes it before each schedule.
 */
abstract class AudioGroup extends Node {
	int usage;
}
