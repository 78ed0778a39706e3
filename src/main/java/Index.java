import java.io.IOException;

/**
 * The disk store of one archive (client.java's uj): its groups lie in the shared data file, found
 * through the archive's index file. The layout of both files is this project's own (get, put).
 * Only DiskStore reads and writes them, one at a time.
 */
final class Index {

	// the shared data file, the 29 index files and the store of archive 255, opened by client.setUpGame
	static CachedFile dataFile;
	static CachedFile[] indexFiles = new CachedFile[29];
	static CachedFile masterIndexFile;
	static Index masterStore;

	private int archive;
	private CachedFile data;
	private CachedFile index;
	private int maxSize;

	Index(int archive, CachedFile data, CachedFile index, int maxSize) {
		this.archive = archive;
		this.data = data;
		this.index = index;
		this.maxSize = maxSize;
	}

	/**
	 * The group stored under id, or null when there is none or the files cannot be read.
	 */
	// this project's own disk layout: the index file holds a record per group id at id * 8, the group's offset in the data file (int) and its length (int, 0 for none); put appends the group's bytes to the data file
	final byte[] get(int id) {
		try {
			if (this.index.getLength(57) < (long) (id + 1) * 8) {
				return null;
			}

			ByteStream record = new ByteStream(8);
			this.index.seek((long) id * 8, (byte) 83);
			this.index.readFully(0, true, record.data, 8);
			long offset = record.readInt(0) & 0xffffffffL;
			int length = record.readInt(0);
			if (length <= 0 || length > this.maxSize || offset + length > this.data.getLength(57)) {
				return null;
			}

			byte[] group = new byte[length];
			this.data.seek(offset, (byte) 83);
			this.data.readFully(0, true, group, length);
			return group;
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * Stores length bytes of a group under id; a group larger than the store's limit, or one the
	 * files refuse, is not kept.
	 */
	final void put(int id, byte[] group, int length) {
		if (length > this.maxSize) {
			return;
		}

		try {
			long offset = this.data.getLength(57);
			this.data.seek(offset, (byte) 83);
			this.data.writeSlice(false, 0, length, group);
			ByteStream record = new ByteStream(8);
			record.writeInt((int) offset, 0);
			record.writeInt(length, 0);
			this.index.seek((long) id * 8, (byte) 83);
			this.index.writeSlice(false, 0, 8, record.data);
		} catch (IOException ex) {
		}
	}

	/**
	 * The statics reset of client.resetStatics (client.java's pd.a): drops the master index store (pd.d). The code is not used.
	 */
	static final void clearMasterStore(boolean code) {
		masterStore = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's uj.a): drops the cache files client.setUpGame opened.
	 * The code is not used.
	 */
	static final void clearFiles(int code) {
		dataFile = null;
		indexFiles = null;
		masterIndexFile = null;
	}
}
