import java.io.IOException;

/**
 * The disk store of one archive (client.java's uj): its groups lie in the shared data file in
 * sectors of 520 bytes, an 8-byte header (group, chunk, next sector, archive) and 512 bytes of
 * data; the archive's index file gives each group's length and first sector in 6 bytes.
 */
final class Index {

	// the shared data file, the 29 index files and the store of archive 255, opened by client.b
	static CachedFile dataFile;
	static CachedFile[] indexFiles = new CachedFile[29];
	static CachedFile masterIndexFile;
	static Index masterStore;

	private int archive;
	private CachedFile data;
	private CachedFile index;
	private int maxSize;
	private static byte[] buffer = new byte[520];

	Index(int archive, CachedFile data, CachedFile index, int maxSize) {
		this.archive = archive;
		this.data = data;
		this.index = index;
		this.maxSize = maxSize;
	}

	/**
	 * A group's bytes, or null when it is not stored or its sectors do not check out.
	 */
	final byte[] get(int group) {
		synchronized (this.data) {
			try {
				if (this.index.getLength(57) < (long) (group * 6 + 6)) {
					return null;
				}

				this.index.seek((long) (group * 6), (byte) 83);
				this.index.readFully(0, true, buffer, 6);
				int size = (buffer[0] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | buffer[2] & 0xff;
				int sector = (buffer[3] & 0xff) << 16 | (buffer[4] & 0xff) << 8 | buffer[5] & 0xff;
				if (size < 0 || size > this.maxSize) {
					return null;
				}

				if (sector <= 0 || (long) sector > this.data.getLength(57) / 520L) {
					return null;
				}

				byte[] out = new byte[size];
				int read = 0;
				int chunk = 0;
				while (read < size) {
					if (sector == 0) {
						return null;
					}

					this.data.seek((long) sector * 520L, (byte) 83);
					int length = size - read;
					if (length > 512) {
						length = 512;
					}

					this.data.readFully(0, true, buffer, length + 8);
					int sectorGroup = (buffer[0] & 0xff) << 8 | buffer[1] & 0xff;
					int sectorChunk = (buffer[2] & 0xff) << 8 | buffer[3] & 0xff;
					int next = (buffer[4] & 0xff) << 16 | (buffer[5] & 0xff) << 8 | buffer[6] & 0xff;
					int sectorArchive = buffer[7] & 0xff;
					if (sectorGroup != group || sectorChunk != chunk || sectorArchive != this.archive) {
						return null;
					}

					if (next < 0 || (long) next > this.data.getLength(57) / 520L) {
						return null;
					}

					System.arraycopy(buffer, 8, out, read, length);
					read += length;
					sector = next;
					++chunk;
				}

				return out;
			} catch (IOException ex) {
				return null;
			}
		}
	}

	/**
	 * Stores a group, over its old sectors where it had some, else at the end of the data file.
	 */
	final boolean put(int group, byte[] bytes, int length) {
		synchronized (this.data) {
			if (length < 0 || length > this.maxSize) {
				throw new IllegalArgumentException();
			}

			boolean done = this.put(group, bytes, length, true);
			if (!done) {
				done = this.put(group, bytes, length, false);
			}

			return done;
		}
	}

	private final boolean put(int group, byte[] bytes, int length, boolean overwrite) {
		try {
			int sector;
			if (overwrite) {
				if (this.index.getLength(57) < (long) (group * 6 + 6)) {
					return false;
				}

				this.index.seek((long) (group * 6), (byte) 83);
				this.index.readFully(0, true, buffer, 6);
				sector = (buffer[3] & 0xff) << 16 | (buffer[4] & 0xff) << 8 | buffer[5] & 0xff;
				if (sector <= 0 || (long) sector > this.data.getLength(57) / 520L) {
					return false;
				}
			} else {
				sector = (int) ((this.data.getLength(57) + 519L) / 520L);
				if (sector == 0) {
					sector = 1;
				}
			}

			buffer[0] = (byte) (length >> 16);
			buffer[1] = (byte) (length >> 8);
			buffer[2] = (byte) length;
			buffer[3] = (byte) (sector >> 16);
			buffer[4] = (byte) (sector >> 8);
			buffer[5] = (byte) sector;
			this.index.seek((long) (group * 6), (byte) 83);
			this.index.writeSlice(false, 0, 6, buffer);
			int written = 0;
			int chunk = 0;
			while (written < length) {
				int next = 0;
				if (overwrite) {
					this.data.seek((long) sector * 520L, (byte) 83);
					try {
						this.data.readFully(0, true, buffer, 8);
					} catch (java.io.EOFException ex) {
						// the old chain ends here: go on at the end of the file
						overwrite = false;
					}

					if (overwrite) {
						int sectorGroup = (buffer[0] & 0xff) << 8 | buffer[1] & 0xff;
						int sectorChunk = (buffer[2] & 0xff) << 8 | buffer[3] & 0xff;
						next = (buffer[4] & 0xff) << 16 | (buffer[5] & 0xff) << 8 | buffer[6] & 0xff;
						int sectorArchive = buffer[7] & 0xff;
						if (sectorGroup != group || sectorChunk != chunk || sectorArchive != this.archive) {
							return false;
						}

						if (next < 0 || (long) next > this.data.getLength(57) / 520L) {
							return false;
						}
					}
				}

				if (next == 0) {
					overwrite = false;
					next = (int) ((this.data.getLength(57) + 519L) / 520L);
					if (next == 0) {
						++next;
					}

					if (next == sector) {
						++next;
					}
				}

				if (length - written <= 512) {
					next = 0;
				}

				buffer[0] = (byte) (group >> 8);
				buffer[1] = (byte) group;
				buffer[2] = (byte) (chunk >> 8);
				buffer[3] = (byte) chunk;
				buffer[4] = (byte) (next >> 16);
				buffer[5] = (byte) (next >> 8);
				buffer[6] = (byte) next;
				buffer[7] = (byte) this.archive;
				this.data.seek((long) sector * 520L, (byte) 83);
				this.data.writeSlice(false, 0, 8, buffer);
				int count = length - written;
				if (count > 512) {
					count = 512;
				}

				this.data.writeSlice(false, written, count, bytes);
				written += count;
				sector = next;
				++chunk;
			}

			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	/**
	 * The statics reset of client.d (client.java's pd.a): drops the master index store (pd.d). The code is not used.
	 */
	static final void clearMasterStore(boolean code) {
		masterStore = null;
	}
}
