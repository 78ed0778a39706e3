/**
 * The disk store of one archive (client.java's uj): its groups lie in the shared data file, found
 * through the archive's index file. The layout of both files is in no file.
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

	Index(int archive, CachedFile data, CachedFile index, int maxSize) {
		this.archive = archive;
		this.data = data;
		this.index = index;
		this.maxSize = maxSize;
	}

	/**
	 * The statics reset of client.d (client.java's pd.a): drops the master index store (pd.d). The code is not used.
	 */
	static final void clearMasterStore(boolean code) {
		masterStore = null;
	}
}
