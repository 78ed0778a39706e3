/*
 * The small world's cache packer (a stand-in, outside the client): writes what SmallWorld holds
 * into a folder, in the client's own layouts (Archive.unpack and unpackGroup, ArchiveIndex.decode,
 * LandscapeCache's master index): one file per container, <folder>/<archive>/<group>, the
 * archives' indexes as <folder>/255/<archive> and the master index as <folder>/255/255.
 * UpdateServer serves these files as they are.
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

final class CacheWriter {

	/** The version of every group and index the small world writes. */
	static final int VERSION = 1;

	static void write(SmallWorld world, File folder) throws IOException {
		// the master index: a record per archive, the CRC of its index container and its version
		ByteStream master = new ByteStream(8 * SmallWorld.ARCHIVE_COUNT);
		File indexes = clear(new File(folder, "255"));
		for (int archive = 0; archive < SmallWorld.ARCHIVE_COUNT; archive++) {
			byte[] index = writeArchive(world, archive, clear(new File(folder, String.valueOf(archive))));
			store(new File(indexes, String.valueOf(archive)), index);
			master.writeInt(crc(index), 0);
			master.writeInt(VERSION, 0);
		}

		store(new File(indexes, "255"), container(Archive.NONE, master.data));
	}

	/** Writes the archive's groups into directory and gives its index container. */
	private static byte[] writeArchive(SmallWorld world, int archive, File directory) throws IOException {
		Map<Integer, Map<Integer, byte[]>> groups = world.archives.get(archive);
		Map<Integer, String> names = world.names.get(archive);
		Map<Integer, Map<Integer, String>> fileNames = world.fileNames.get(archive);
		boolean named = !names.isEmpty() || !fileNames.isEmpty();
		int size = groups.isEmpty() ? 0 : Collections.max(groups.keySet()) + 1;
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		index.write(ints(VERSION, groups.size(), size));
		index.write(named ? 1 : 0);
		for (Map.Entry<Integer, Map<Integer, byte[]>> group : groups.entrySet()) {
			Map<Integer, byte[]> files = group.getValue();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			for (byte[] file : files.values()) {
				data.write(ints(file.length));
				data.write(file);
			}

			byte[] container = container(Archive.GZIP, data.toByteArray());
			store(new File(directory, String.valueOf(group.getKey())), container);
			index.write(ints(group.getKey()));
			if (named) {
				index.write(ints(Archive.hashName(names.getOrDefault(group.getKey(), ""))));
			}

			index.write(ints(crc(container), VERSION, files.size()));
			for (int file : files.keySet()) {
				index.write(ints(file));
			}

			if (named) {
				Map<Integer, String> groupFileNames = fileNames.getOrDefault(group.getKey(), Map.of());
				for (int file : files.keySet()) {
					index.write(ints(Archive.hashName(groupFileNames.getOrDefault(file, ""))));
				}
			}
		}

		return container(Archive.GZIP, index.toByteArray());
	}

	/** A container of the given kind (Archive.NONE or Archive.GZIP) holding data. */
	static byte[] container(int kind, byte[] data) throws IOException {
		byte[] packed = data;
		if (kind == Archive.GZIP) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
				out.write(data);
			}
			packed = bytes.toByteArray();
		}

		ByteStream stream = new ByteStream(9 + packed.length);
		stream.writeByte(kind, true);
		stream.writeInt(packed.length, 0);
		if (kind != Archive.NONE) {
			stream.writeInt(data.length, 0);
		}

		stream.writeBytes((byte) 0, 0, packed, packed.length);
		byte[] container = new byte[stream.position];
		System.arraycopy(stream.data, 0, container, 0, container.length);
		return container;
	}

	private static byte[] ints(int... values) {
		ByteStream stream = new ByteStream(4 * values.length);
		for (int value : values) {
			stream.writeInt(value, 0);
		}

		return stream.data;
	}

	private static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length);
		return (int) crc.getValue();
	}

	/** Makes the directory and removes the containers an earlier build left in it. */
	private static File clear(File directory) throws IOException {
		Files.createDirectories(directory.toPath());
		for (File file : directory.listFiles()) {
			if (file.isFile()) {
				Files.delete(file.toPath());
			}
		}

		return directory;
	}

	private static void store(File file, byte[] data) throws IOException {
		Files.write(file.toPath(), data);
	}
}
