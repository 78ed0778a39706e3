import java.io.IOException;

/**
 * The update-server worker (client.java's de.r): it sends group requests over the connection that
 * client.updateJs5Connection hands it and reads the replies into the requests.
 *
 * A request is four bytes: 1 (urgent) or 0 (prefetch), the archive, the group as a short. After
 * a connection is handed over, one more four-byte message says whether the player is logged in
 * (2) or not (3). A reply is the archive byte, the group short, the compression byte and the
 * packed length as an int, followed by the rest of the container (four more bytes, the unpacked
 * length, when compressed); every 512 bytes of a reply start a new block with the byte 0xff.
 */
final class UpdateWorker {

	static UpdateWorker instance;

	private StateQueue connection;
	private PathQueue pendingUrgent = new PathQueue();
	private PathQueue pendingPrefetch = new PathQueue();
	private PathQueue inFlightUrgent = new PathQueue();
	private PathQueue inFlightPrefetch = new PathQueue();
	private UpdateRequest current;
	private byte[] header = new byte[8];
	private int headerPosition;
	private byte[] message = new byte[4];
	private long lastRead;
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
	 * True while 20 urgent requests are waiting; the loaders then ask later.
	 */
	final boolean isBusy(int dummy) {
		return this.urgentCount() >= 20;
	}

	/**
	 * True while 20 prefetch requests are waiting.
	 */
	final boolean isQueueFull(byte dummy) {
		return this.prefetchCount() >= 20;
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
		this.sendStatus(loggedIn);
		this.headerPosition = 0;
		this.current = null;
		for (CacheEntry node = this.inFlightUrgent.firstNode(true); node != null; node = this.inFlightUrgent.nextNode(9)) {
			this.pendingUrgent.addLast(node, 17478);
		}

		for (CacheEntry node = this.inFlightPrefetch.firstNode(true); node != null; node = this.inFlightPrefetch.nextNode(9)) {
			this.pendingPrefetch.addLast(node, 17478);
		}

		this.lastRead = System.currentTimeMillis();
	}

	private final void sendStatus(boolean loggedIn) {
		if (this.connection == null) {
			return;
		}

		try {
			this.message[0] = (byte) (loggedIn ? 2 : 3);
			this.message[1] = 0;
			this.message[2] = 0;
			this.message[3] = 0;
			this.connection.write(0, (byte) -35, 4, this.message);
		} catch (IOException ex) {
			this.dropConnection();
			++this.failCount;
			this.errorCode = -2;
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

	private final void send(UpdateRequest request, int opcode) throws IOException {
		this.message[0] = (byte) opcode;
		this.message[1] = (byte) (int) (request.requestKey >> 16);
		this.message[2] = (byte) (int) (request.requestKey >> 8);
		this.message[3] = (byte) (int) request.requestKey;
		this.connection.write(0, (byte) -35, 4, this.message);
	}

	private final UpdateRequest findInFlight(long key) {
		for (CacheEntry node = this.inFlightUrgent.firstNode(true); node != null; node = this.inFlightUrgent.nextNode(9)) {
			if (((UpdateRequest) node).requestKey == key) {
				return (UpdateRequest) node;
			}
		}

		for (CacheEntry node = this.inFlightPrefetch.firstNode(true); node != null; node = this.inFlightPrefetch.nextNode(9)) {
			if (((UpdateRequest) node).requestKey == key) {
				return (UpdateRequest) node;
			}
		}

		return null;
	}

	/**
	 * One tick of work: sends what waits and reads what came. False means a connection is
	 * needed: there is none (or it just failed) and requests are waiting.
	 */
	final boolean process(boolean dummy) {
		long now = System.currentTimeMillis();
		if (this.connection != null && now - this.lastRead > 30000L) {
			this.dropConnection();
		}

		if (this.connection == null) {
			return this.urgentCount() == 0 && this.prefetchCount() == 0;
		}

		try {
			for (CacheEntry node = this.pendingUrgent.firstNode(true); node != null; node = this.pendingUrgent.nextNode(9)) {
				this.send((UpdateRequest) node, 1);
				this.inFlightUrgent.addLast(node, 17478);
			}

			for (CacheEntry node = this.pendingPrefetch.firstNode(true); node != null; node = this.pendingPrefetch.nextNode(9)) {
				this.send((UpdateRequest) node, 0);
				this.inFlightPrefetch.addLast(node, 17478);
			}

			for (int step = 0; step < 100; step++) {
				int available = this.connection.available(false);
				if (available < 0) {
					throw new IOException();
				}

				if (available == 0) {
					break;
				}

				this.lastRead = now;
				int needed = 0;
				if (this.current == null) {
					needed = 8;
				} else if (this.current.blockPosition == 0) {
					needed = 1;
				}

				if (needed > 0) {
					int length = needed - this.headerPosition;
					if (length > available) {
						length = available;
					}

					this.connection.read((byte) -128, this.headerPosition, length, this.header);
					this.headerPosition += length;
					if (this.headerPosition < needed) {
						break;
					}

					this.headerPosition = 0;
					if (this.current == null) {
						int archive = this.header[0] & 0xff;
						int group = (this.header[1] & 0xff) << 8 | this.header[2] & 0xff;
						int compression = this.header[3] & 0xff;
						int packedLength = (this.header[4] & 0xff) << 24 | (this.header[5] & 0xff) << 16 | (this.header[6] & 0xff) << 8 | this.header[7] & 0xff;
						UpdateRequest request = this.findInFlight((long) archive << 16 | (long) group);
						if (request == null || packedLength < 0) {
							throw new IOException();
						}

						int headerLength = compression == 0 ? 5 : 9;
						request.buffer = new byte[packedLength + headerLength + request.trailer];
						System.arraycopy(this.header, 3, request.buffer, 0, 5);
						request.position = 5;
						request.blockPosition = 8;
						this.current = request;
					} else {
						if (this.header[0] != -1) {
							throw new IOException();
						}

						this.current.blockPosition = 1;
					}
				} else {
					int end = this.current.buffer.length - this.current.trailer;
					int length = 512 - this.current.blockPosition;
					if (length > end - this.current.position) {
						length = end - this.current.position;
					}

					if (length > available) {
						length = available;
					}

					this.connection.read((byte) -128, this.current.position, length, this.current.buffer);
					this.current.position += length;
					this.current.blockPosition += length;
				}

				if (this.current != null && this.current.buffer != null && this.current.position == this.current.buffer.length - this.current.trailer) {
					this.current.unlinkDual(0);
					this.current.pending = false;
					this.current = null;
				} else if (this.current != null && this.current.blockPosition == 512) {
					this.current.blockPosition = 0;
				}
			}

			return true;
		} catch (IOException ex) {
			this.dropConnection();
			++this.failCount;
			this.errorCode = -2;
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
