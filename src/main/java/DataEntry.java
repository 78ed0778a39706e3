/**
 * One request to the signlink (Platform): what to do, its arguments, and what came of it. The
 * signlink's thread sets result and then status; callers poll status: 0 while pending, 1 when
 * done (result holds the socket, stream, file or list), 2 when it failed.
 */
final class DataEntry {

	/**
	 * 0 pending, 1 done, 2 failed. Written by the signlink's thread, read by the game's.
	 */
	volatile int status = 0;

	/**
	 * What the request gave: a Socket, a DataInputStream, a ByteSource, a Thread or an int[].
	 */
	volatile Object result;

	/**
	 * The kind of request (Platform's REQUEST_ constants).
	 */
	int type;

	/**
	 * The int argument: a port or a thread priority.
	 */
	int intArg;

	/**
	 * The object argument: a host name, a URL, a url string or a Runnable.
	 */
	Object objectArg;

	/**
	 * The next request in the signlink's queue.
	 */
	DataEntry next;
}
