import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class ArchiveTest {

	private static byte[] container(byte[] data, boolean gzip) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] body = data;
		if (gzip) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
				gz.write(data);
			}
			body = packed.toByteArray();
		}
		out.write(gzip ? 2 : 0);
		writeInt(out, body.length);
		if (gzip) {
			writeInt(out, data.length);
		}
		out.write(body);
		return out.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	/** A loader that has everything at once: the index and group 3. */
	private static final class MemoryLoader extends BaseLoader {
		ArchiveIndex index;
		byte[] group;

		ArchiveIndex getTrack(int dummy) {
			return index;
		}

		byte[] getData(int id, int option) {
			return id == 3 ? group : null;
		}

		int getStatus(int dummy, int id) {
			return 0;
		}
	}

	@Test
	public void archiveSplitsAPackedGroupIntoItsFiles() throws Exception {
		byte[] first = "first file".getBytes("UTF-8");
		byte[] second = "the second one".getBytes("UTF-8");
		// group 3 holds files 0 and 2, in one chunk; the chunk table ends the group
		ByteArrayOutputStream group = new ByteArrayOutputStream();
		group.write(first);
		group.write(second);
		writeInt(group, first.length);
		writeInt(group, second.length - first.length);
		group.write(1);

		// index format 5, named: one group (id 3) with files 0 and 2
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		index.write(5);
		index.write(1);
		index.write(0); index.write(1);
		index.write(0); index.write(3);
		writeInt(index, Archive.nameHash("loc"));
		writeInt(index, 1234);
		writeInt(index, 7);
		index.write(0); index.write(2);
		index.write(0); index.write(0);
		index.write(0); index.write(2);
		writeInt(index, 11);
		writeInt(index, 12);
		byte[] indexContainer = container(index.toByteArray(), false);
		CRC32 crc = new CRC32();
		crc.update(indexContainer);

		MemoryLoader loader = new MemoryLoader();
		loader.index = new ArchiveIndex(indexContainer, (int) crc.getValue());
		loader.group = container(group.toByteArray(), true);
		Archive archive = new Archive(loader, true, 0);

		assertEquals((int) crc.getValue(), archive.getChecksum(0));
		assertEquals(3, archive.getGroupId(-1, "LOC"));
		assertEquals(3, archive.getEntrySize(3, (byte) -41));
		assertTrue(archive.isFileReady(3, 2, -30600));
		assertArrayEquals(second, archive.getFile(3, -20334, 2));
		assertArrayEquals(first, archive.getFile(3, -20334, 0));
		assertNull(archive.getFile(3, -20334, 1));
		assertArrayEquals(new int[] {0, 2}, archive.getFileIds(101, 3));
		assertEquals(100, archive.getPercent(0));
		// A script is looked up by the hash of its key; a key that names no group gives no file,
		// so the caller goes on to its next key.
		assertEquals(3, archive.resolveId(Archive.nameHash("loc"), (byte) 55));
		assertNull(archive.getFileById(archive.resolveId(Archive.nameHash("map"), (byte) 55), 0));
	}
}
