/**
 * Where an Archive gets its index and its packed groups from. ArchiveLoader is the one the client
 * uses: the disk store first, then the update server.
 */
abstract class BaseLoader {

	/**
	 * The archive's index, or null while it is still on its way.
	 */
	abstract ArchiveIndex getTrack(int dummy);

	/**
	 * A group's container, or null while it is still on its way.
	 */
	abstract byte[] getData(int id, int option);

	/**
	 * How far a group's request has come, 0 to 100; 0 with none.
	 */
	abstract int getStatus(int dummy, int id);
}
