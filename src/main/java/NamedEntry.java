/**
 * A node holding one name, plus static helpers: applyConfig hands a track request to MusicPlayer,
 * showItem opens a widget group entry, packColor folds three ints into one, and readDefinitions
 * parses a world list into WorldEntry's static tables. These four count their calls, and every
 * method wraps a RuntimeException with PacketBuffer.wrapError, tagged with a short name and its
 * arguments.
 */
final class NamedEntry extends Node {

	String name;
	static String[] nameTable = new String[100];
	static int applyCount;
	static long timeStamp = -1L;
	static int readCount;
	static int packCount;
	static int showCount;

	/**
	 * Plays the track in file frustumY of group frustumX of texArchive at volume scrollTop, looping
	 * when flag is set: MusicPlayer goes to stage 1 with a fade step of 10000, so the current track
	 * falls silent at the next GroundDecorationPlaceholder.initialise and stops at the one after, then this one
	 * loads (SceneEntity.loadAudio). scrollBase is a dummy (179).
	 */
	static final void applyConfig(int frustumX, int frustumY, Archive texArchive, boolean flag, int scrollBase,
			int scrollTop) {
		try {
			MusicPlayer.loop = flag;
			MusicPlayer.volume = scrollTop;
			MusicPlayer.stage = 1;
			MusicPlayer.archive = texArchive;
			MusicPlayer.fadeStep = 10000;
			MusicPlayer.file = frustumY;
			applyCount++;
			MusicPlayer.group = frustumX;
			if (scrollBase != 179)
				timeStamp = -126L;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"qm.E(" + frustumX + ',' + frustumY + ',' + (texArchive != null ? "{...}" : "null") + ','
							+ flag + ',' + scrollBase + ',' + scrollTop + ')');
		}
	}

	static final int packColor(int r, int g, byte b, int a) {
		int unusedFlag = client.unusedFlag;
		try {
			if (b > -92)
				timeStamp = -70L;
			// The do-while(false) runs once, so each break leaves the ladder at the first band r
			// falls in; with unusedFlag 0, above 243 shifts a right by 4, above 217 by 3, above
			// 192 by 2, above 179 by 1, and otherwise a stays.
			do {
				if (~r < -244) {
					a >>= 4;
					if (unusedFlag == 0)
						break;
				}
				if (r > 217) {
					a >>= 3;
					if (unusedFlag == 0)
						break;
				}
				if (~r < -193) {
					a >>= 2;
					break;
				}
				if (r <= 179)
					break;
				a >>= 1;
				if (unusedFlag != 0)
					a >>= 2;
			} while (false);
			packCount++;
			// Java masks int shift distances to five bits, so this is ((a >> 5) << 7) + (((g >> 2)
			// & 0x3f) << 10) + (r >> 1); for r 200, g 100, a 256 the ladder leaves a at 64 and the
			// sum is 256 + 25600 + 100 = 25956.
			return ((a >> -1443260859 << 370525255)
					+ ((g >> 671976418 & 0x3f) << -1827382582) + (r >> -35902175));
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "qm.B(" + r + ',' + g + ',' + b + ',' + a + ')');
		}
	}

	public NamedEntry() {
	}

	static final void readDefinitions(ByteStream stream, boolean b) {
		int unusedFlag = client.unusedFlag;
		try {
			readCount++;
			// Layout: a count byte of regions, each an index byte and a string, then first id,
			// last id and entry count bytes, then per entry a slot byte, short, int and two
			// strings, and a closing int checksum.
			int regionCount = stream.readUnsignedByte(true);
			WorldEntry.regions = new SceneCache[regionCount];
			// with the client flag set, the first pass runs before the loop test
			boolean skipCheck = unusedFlag != 0;
			for (int r = 0; skipCheck || r < regionCount; r++) {
				skipCheck = false;
				WorldEntry.regions[r] = new SceneCache();
				WorldEntry.regions[r].index = stream.readUnsignedByte(true);
				WorldEntry.regions[r].label = stream.readString(-109);
			}
			WorldEntry.firstId = stream.readUnsignedByte(true);
			Region2.lastIndex = stream.readUnsignedByte(true);
			WorldEntry.count = stream.readUnsignedByte(true);
			// One slot per id from firstId to lastIndex inclusive: firstId 1 and lastIndex 5 give
			// 5 slots, and an entry read with slot 2 gets id 3. A slot byte at or past that length
			// throws, and the wrap below reports it.
			WorldEntry.bySlot = new WorldEntry[Region2.lastIndex - WorldEntry.firstId + 1];
			skipCheck = false;
			if (b) {
				timeStamp = -68L;
				skipCheck = unusedFlag != 0;
			}
			for (int y = 0; skipCheck || y < WorldEntry.count; y++) {
				skipCheck = false;
				int scene = stream.readUnsignedByte(true);
				WorldEntry cache = (WorldEntry.bySlot[scene] = new WorldEntry());
				cache.kind = stream.readShort(255);
				cache.flags = stream.readInt(255);
				cache.id = scene + WorldEntry.firstId;
				cache.activity = stream.readString(-114);
				cache.address = stream.readString(-113);
			}
			WorldEntry.checksum = stream.readInt(255);
			WorldEntry.loaded = true;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"qm.C(" + (stream != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	static final void showItem(byte b, int x, int y) {
		try {
			showCount++;
			// Returns early when Library3D.ensureLoaded(-1, y) is false, so openEntry only sees
			// Widgets.groups[y] after that check passes.
			if (!Library3D.ensureLoaded(-1, y))
				return;
			ArchiveGlobals.openEntry(Widgets.groups[y], (byte) 1, x);
			if (b == -63)
				return;
			applyConfig(84, 92, null, false, 34, 32);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "qm.A(" + b + ',' + x + ',' + y + ')');
		}
	}

	NamedEntry(String name, int i) {
		try {
			this.name = name;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"qm.<init>(" + (name != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	public static void resetState(byte b) {
		try {
			nameTable = null;
			if (b <= 116)
				timeStamp = -100L;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "qm.D(" + b + ')');
		}
	}
}
