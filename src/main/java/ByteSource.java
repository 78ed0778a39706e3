import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file of the disk cache, opened for reading and writing, that may not grow beyond a limit.
 * CachedFile buffers it.
 */
final class ByteSource {

	private File file;
	private RandomAccessFile raf;
	private long limit;
	private long position;

	ByteSource(File file, String mode, long limit) throws IOException {
		if (limit == -1L) {
			limit = Long.MAX_VALUE;
		}

		if (file.length() > limit) {
			file.delete();
		}

		this.file = file;
		this.raf = new RandomAccessFile(file, mode);
		this.limit = limit;
		this.position = 0L;
	}

	final void seek(long target, boolean dummy) throws IOException {
		this.raf.seek(target);
		this.position = target;
	}

	/**
	 * Writes len bytes of data from off; past the limit it throws EOFException.
	 */
	final void write(int len, byte[] data, int off, boolean dummy) throws IOException {
		if (this.position + (long) len > this.limit) {
			throw new EOFException();
		}

		this.raf.write(data, off, len);
		this.position += (long) len;
	}

	/**
	 * The same write with the data first, as PathQueue passes it.
	 */
	final void write(byte[] data, int len, int off, boolean dummy) throws IOException {
		write(len, data, off, dummy);
	}

	/**
	 * Reads up to len bytes into data at off; -1 at the end of the file.
	 */
	final int read(int dummy, byte[] data, int off, int len) throws IOException {
		int read = this.raf.read(data, off, len);
		if (read > 0) {
			this.position += (long) read;
		}

		return read;
	}

	final long length(byte dummy) throws IOException {
		return this.raf.length();
	}

	final File getFile(int dummy) {
		return this.file;
	}

	final void close(int dummy) throws IOException {
		if (this.raf != null) {
			this.raf.close();
			this.raf = null;
		}
	}
}
