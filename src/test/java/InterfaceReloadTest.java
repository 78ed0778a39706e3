import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class InterfaceReloadTest {

	/**
	 * The root interface, decoded once and dropped as a new login drops it, is not ready again
	 * while its group is still on its way from the loader; once the group is back every component
	 * is there.
	 */
	@Test
	public void aDroppedInterfaceWaitsForItsGroup() throws Exception {
		File folder = Files.createTempDirectory("cache").toFile();
		SmallWorld world = new SmallWorld();
		InterfacesBuilder.add(world);
		CacheWriter.write(world, folder);
		int archive = InterfacesBuilder.INTERFACE_ARCHIVE;
		int group = InterfacesBuilder.INTERFACE;
		ByteStream master = new ByteStream(Archive.unpack(read(folder, 255, 255)));
		master.position = archive * 8;
		ArchiveIndex index = new ArchiveIndex(read(folder, 255, archive), master.readInt(0));
		byte[] container = read(folder, archive, group);
		boolean[] arrived = { true };
		Archive interfaces = new Archive(new BaseLoader() {
			ArchiveIndex getTrack(int dummy) {
				return index;
			}

			byte[] getData(int id, int option) {
				return arrived[0] ? container : null;
			}

			int getStatus(int dummy, int id) {
				return 0;
			}
		}, true, 1);
		Widgets.init(interfaces, false, null, null, null);

		assertTrue(Library3D.ensureLoaded(-1, group));
		Widgets.unloadGroup(125, group);
		arrived[0] = false;
		assertFalse(Library3D.ensureLoaded(-1, group));
		arrived[0] = true;
		assertTrue(Library3D.ensureLoaded(-1, group));
		assertNotNull(Widgets.lookup(group << 16 | InterfacesBuilder.TEXT, (byte) 100));
	}

	private static byte[] read(File folder, int archive, int group) throws Exception {
		return Files.readAllBytes(new File(folder, archive + "/" + group).toPath());
	}
}
