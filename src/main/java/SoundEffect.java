/**
 * A sound effect, loaded from a file of an archive (ResampleRenderer: the ambient sounds of a loc)
 * and turned into a sample.
 */
final class SoundEffect {
	// The sound effect layout and its synthesis are in no file.
}
