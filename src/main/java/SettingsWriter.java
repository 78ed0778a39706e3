import java.io.File;

/**
 * The settings file of the disk cache (the file "options" beside the cache files): loading stage
 * 95 and the title screen save it (client.java's kg.a), the shell's start reads it back (client.java's
 * eq.a with the signlink). Its bytes are the settings block that RenderStateHolder.readStatusPacket
 * reads, at the block's last version, 15.
 */
final class SettingsWriter {

	/** The settings block's version that save writes. */
	static final int VERSION = 15;

	/** The file in the cache folder, or null without a disk cache. */
	private static File file(Platform signlink) {
		File folder = signlink == null ? null : signlink.getCacheDirectory();
		return folder == null ? null : new File(folder, "options");
	}

	/**
	 * Writes the settings block, field for field as readStatusPacket reads them (a byte each but
	 * for the two shorts of version 1 and the one of version 5). A failed write is dropped. The
	 * int is a dummy (-18199).
	 */
	static final void save(int dummy, Platform signlink) {
		File file = file(signlink);
		if (file == null)
			return;
		ByteStream out = new ByteStream(40);
		out.writeByte(VERSION, true);
		out.writeByte(SavedSettings.brightness, true);
		out.writeByte(Renderer2D.flag ? 1 : 0, true);
		out.writeByte(SavedSettings.available ? 1 : 0, true);
		out.writeByte(Library3D.enabled ? 1 : 0, true);
		out.writeByte(SavedSettings.followPlayer ? 1 : 0, true);
		out.writeByte(ClientActions.state == 1 ? 1 : 0, true);
		out.writeByte(SavedSettings.active ? 1 : 0, true);
		out.writeByte(LocalizedText.visible ? 1 : 0, true);
		out.writeByte(SavedSettings.enabledFlag ? 1 : 0, true);
		out.writeByte(Node.detailLevel, true);
		out.writeByte(SceneSettings.ready ? 1 : 0, true);
		out.writeByte(SavedSettings.debugMode ? 1 : 0, true);
		out.writeByte(TerrainTileBuilder.ready ? 1 : 0, true);
		out.writeByte(SavedSettings.antialiasSetting, true);
		out.writeByte(SavedSettings.visible ? 1 : 0, true);
		out.writeByte(SceneUtil.limit, true);
		out.writeByte(MusicTrack.maxValue, true);
		out.writeByte(client.packetFlag, true);
		out.writeShort(SavedSettings.baseX, 0);
		out.writeShort(SavedSettings.baseY, 0);
		out.writeByte(ToneMap.mode, true);
		out.writeShort(Tally.counter, 0);
		out.writeByte(EntityMover.mode, true);
		out.writeByte(SavedSettings.flagged ? 1 : 0, true);
		out.writeByte(SavedSettings.hidden ? 1 : 0, true);
		out.writeByte(SceneUtils.lastFlag, true);
		out.writeByte(FrameGroup.dirty ? 1 : 0, true);
		out.writeByte(SavedSettings.enabled ? 1 : 0, true);
		out.writeByte(ClientActions.state, true);
		out.writeByte(SavedSettings.smoothTiles ? 1 : 0, true);
		out.writeByte(ConnectionState.timeoutLimit, true);
		out.writeByte(SavedSettings.mode, true);
		// readStatusPacket wants two bytes more for version 15 than it reads: two zero bytes fill them
		out.writeByte(0, true);
		out.writeByte(0, true);
		try {
			ByteSource source = new ByteSource(file, "rw", 10000L);
			try {
				source.write(out.data, out.position, 0, false);
			} finally {
				source.close(73);
			}
		} catch (Exception failed) {
		}
	}

	/**
	 * Reads the settings file back into the settings (readStatusPacket); a missing or unreadable
	 * file leaves them as they are. The int is a dummy (22394).
	 */
	static final void load(int dummy, Platform signlink) {
		File file = file(signlink);
		if (file == null || !file.isFile())
			return;
		try {
			byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
			RenderStateHolder.readStatusPacket(5509, new ByteStream(data));
		} catch (java.io.IOException failed) {
		}
	}

	/**
	 * The statics reset of client.resetStatics (client.java's kg.a): SettingsWriter keeps no static to drop.
	 * The code is not used.
	 */
	static final void clearStatics(byte code) {
	}
}
