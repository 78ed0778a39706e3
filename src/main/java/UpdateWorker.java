import java.io.IOException;

/**
 * The update-server worker (client.java's de.r): it sends group requests over the connection that
 * client.updateJs5Connection hands it and reads the replies into the requests. The request and
 * reply layouts are in no file.
 */
final class UpdateWorker {

	static UpdateWorker instance;

	private StateQueue connection;
	private PathQueue pendingUrgent = new PathQueue();
	private PathQueue pendingPrefetch = new PathQueue();
	private PathQueue inFlightUrgent = new PathQueue();
	private PathQueue inFlightPrefetch = new PathQueue();
	// failures since the last good download; client.updateJs5Connection backs off on it
	int failCount;
	// the last error: the server's reply to the handshake, or a code the client set
	int errorCode;

	private static final int count(PathQueue queue) {
		int count = 0;
		for (CacheEntry node = queue.firstNode(true); node != null; node = queue.nextNode(9)) {
			++count;
		}

		return count;
	}

	private final int urgentCount() {
		return count(this.pendingUrgent) + count(this.inFlightUrgent);
	}

	private final int prefetchCount() {
		return count(this.pendingPrefetch) + count(this.inFlightPrefetch);
	}

	// isBusy and isQueueFull: the limits on waiting requests are in no file.

	/**
	 * Queues a request for a group; trailer is the number of bytes kept free after its data.
	 */
	final UpdateRequest request(int archive, boolean urgent, int dummy, int group, byte trailer) {
		UpdateRequest request = new UpdateRequest();
		request.requestKey = (long) archive << 16 | (long) group;
		request.pinned = urgent;
		request.trailer = trailer;
		if (urgent) {
			this.pendingUrgent.addLast(request, 17478);
		} else {
			this.pendingPrefetch.addLast(request, 17478);
		}

		return request;
	}

	/**
	 * Takes a new connection: requests already sent go out again on it.
	 */
	final void setConnection(StateQueue stream, boolean dummy, boolean loggedIn) {
		if (this.connection != null) {
			try {
				this.connection.close(true);
			} catch (Exception ex) {
			}

			this.connection = null;
		}

		this.connection = stream;
		for (CacheEntry node = this.inFlightUrgent.firstNode(true); node != null; node = this.inFlightUrgent.nextNode(9)) {
			this.pendingUrgent.addLast(node, 17478);
		}

		for (CacheEntry node = this.inFlightPrefetch.firstNode(true); node != null; node = this.inFlightPrefetch.nextNode(9)) {
			this.pendingPrefetch.addLast(node, 17478);
		}
	}

	private final void dropConnection() {
		try {
			this.connection.close(true);
		} catch (Exception ex) {
		}

		this.connection = null;
	}

	/**
	 * After a download that failed its check: the connection is dropped, and a failure with code
	 * -1 is counted.
	 */
	final void reset(int dummy) {
		if (this.connection != null) {
			this.dropConnection();
		}

		++this.failCount;
		this.errorCode = -1;
	}

	/**
	 * Shuts the worker down at exit.
	 */
	final void close(int dummy) {
		if (this.connection != null) {
			this.dropConnection();
		}
	}

	/**
	 * One tick of work: sends what waits and reads what came. False means a connection is
	 * needed: there is none (or it just failed) and requests are waiting.
	 */
	final boolean process(boolean dummy) {
		if (this.connection == null) {
			return this.urgentCount() == 0 && this.prefetchCount() == 0;
		}

		try {
			for (CacheEntry node = this.pendingUrgent.firstNode(true); node != null; node = this.pendingUrgent.nextNode(9)) {
				this.send((UpdateRequest) node);
				this.inFlightUrgent.addLast(node, 17478);
			}

			for (CacheEntry node = this.pendingPrefetch.firstNode(true); node != null; node = this.pendingPrefetch.nextNode(9)) {
				this.send((UpdateRequest) node);
				this.inFlightPrefetch.addLast(node, 17478);
			}

			// send and readReplies: the request and reply layouts are in no file.
			this.readReplies();
			return true;
		} catch (IOException ex) {
			this.dropConnection();
			++this.failCount;
			return this.urgentCount() == 0 && this.prefetchCount() == 0;
		}
	}

	/**
	 * The statics reset of client.d (client.java's de.a): drops the update-server worker (de.r). The code is not used.
	 */
	static final void clearInstance(int code) {
		instance = null;
	}
}
