/*
 * The small world (a stand-in, outside the client): builds from code the cache that the update
 * server stand-in serves, in this project's own layouts (written beside their readers in the
 * client). No canned bytes: each record is encoded from values in the builders' code. Each part
 * of the world has its own builder class that puts its files here; CacheWriter then packs every
 * archive (the groups, their containers and the archive's index) and the master index 255/255
 * into the folder.
 */

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

final class SmallWorld {

	/** The archives the loading stages ask for: 0 to 28. */
	static final int ARCHIVE_COUNT = 29;

	/** The archive of the defaults file loading stage 40 reads (client.decodeConfig), by getFileById(1). */
	static final int DEFAULTS_ARCHIVE = 28;

	/** archive -> group -> file -> bytes. */
	final Map<Integer, Map<Integer, Map<Integer, byte[]>>> archives = new TreeMap<>();
	/** archive -> group -> the group's name, for the groups looked up by name. */
	final Map<Integer, Map<Integer, String>> names = new TreeMap<>();
	/** archive -> group -> file -> the file's name, for the files looked up by name ("" for the others). */
	final Map<Integer, Map<Integer, Map<Integer, String>>> fileNames = new TreeMap<>();

	SmallWorld() {
		for (int archive = 0; archive < ARCHIVE_COUNT; archive++) {
			archives.put(archive, new TreeMap<>());
			names.put(archive, new TreeMap<>());
			fileNames.put(archive, new TreeMap<>());
		}
		// the defaults file with no setting: its ending opcode 0 alone
		put(DEFAULTS_ARCHIVE, 1, 0, new byte[1]);
	}

	/** Puts one file of a group. */
	void put(int archive, int group, int file, byte[] data) {
		archives.get(archive).computeIfAbsent(group, g -> new TreeMap<>()).put(file, data);
	}

	/** Puts one file of a group that the client looks up by name. */
	void put(int archive, String name, int group, int file, byte[] data) {
		names.get(archive).put(group, name);
		put(archive, group, file, data);
	}

	/** Puts one file that the client looks up by its group's name and its own. */
	void put(int archive, String name, int group, String fileName, int file, byte[] data) {
		fileNames.get(archive).computeIfAbsent(group, g -> new TreeMap<>()).put(file, fileName);
		put(archive, name, group, file, data);
	}

	static void build(File folder) throws IOException {
		SmallWorld world = new SmallWorld();
		RegionBuilder.add(world);
		ModelsBuilder.add(world);
		DefinitionsBuilder.add(world);
		InterfacesBuilder.add(world);
		FontsBuilder.add(world);
		TexturesBuilder.add(world);
		SoundsBuilder.add(world);
		CacheWriter.write(world, folder);
	}
}
