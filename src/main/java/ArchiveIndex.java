import java.util.zip.CRC32;

/**
 * The index of one archive, group 255/id of the cache: which groups exist, their CRC-32 and
 * version, their files and the name hashes. Its layout is this project's own (decode);
 * stubs/CacheWriter writes it.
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

	// this project's own index layout: version (int), group count (int), group slots (int), named (byte, 1 when names follow); then per group its id (int), name hash (int, when named), CRC (int), version (int), file count (int), file ids (int each) and file name hashes (int each, when named)
	private final void decode(byte[] data) {
		ByteStream stream = new ByteStream(data);
		this.checksum = stream.readInt(0);
		this.length = stream.readInt(0);
		this.size = stream.readInt(0);
		boolean named = stream.readUnsignedByte(0) == 1;
		this.groupIds = new int[this.length];
		this.groupNames = named ? new int[this.size] : null;
		this.crcs = new int[this.size];
		this.versions = new int[this.size];
		this.present = new int[this.size];
		this.fileIds = new int[this.size][];
		this.fileNames = named ? new int[this.size][] : null;
		for (int i = 0; i < this.length; i++) {
			int group = stream.readInt(0);
			this.groupIds[i] = group;
			if (named) {
				this.groupNames[group] = stream.readInt(0);
			}

			this.crcs[group] = stream.readInt(0);
			this.versions[group] = stream.readInt(0);
			int count = stream.readInt(0);
			this.fileIds[group] = new int[count];
			for (int file = 0; file < count; file++) {
				this.fileIds[group][file] = stream.readInt(0);
				this.present[group] = Math.max(this.present[group], this.fileIds[group][file] + 1);
			}

			if (named) {
				this.fileNames[group] = new int[count];
				for (int file = 0; file < count; file++) {
					this.fileNames[group][file] = stream.readInt(0);
				}
			}
		}
	}
}
