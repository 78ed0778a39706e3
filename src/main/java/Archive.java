import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * One cache archive: its groups come packed from a loader (the update server or the disk store,
 * through ArchiveLoader) and are split into files. The container and group layouts are this
 * project's own (unpack, unpackGroup); stubs/CacheWriter writes them through the constants here.
 */
final class Archive {

	// the kinds of container that unpack reads
	static final int NONE = 0;
	static final int BZIP2 = 1;
	static final int GZIP = 2;

	private BaseLoader loader;
	private ArchiveIndex index;
	// packed containers per group, dropped after unpacking when discardPacked is set
	private byte[][] packed;
	// unpacked files per group and file slot
	private byte[][][] unpacked;
	private boolean discardPacked;
	// 1 drops a file from memory once it has been read
	int discardUnpacked;

	static int applyCounter;
	static int attachCounter;
	static int bindCounter;
	static int buildCounter;
	static int clearCounter;
	static int decodeCounter;
	static int drawCounter;
	static int emitCounter;
	static int extractCounter;
	static int fetchCounter;
	static int flushCounter;
	static int grabCounter;
	static int growCounter;
	static int initCounter;
	static int insertCounter;
	static int joinCounter;
	static int jumpCounter;
	static int keepCounter;
	static int killCounter;
	static int loadCounter;
	static int lookupCounter;
	static int markCounter;
	static int nextCounter;
	static int notifyCounter;
	static int openCounter;
	static int parseCounter;
	static int queryCounter;
	static int queueCounter;
	static int sendCounter;
	static int tickCounter;
	static int updateCounter;
	static int writeCounter;
	static int yieldCounter;
	static int zoomCounter;

	Archive(BaseLoader loader, boolean discardPacked, int discardUnpacked) {
		this.loader = loader;
		this.discardPacked = discardPacked;
		this.discardUnpacked = discardUnpacked;
	}

	/**
	 * The archive's index, or null while it is still being fetched. Arrays for the groups are
	 * made when it first arrives.
	 */
	private final ArchiveIndex getIndex() {
		if (this.index == null) {
			this.index = this.loader.getTrack(-89);
			if (this.index == null) {
				return null;
			}

			this.packed = new byte[this.index.size][];
			this.unpacked = new byte[this.index.size][][];
		}

		return this.index;
	}

	private final boolean isValidGroup(int group) {
		if (this.getIndex() == null) {
			return false;
		}

		return group >= 0 && group < this.index.present.length && this.index.present[group] != 0;
	}

	private final boolean isValidFile(int group, int file) {
		return this.isValidGroup(group) && file >= 0 && file < this.index.present[group];
	}

	/**
	 * True once the group's container is in memory; until then each call asks the loader again.
	 */
	private final boolean fetchGroup(int group) {
		if (this.packed[group] != null) {
			return true;
		}

		byte[] data = this.loader.getData(group, 0);
		if (data == null) {
			return false;
		}

		this.packed[group] = data;
		return true;
	}

	/**
	 * Splits the group's container into its files. False while the container is not in memory.
	 */
	private final boolean unpackGroup(int group) {
		if (this.packed[group] == null) {
			return false;
		}

		int[] ids = this.getFileIds(0, group);
		if (this.unpacked[group] == null) {
			this.unpacked[group] = new byte[this.index.present[group]][];
		}

		// this project's own group layout: each file in the order of the index's file ids, as its length (int) and its bytes
		ByteStream stream = new ByteStream(unpack(this.packed[group]));
		for (int i = 0; i < ids.length; i++) {
			byte[] file = new byte[stream.readInt(0)];
			stream.readRawBytes(0, file, 0, file.length);
			this.unpacked[group][ids[i]] = file;
		}

		if (this.discardPacked) {
			this.packed[group] = null;
		}

		return true;
	}

	/**
	 * The data a container holds; bytes after it (the version trailer the loader adds) are not
	 * read. ArchiveIndex unpacks its index with it.
	 */
	// this project's own container layout: kind (byte: NONE, BZIP2 or GZIP), packed length (int), for BZIP2 and GZIP the unpacked length (int), then the packed bytes (BZIP2: a stream of 100k blocks without its four header bytes, as Bzip2Decompressor reads it)
	static final byte[] unpack(byte[] container) {
		ByteStream stream = new ByteStream(container);
		int kind = stream.readUnsignedByte(0);
		int length = stream.readInt(0);
		if (kind == NONE) {
			byte[] data = new byte[length];
			stream.readRawBytes(0, data, 0, length);
			return data;
		}

		byte[] data = new byte[stream.readInt(0)];
		if (kind == BZIP2) {
			Bzip2Decompressor.decompress(data, data.length, container, length, stream.position);
		} else if (kind == GZIP) {
			try {
				try (DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(container, stream.position, length)))) {
					in.readFully(data);
				}
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		} else {
			throw new RuntimeException();
		}

		return data;
	}

	/**
	 * A file of a group, or null while the group is loading or when the file does not exist.
	 */
	final byte[] getFile(int group, int dummy, int file) {
		++fetchCounter;
		if (!this.isValidFile(group, file)) {
			return null;
		}

		if (this.unpacked[group] == null || this.unpacked[group][file] == null) {
			if (!this.unpackGroup(group)) {
				if (!this.fetchGroup(group) || !this.unpackGroup(group)) {
					return null;
				}
			}
		}

		byte[] data = this.unpacked[group][file];
		if (data == null) {
			return null;
		}

		if (this.discardUnpacked == 1) {
			this.unpacked[group][file] = null;
			if (this.index.present[group] == 1) {
				this.unpacked[group] = null;
			}
		}

		return data;
	}

	/**
	 * A file named by one id: the file of that id in an archive of one group, otherwise file 0
	 * of the group of that id. An id that names no group gives null, as getFile does for a missing
	 * file (MusicTrack passes -1 from resolveId and then tries its next key); a group of several
	 * files fails.
	 */
	final byte[] getFileById(int id, int dummy) {
		if (this.getIndex() == null) {
			return null;
		}

		if (this.index.present.length == 1) {
			return this.getFile(0, -20334, id);
		}

		if (!this.isValidGroup(id)) {
			return null;
		}

		if (this.index.present[id] == 1) {
			return this.getFile(id, -20334, 0);
		}

		throw new RuntimeException();
	}

	/**
	 * True once the group holding the file is in memory. Asking starts its fetch.
	 */
	final boolean isFileReady(int group, int file, int dummy) {
		if (!this.isValidFile(group, file)) {
			return false;
		}

		if (this.unpacked[group] != null && this.unpacked[group][file] != null) {
			return true;
		}

		if (this.packed[group] != null) {
			return true;
		}

		this.fetchGroup(group);
		return this.packed[group] != null;
	}

	/**
	 * True once every file of the group can be read: the group is unpacked or its container is in
	 * memory. With discardUnpacked 1 only the container counts, as getFile drops each file it
	 * gives. Asking starts its fetch. Library3D passes 110.
	 */
	final boolean isGroupReady(int group, byte dummy) {
		if (!this.isValidGroup(group)) {
			return false;
		}

		if (this.unpacked[group] != null && this.discardUnpacked != 1) {
			return true;
		}

		if (this.packed[group] != null) {
			return true;
		}

		this.fetchGroup(group);
		return this.packed[group] != null;
	}

	/**
	 * isFileReady for a file named by one id, as getFileById names it.
	 */
	final boolean isReady(int dummy, int id) {
		if (this.getIndex() == null) {
			return false;
		}

		if (this.index.present.length == 1) {
			return this.isFileReady(0, id, -30600);
		}

		if (!this.isValidGroup(id)) {
			return false;
		}

		if (this.index.present[id] == 1) {
			return this.isFileReady(id, 0, -30600);
		}

		throw new RuntimeException();
	}

	/**
	 * Fetches every group. True once all are in memory.
	 */
	final boolean isComplete(boolean dummy) {
		if (this.getIndex() == null) {
			return false;
		}

		boolean complete = true;
		for (int group = 0; group < this.index.present.length; group++) {
			if (this.index.present[group] != 0 && this.packed[group] == null && this.unpacked[group] == null) {
				if (!this.fetchGroup(group)) {
					complete = false;
				}
			}
		}

		return complete;
	}

	/**
	 * Drops every unpacked file (StateManager.update runs it on each archive when the game is
	 * reset); a group is unpacked again, or fetched again, when next read.
	 */
	final void reset(int dummy) {
		if (this.unpacked == null) {
			return;
		}

		for (int group = 0; group < this.unpacked.length; group++) {
			this.unpacked[group] = null;
		}
	}

	/**
	 * How much of the archive is in memory, 0 to 100; groups still loading count with their
	 * request's progress.
	 */
	final int getPercent(int dummy) {
		if (this.getIndex() == null) {
			return 0;
		}

		int total = 0;
		int loaded = 0;
		for (int group = 0; group < this.index.present.length; group++) {
			if (this.index.present[group] != 0) {
				total += 100;
				if (this.packed[group] != null || this.unpacked[group] != null) {
					loaded += 100;
				} else {
					loaded += this.loader.getStatus(0, group);
				}
			}
		}

		if (total == 0) {
			return 100;
		}

		return loaded * 100 / total;
	}

	/**
	 * The group whose name hash is hash itself, or -1.
	 * MusicTrack asks for a script by its packed key this way.
	 */
	final int resolveId(int hash, byte dummy) {
		if (this.getIndex() == null || this.index.groupNames == null) {
			return -1;
		}

		for (int i = 0; i < this.index.groupIds.length; i++) {
			int group = this.index.groupIds[i];
			if (this.index.groupNames[group] == hash) {
				return group;
			}
		}

		return -1;
	}

	/**
	 * The ids of the files in a group, or null when the index is not in or the group is unknown.
	 */
	final int[] getFileIds(int dummy, int group) {
		if (!this.isValidGroup(group)) {
			return null;
		}

		int[] ids = this.index.fileIds[group];
		if (ids == null) {
			ids = new int[this.index.present[group]];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = i;
			}
		}

		return ids;
	}

	/**
	 * Number of group slots (the highest group id plus one).
	 */
	final int getFileCount(int dummy) {
		if (this.getIndex() == null) {
			return -1;
		}

		return this.index.present.length;
	}

	/**
	 * Number of file slots in a group (its highest file id plus one).
	 */
	final int getEntrySize(int group, byte dummy) {
		if (!this.isValidGroup(group)) {
			return 0;
		}

		return this.index.present[group];
	}

	/**
	 * The hash a group or file name is kept under in the index: MapConfig's string hash, cut to
	 * an int. stubs/CacheWriter hashes the names it writes with it.
	 */
	static final int hashName(String name) {
		return (int) MapConfig.hashName(2, name);
	}

	/**
	 * The group of that name, or -1 (also while the index is not in). The dummy is not used.
	 */
	final int getGroupId(int dummy, String name) {
		return this.resolveId(hashName(name), (byte) 0);
	}

	/**
	 * The id of the file of that name in a group, or -1.
	 */
	private final int getFileId(int group, String name) {
		if (!this.isValidGroup(group) || this.index.fileNames == null) {
			return -1;
		}

		int hash = hashName(name);
		int[] ids = this.getFileIds(0, group);
		for (int i = 0; i < ids.length; i++) {
			if (this.index.fileNames[group][i] == hash) {
				return ids[i];
			}
		}

		return -1;
	}

	/**
	 * The CRC-32 of the archive's index as it came (ArchiveIndex.crc), which the login sends; 0
	 * while the index is not in.
	 */
	final int getChecksum(int dummy) {
		if (this.getIndex() == null) {
			return 0;
		}

		return this.index.crc;
	}

	/**
	 * Drops from memory the unpacked files, the packed containers, or both (client.java runs it
	 * when loading is done); a group is unpacked or fetched again when next read.
	 */
	final void release(boolean files, boolean containers, byte dummy) {
		if (this.index == null) {
			return;
		}

		for (int group = 0; group < this.packed.length; group++) {
			if (files) {
				this.unpacked[group] = null;
			}

			if (containers) {
				this.packed[group] = null;
			}
		}
	}

	/**
	 * A file named by its group's name and its own (client.java reads "huffman" this way), or
	 * null as getFile gives it.
	 */
	final byte[] getFile(String groupName, int dummy, String fileName) {
		int group = this.getGroupId(-1, groupName);
		return this.getFile(group, -20334, this.getFileId(group, fileName));
	}

	/**
	 * A file named by its own name inside a group given by id (MapRegion reads a world-map area's
	 * "area" file this way), or null as getFile gives it.
	 */
	final byte[] getFile(int group, int dummy, String fileName) {
		return this.getFile(group, -20334, this.getFileId(group, fileName));
	}

	/**
	 * isFileReady for a file named by its group's name and its own.
	 */
	final boolean isFileReady(String groupName, int dummy, String fileName) {
		int group = this.getGroupId(-1, groupName);
		return this.isFileReady(group, this.getFileId(group, fileName), -30600);
	}

	/**
	 * True once the named group's container is in memory. Asking starts its fetch.
	 */
	final boolean isGroupReady(int dummy, String groupName) {
		int group = this.getGroupId(-1, groupName);
		if (!this.isValidGroup(group)) {
			return false;
		}

		return this.unpacked[group] != null || this.fetchGroup(group);
	}

	/**
	 * How much of the named group is in memory, 0 to 100, as getPercent counts one group.
	 */
	final int getGroupPercent(String groupName, byte dummy) {
		int group = this.getGroupId(-1, groupName);
		if (!this.isValidGroup(group)) {
			return 0;
		}

		if (this.packed[group] != null || this.unpacked[group] != null) {
			return 100;
		}

		return this.loader.getStatus(0, group);
	}
}
