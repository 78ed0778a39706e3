/**
 * The envelope IirFilter.decode reads after a filter's poles when they change across the sound.
 */
final class Envelope {
	// The envelope layout is in no file.
}
