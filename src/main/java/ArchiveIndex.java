import java.util.zip.CRC32;

/**
 * The index of one archive, group 255/id of the cache: which groups exist, their CRC-32 and
 * version, their files and the name hashes. Its layout is in no file.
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
}
