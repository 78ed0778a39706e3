import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The stream over one server socket (client.java's kd). Reads come straight from the socket.
 * Writes are copied into a ring of 5000 bytes and sent by a writer thread, so the game thread
 * never waits on a slow connection; a failed send is reported by the next write.
 */
final class StateQueue implements Runnable {
	private static final int RING_SIZE = 5000;

	/**
	 * Set when a click on the world map found a game position (client.java's kd.B; the plane, x
	 * and y go to targetPlane, targetX and targetY), cleared by a click on a component
	 * that lets no click through. GameTick then sends the position once and clears it.
	 */
	static boolean pending;
	/** The game position of that world-map click: plane, x and y (Position.plane, Node.tileX, Flags.tileY in the first commit). */
	static int targetPlane;
	static int targetX;
	static int targetY;

	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private boolean closed = false;
	private Thread writer;
	private byte[] ring;
	// The writer sends from ringStart; write copies in at ringEnd. Equal means nothing to send.
	private int ringStart = 0;
	private int ringEnd = 0;
	private boolean writeFailed = false;

	/**
	 * The signlink is what every caller passes beside the socket (dl.i in client.java); this
	 * stream starts its writer thread itself and does not keep it.
	 */
	StateQueue(Socket socket, Object signlink) throws IOException {
		this.socket = socket;
		this.socket.setSoTimeout(30000);
		this.socket.setTcpNoDelay(true);
		in = this.socket.getInputStream();
		out = this.socket.getOutputStream();
	}

	/**
	 * Bytes that can be read now without blocking; 0 once closed.
	 */
	final int available(boolean unused) throws IOException {
		if (closed) {
			return 0;
		}
		return in.available();
	}

	/**
	 * Reads one byte, blocking until it comes; 0 once closed. The end of the stream throws.
	 */
	final int readByte(boolean unused) throws IOException {
		if (closed) {
			return 0;
		}
		int value = in.read();
		if (value < 0) {
			throw new EOFException();
		}
		return value;
	}

	/**
	 * Reads exactly length bytes into dest from offset, blocking until all have come.
	 */
	final void read(byte unused, int offset, int length, byte[] dest) throws IOException {
		if (closed) {
			return;
		}
		while (length > 0) {
			int count = in.read(dest, offset, length);
			if (count <= 0) {
				throw new EOFException();
			}
			offset += count;
			length -= count;
		}
	}

	/**
	 * Queues length bytes of data from offset for the writer thread. Throws if the last send
	 * failed, or if the ring would fill up (the server has stopped reading).
	 */
	final void write(int offset, byte unused, int length, byte[] data) throws IOException {
		if (closed) {
			return;
		}
		if (writeFailed) {
			writeFailed = false;
			throw new IOException();
		}
		if (ring == null) {
			ring = new byte[RING_SIZE];
		}
		synchronized (this) {
			for (int index = 0; index < length; index++) {
				ring[ringEnd] = data[offset + index];
				ringEnd = (ringEnd + 1) % RING_SIZE;
				// 100 bytes are kept free so that a full ring never looks empty.
				if (ringEnd == (ringStart + RING_SIZE - 100) % RING_SIZE) {
					throw new IOException();
				}
			}
			if (writer == null) {
				writer = new Thread(this);
				writer.setDaemon(true);
				writer.setPriority(Thread.NORM_PRIORITY - 2);
				writer.start();
			}
			notifyAll();
		}
	}

	/**
	 * The writer thread: sends what write queued, in order, until the stream is closed and the
	 * ring is empty. Then it closes the socket. A failed send ends it, marked for the next write.
	 */
	public final void run() {
		try {
			for (;;) {
				int start;
				int count;
				synchronized (this) {
					if (ringStart == ringEnd) {
						if (closed) {
							break;
						}
						try {
							wait();
						} catch (InterruptedException interruptedexception) {
							// woken to look again
						}
						continue;
					}
					start = ringStart;
					// Sends up to the end of the ring; the rest goes on the next pass.
					if (ringEnd >= ringStart) {
						count = ringEnd - ringStart;
					} else {
						count = RING_SIZE - ringStart;
					}
				}
				out.write(ring, start, count);
				boolean drained;
				synchronized (this) {
					ringStart = (ringStart + count) % RING_SIZE;
					drained = ringStart == ringEnd;
				}
				if (drained) {
					out.flush();
				}
			}
		} catch (IOException ioexception) {
			// The next write reports the failure; the streams stay until close, as the game thread still reads them.
			writeFailed = true;
			return;
		}
		closeSocket();
	}

	/**
	 * Closes the stream. Bytes already queued are still sent before the socket closes.
	 */
	final void close(boolean unused) {
		if (closed) {
			return;
		}
		Thread thread;
		synchronized (this) {
			closed = true;
			notifyAll();
			thread = writer;
		}
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException interruptedexception) {
				// the writer closes the socket itself when it ends
			}
		}
		// After a failed send the writer has ended without closing the socket.
		closeSocket();
		writer = null;
	}

	private void closeSocket() {
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ioexception) {
			// already closed by the other side
		}
		in = null;
		out = null;
		socket = null;
	}

	/**
	 * Byte-wise table of a reflected 64-bit CRC, read by PlayerAppearance.updateChecksum to hash an
	 * appearance into its model cache key (key = key >>> 8 ^ hashTable[(key ^ b) & 255]). No file
	 * shows the polynomial; the key only names models inside this process, so the ECMA-182 one is
	 * used.
	 */
	static long[] hashTable = new long[256];

	static {
		for (int i = 0; i < 256; i++) {
			long value = i;
			for (int bit = 0; bit < 8; bit++) {
				if ((value & 1L) == 1L) {
					value = value >>> 1 ^ 0xc96c5795d7870f42L;
				} else {
					value >>>= 1;
				}
			}
			hashTable[i] = value;
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int readCounter;
	static int sendCounter;
	static int initCounter;
	static int drawCounter;
	static int checkCounter;
	static int yieldCounter;
	static int applyCounter;
	static int validateCounter;
	static int writeCounter;
	static int queryCounter;
	static int grabCounter;
	static int openCounter;
	static int handleCounter;
	static int parseCounter;
	static int extractCounter;

	/**
	 * The statics reset of client.resetStatics (client.java's kd.a). The statics traced to kd (pending and the
	 * target fields) are numbers and flags, so there is nothing to drop. The code is not used.
	 */
	static final void clearStatics(byte code) {
	}
}
