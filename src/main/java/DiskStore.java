/**
 * The disk worker (client.java's cs.y): a thread that reads groups from the index stores and
 * writes what came from the update server, in the order asked. A read finds a write still
 * queued for the same group and takes its data; a read the loader waits for is done at once, so
 * that a caller that asks once (the icon font of SpriteSequence.drawSprites) gets its group.
 */
final class DiskStore implements Runnable {

	static DiskStore instance;

	private PathQueue queue = new PathQueue();
	// requests queued and not yet done
	int pendingCount = 0;
	private boolean stopped;
	private Thread thread;

	DiskStore() {
		this.thread = new Thread(this, "disk store");
		this.thread.setDaemon(true);
		this.thread.setPriority(Thread.NORM_PRIORITY);
		this.thread.start();
	}

	private final ScriptBuffer read(Index index, int id, boolean pinned) {
		ScriptBuffer request = new ScriptBuffer();
		request.readPos = 3;
		request.key = (long) id;
		request.holder = index;
		request.pinned = pinned;
		synchronized (this.queue) {
			for (CacheEntry node = this.queue.firstNode(true); node != null; node = this.queue.nextNode(9)) {
				ScriptBuffer queued = (ScriptBuffer) node;
				if (queued.key == (long) id && queued.holder == index && queued.readPos == 2) {
					request.data = queued.data;
					request.pending = false;
					return request;
				}
			}

			if (!pinned) {
				this.queue.addLast(request, 17478);
				++this.pendingCount;
				this.queue.notifyAll();
				return request;
			}
		}

		synchronized (this) {
			request.data = index.get(id);
		}
		request.pending = false;
		return request;
	}

	/**
	 * Reads a group that the loader waits for.
	 */
	final ScriptBuffer fetch(int id, int dummy, Index index) {
		return this.read(index, id, true);
	}

	/**
	 * Reads a group for the loader's check of what is on disk; nothing waits for it.
	 */
	final ScriptBuffer fetchIndexed(int dummy, Index index, int id) {
		return this.read(index, id, false);
	}

	/**
	 * Queues a group's data to be written.
	 */
	final void store(Index index, byte[] data, int id, int dummy) {
		ScriptBuffer request = new ScriptBuffer();
		request.readPos = 2;
		request.key = (long) id;
		request.holder = index;
		request.data = data;
		request.pinned = false;
		synchronized (this.queue) {
			this.queue.addLast(request, 17478);
			++this.pendingCount;
			this.queue.notifyAll();
		}
	}

	/**
	 * Stops the thread once the queue is done.
	 */
	final void shutdown(int dummy) {
		this.stopped = true;
		synchronized (this.queue) {
			this.queue.notifyAll();
		}

		try {
			this.thread.join();
		} catch (InterruptedException ex) {
		}

		this.thread = null;
	}

	public final void run() {
		while (true) {
			ScriptBuffer request;
			synchronized (this.queue) {
				CacheEntry node = this.queue.firstNode(true);
				while (node == null) {
					if (this.stopped) {
						return;
					}

					try {
						this.queue.wait();
					} catch (InterruptedException ex) {
					}

					node = this.queue.firstNode(true);
				}

				request = (ScriptBuffer) node;
			}

			int id = (int) request.key;
			synchronized (this) {
				if (request.readPos == 2) {
					request.holder.put(id, request.data, request.data.length);
				} else {
					request.data = request.holder.get(id);
				}
			}

			synchronized (this.queue) {
				request.unlinkDual(0);
				--this.pendingCount;
			}

			request.pending = false;
		}
	}
}
