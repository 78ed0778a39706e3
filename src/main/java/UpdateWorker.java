import java.io.IOException;

/**
 * The update-server worker (client.java's de.r): it sends group requests over the connection that
 * client.updateJs5Connection hands it and reads the replies into the requests. The request, status
 * and reply layouts are this project's own (send, setConnection, readReplies); stubs/UpdateServer
 * reads and writes them through the constants here.
 */
final class UpdateWorker {

	// the first byte of each message to the server
	static final int PREFETCH = 0;
	static final int URGENT = 1;
	static final int LOGGED_IN = 2;
	static final int LOGGED_OUT = 3;
	// the bytes of a reply before its data: archive, group and length
	static final int REPLY_HEADER = 9;
	// requests of each kind sent and not yet answered, at most: the loader's own limit on its disk queue
	static final int QUEUE_LIMIT = 250;

	static UpdateWorker instance;

	private StateQueue connection;
	private PathQueue pendingUrgent = new PathQueue();
	private PathQueue pendingPrefetch = new PathQueue();
	private PathQueue inFlightUrgent = new PathQueue();
	private PathQueue inFlightPrefetch = new PathQueue();
	// the request whose reply is being read, and the reply's header while it comes in
	private UpdateRequest current;
	private ByteStream header = new ByteStream(REPLY_HEADER);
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

	/**
	 * True while no more urgent requests may be queued.
	 */
	final boolean isBusy(int dummy) {
		return this.urgentCount() >= QUEUE_LIMIT;
	}

	/**
	 * True while no more prefetch requests may be queued.
	 */
	final boolean isQueueFull(byte dummy) {
		return this.prefetchCount() >= QUEUE_LIMIT;
	}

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
	 * Takes a new connection: requests already sent go out again on it. The server is first told
	 * the loggedIn flag client.updateJs5Connection gives.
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
		this.current = null;
		this.header.position = 0;
		// this project's own status layout: one byte, LOGGED_IN or LOGGED_OUT
		try {
			this.connection.write(0, (byte) -35, 1, new byte[] {(byte) (loggedIn ? LOGGED_IN : LOGGED_OUT)});
		} catch (IOException ex) {
			this.dropConnection();
			++this.failCount;
		}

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

			this.readReplies();
			return true;
		} catch (IOException ex) {
			this.dropConnection();
			++this.failCount;
			return this.urgentCount() == 0 && this.prefetchCount() == 0;
		}
	}

	/**
	 * Asks the server for a request's group.
	 */
	// this project's own request layout: URGENT or PREFETCH (byte), archive (byte), group (int)
	private final void send(UpdateRequest request) throws IOException {
		ByteStream message = new ByteStream(6);
		message.writeByte(request.pinned ? URGENT : PREFETCH, true);
		message.writeByte((int) (request.requestKey >>> 16), true);
		message.writeInt((int) request.requestKey & 0xffff, 0);
		this.connection.write(0, (byte) -35, message.position, message.data);
	}

	/**
	 * Reads what has come without waiting: each reply fills the request sent for its group, which
	 * is done once all its data is in.
	 */
	// this project's own reply layout: archive (byte), group (int), length (int), then the group's container
	private final void readReplies() throws IOException {
		while (true) {
			if (this.current == null) {
				int count = Math.min(this.connection.available(false), REPLY_HEADER - this.header.position);
				if (count <= 0) {
					return;
				}

				this.connection.read((byte) 0, this.header.position, count, this.header.data);
				this.header.position += count;
				if (this.header.position < REPLY_HEADER) {
					return;
				}

				this.header.position = 0;
				long key = (long) this.header.readUnsignedByte(0) << 16 | (long) this.header.readInt(0);
				int length = this.header.readInt(0);
				this.header.position = 0;
				this.current = find(this.inFlightUrgent, key);
				if (this.current == null) {
					this.current = find(this.inFlightPrefetch, key);
				}

				if (this.current == null || length < 0) {
					throw new IOException();
				}

				this.current.buffer = new byte[length + this.current.trailer];
				this.current.position = 0;
			}

			int remaining = this.current.buffer.length - this.current.trailer - this.current.position;
			int count = Math.min(this.connection.available(false), remaining);
			if (count > 0) {
				this.connection.read((byte) 0, this.current.position, count, this.current.buffer);
				this.current.position += count;
				remaining -= count;
			}

			if (remaining > 0) {
				return;
			}

			this.current.unlinkDual(0);
			this.current.pending = false;
			this.current = null;
		}
	}

	private static final UpdateRequest find(PathQueue queue, long key) {
		for (CacheEntry node = queue.firstNode(true); node != null; node = queue.nextNode(9)) {
			if (((UpdateRequest) node).requestKey == key) {
				return (UpdateRequest) node;
			}
		}

		return null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's de.a): drops the update-server worker (de.r). The code is not used.
	 */
	static final void clearInstance(int code) {
		instance = null;
	}
}
