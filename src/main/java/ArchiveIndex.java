import java.util.zip.CRC32;

/**
 * The index of one archive, group 255/id of the cache: which groups exist, their CRC-32 and
 * version, their files and the name hashes. It arrives as a container; the format byte is 5, 6
 * (with a version) or 7 (counts and ids as smarts); flag bit 1 adds name hashes.
 */
final class ArchiveIndex {

	// CRC-32 of the whole container, checked against the master index
	int crc;
	// the index's version, checked against the master index
	int checksum;
	// number of groups
	int length;
	// number of group slots: the highest group id plus one
	int size;
	int[] groupIds;
	// name hash per group slot, or null without names
	int[] groupNames;
	int[] crcs;
	int[] versions;
	// file slots per group slot (the highest file id plus one); 0 for an absent group
	int[] present;
	// file ids per group slot
	int[][] fileIds;
	int[][] fileNames;

	ArchiveIndex(byte[] container, int expectedCrc) {
		CRC32 digest = new CRC32();
		digest.update(container, 0, container.length);
		this.crc = (int) digest.getValue();
		if (this.crc != expectedCrc) {
			throw new RuntimeException();
		}

		this.decode(Archive.unpack(container));
	}

	private int pos;

	private final int readUnsignedByte(byte[] data) {
		return data[this.pos++] & 0xff;
	}

	private final int readUnsignedShort(byte[] data) {
		this.pos += 2;
		return (data[this.pos - 2] & 0xff) << 8 | data[this.pos - 1] & 0xff;
	}

	private final int readInt(byte[] data) {
		this.pos += 4;
		return (data[this.pos - 4] & 0xff) << 24 | (data[this.pos - 3] & 0xff) << 16 | (data[this.pos - 2] & 0xff) << 8 | data[this.pos - 1] & 0xff;
	}

	// a short, or an int with the top bit set when the first byte is negative
	private final int readSmart(byte[] data) {
		if (data[this.pos] < 0) {
			return this.readInt(data) & 0x7fffffff;
		}

		return this.readUnsignedShort(data);
	}

	private final int readCount(byte[] data, int format) {
		return format >= 7 ? this.readSmart(data) : this.readUnsignedShort(data);
	}

	private final void decode(byte[] data) {
		this.pos = 0;
		int format = this.readUnsignedByte(data);
		if (format < 5 || format > 7) {
			throw new RuntimeException();
		}

		this.checksum = format >= 6 ? this.readInt(data) : 0;
		int flags = this.readUnsignedByte(data);
		boolean named = (flags & 1) != 0;
		this.length = this.readCount(data, format);
		this.groupIds = new int[this.length];
		int last = -1;
		int id = 0;
		for (int i = 0; i < this.length; i++) {
			id += this.readCount(data, format);
			this.groupIds[i] = id;
			if (id > last) {
				last = id;
			}
		}

		this.size = last + 1;
		this.crcs = new int[this.size];
		this.versions = new int[this.size];
		this.present = new int[this.size];
		this.fileIds = new int[this.size][];
		int[] fileCounts = new int[this.size];
		if (named) {
			this.groupNames = new int[this.size];
			for (int i = 0; i < this.size; i++) {
				this.groupNames[i] = -1;
			}

			for (int i = 0; i < this.length; i++) {
				this.groupNames[this.groupIds[i]] = this.readInt(data);
			}
		}

		for (int i = 0; i < this.length; i++) {
			this.crcs[this.groupIds[i]] = this.readInt(data);
		}

		for (int i = 0; i < this.length; i++) {
			this.versions[this.groupIds[i]] = this.readInt(data);
		}

		for (int i = 0; i < this.length; i++) {
			fileCounts[this.groupIds[i]] = this.readCount(data, format);
		}

		for (int i = 0; i < this.length; i++) {
			int group = this.groupIds[i];
			int count = fileCounts[group];
			int[] ids = new int[count];
			int file = 0;
			int highest = -1;
			for (int j = 0; j < count; j++) {
				file += this.readCount(data, format);
				ids[j] = file;
				if (file > highest) {
					highest = file;
				}
			}

			this.present[group] = highest + 1;
			// ids 0 to count - 1 in order need no table
			this.fileIds[group] = highest + 1 == count ? null : ids;
		}

		if (named) {
			this.fileNames = new int[this.size][];
			for (int i = 0; i < this.length; i++) {
				int group = this.groupIds[i];
				int[] names = new int[this.present[group]];
				for (int j = 0; j < names.length; j++) {
					names[j] = -1;
				}

				int count = fileCounts[group];
				for (int j = 0; j < count; j++) {
					int file = this.fileIds[group] == null ? j : this.fileIds[group][j];
					names[file] = this.readInt(data);
				}

				this.fileNames[group] = names;
			}
		}
	}
}
