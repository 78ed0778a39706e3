/**
 * A class of the program that is not in these files (client.java's ud): keeps cache archive 27,
 * which loading stage 150 hands it; no file reads it here.
 */
final class EffectorArchive {
	static Archive archive;

	/** Loading stage 150: keeps archive 27. The dummy is not used. */
	static final void keep(int dummy, Archive archive27) {
		archive = archive27;
	}
}
