/**
 * Holds one colour, split from a packed 24-bit value into three channels that are each scaled by
 * 16, and writes it into the rows of a cached frame. readConfig, readPalette or the constructor
 * set the channels. getPaletteRows then fills newly created cache rows with them across the first
 * AudioEffect.width entries. The static members handle the camera and messages: setCameraPosition
 * turns a zoom, a distance and two angles into a camera point, and sendPacket and queueMessage
 * build QueuedUpdate messages. clearCaches drops the static references.
 */
final class ColorPalette extends AudioEffect {
	private void unpackRgbBits(int tag, int rgb) {
		try {
			// Only tags of -78 or lower unpack. The constructor passes -106 and readPalette passes
			// -102, while getPaletteRows passes 66, which returns here at once.
			if (tag > -78)
				return;
			// Java keeps only the low five bits of an int shift count, so these shifts are >>4,
			// <<4 and >>12, and masking with 4080 (0xFF0) leaves one byte times 16. For 0x123456,
			// red takes the middle byte as 0x340, blue the low byte as 0x560 and green the high
			// byte as 0x120.
			red = 4080 & rgb >> -1064936060;
			blue = 4080 & rgb << 571283012;
			layoutCount++;
			green = 4080 & rgb >> -1781186228;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dn.B(" + tag + ',' + rgb + ')');
		}
	}

	final void readPalette(ByteStream stream, byte code, int opcode) {
		try {
			if (code != -45)
				unpackRgbBits(-79, 34);
			// Only opcode 0 reads a colour from the stream, as one int; other opcodes are counted
			// but read nothing.
			if (opcode == 0)
				unpackRgbBits(-102, stream.readInt(false));
			paletteCount++;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dn.E(" + (stream != null ? "{...}" : "null") + ',' + code + ',' + opcode + ')');
		}
	}

	/**
	 * This file's version names the base's setting reader readPalette, with its own argument
	 * order; SpriteFrames reaches it through the base's readConfig.
	 */
	final void readConfig(int opcode, int version, ByteStream stream) {
		readPalette(stream, (byte) -45, opcode);
	}

	/**
	 * The base's colour output; this file's version calls it getPaletteRows with an int tag.
	 */
	final int[][] getColorRows(boolean check, int row) {
		return getPaletteRows(-68, row);
	}

	final int[][] getPaletteRows(int tag, int row) {
		boolean rebuild = client.unusedFlag != 0;
		try {
			setCount++;
			int[][] rows = colorCache.getFrame(row, true);
			if (tag >= -67)
				unpackRgbBits(66, 58);
			// Row 0 takes green, row 1 red and row 2 blue. Each row needs at least AudioEffect.width
			// entries.
			if (colorCache.wasMissing) {
				int[] firstRow = rows[0];
				int[] secondRow = rows[1];
				int[] thirdRow = rows[2];
				int index = 0;
				boolean skipCheck = rebuild;
				// ~index > ~width is the same test as index < width; rebuild only forces the first
				// pass past the test.
				while (skipCheck || ~index > ~AudioEffect.width) {
					skipCheck = false;
					firstRow[index] = green;
					secondRow[index] = red;
					thirdRow[index] = blue;
					index++;
				}
				return rows;
			}
			// Rows that were already in the cache come back as they are, without being refilled.
			return rows;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dn.J(" + tag + ',' + row + ')');
		}
	}

	static final void sendPacket(int tag, int id) {
		try {
			sendCount++;
			// The type byte is tag - 805296943, so tag 179755535 gives (byte) -625541408, the same
			// byte queueMessage passes. Unlike queueMessage, this update is submitted at once.
			QueuedUpdate.create(1, (byte) (tag - 805296943), id).submit(-229012000);
			// Any other tag also moves the camera with fixed arguments.
			if (tag != 179755535)
				setCameraPosition(-58, 2, 77, (byte) -6, -95, 94, -36, 21);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dn.H(" + tag + ',' + id + ')');
		}
	}

	public ColorPalette() {
		// Colour 0 leaves all three channels at 0.
		this(0);
	}

	static final void printError(String error, byte tag) {
		try {
			errorCount++;
			// tag / 46 is 0 for tags from -45 to 45, so such tags make this division throw
			// ArithmeticException before anything prints.
			int check = 1 / (tag / 46);
			// Encoded line breaks written as %0a are turned back into newlines.
			System.out.println(("Error: " + StringUtil.replaceAll(error, 0, "%0a", "\n")));
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	static final void setCameraPosition(int x, int y, int distance, byte tag, int pitch, int yaw, int zoom, int z) {
		try {
			offsetCount++;
			// Zoom becomes a 0..100 percent between Scale.minZoom and Network.maxZoom: zoom 384
			// gives 50, halfway, anything below 334 gives 0 and anything above 434 gives 100.
			int scale = zoom - 334;
			if (scale < 0)
				scale = 0;
			else if (scale > 100) {
				scale = 100;
				if (client.unusedFlag != 0)
					scale = 0;
			}
			// The shift count reduces to 8, so the interpolated zoom times the distance is divided
			// by 256.
			distance = ((scale * (-Scale.minZoom + Network.maxZoom) / 100 + Scale.minZoom) * distance) >> 1668182696;
			// Angles use 16384 units per turn, and masking keeps the result in 0..16383, so pitch
			// 0 gives 0 and skips the rotation below.
			int pitchAngle = -pitch + 16384 & 16383;
			int yawAngle = 16383 & -yaw + 16384;
			int offsetY = 0;
			if (tag > -46)
				queueMessage(27, -60, 67);
			int offsetX = 0;
			int offsetZ = distance;
			if (pitchAngle != 0) {
				// Each of these shift counts reduces to 15. The pitch rotation splits the distance
				// into a vertical offset and a horizontal length, and the yaw rotation then splits
				// that length into x and z offsets.
				offsetY = (MapDecoder.sinTable[pitchAngle] * -offsetZ) >> 179755535;
				offsetZ = (offsetZ * MapDecoder.cosTable[pitchAngle]) >> 1604777231;
			}
			if (yawAngle != 0) {
				offsetX = (offsetZ * MapDecoder.sinTable[yawAngle]) >> 294323375;
				offsetZ = (offsetZ * MapDecoder.cosTable[yawAngle]) >> 1751234255;
			}
			// The camera sits these offsets away from the point (x, y, z). Yaw and pitch are
			// stored as given and roll is reset to 0.
			OptionsEntry.cameraY = -offsetY + y;
			TileProcessorValidator.cameraYaw = yaw;
			QuadSource.cameraRoll = 0;
			ModelRenderer.cameraX = x - offsetX;
			StateManager.spare = -offsetZ + z;
			GameTick.cameraPitch = pitch;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, ("dn.A(" + x + ',' + y + ',' + distance + ',' + tag + ',' + pitch + ',' + yaw + ',' + zoom + ',' + z + ')'));
		}
	}

	private int red;
	private int green;
	private int blue;
	static int errorCount = 0;
	static int sendCount = 0;
	// Packets GameTick.updateGameTick sends (a counter kept here by that file).
	static int count;
	static Font activeFrame;
	static int drawCount;
	static String[] labels;
	static int paletteCount = 0;
	static int offsetCount = 0;
	static ButtonList buttonCache = new ButtonList();
	static ClientActions fontData;
	static LocalizedText skillLabel;
	static Tile pendingTarget;
	static int[] tempRows = null;
	static int layoutCount = 0;
	static int setCount = 0;
	static int selectedSlot = -1;

	public static void clearCaches(byte tag) {
		try {
			labels = null;
			MapLoader.regionTiles = null;
			fontData = null;
			tempRows = null;
			// Any tag but -110 also sends a packet, and sendPacket with tag -65 also moves the
			// camera.
			if (tag != -110)
				sendPacket(-65, 58);
			pendingTarget = null;
			buttonCache = null;
			skillLabel = null;
			activeFrame = null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dn.C(" + tag + ')');
		}
	}

	private ColorPalette(int rgb) {
		super(0, false);
		try {
			unpackRgbBits(-106, rgb);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dn.<init>(" + rgb + ')');
		}
	}

	static final void queueMessage(int value, int id, int tag) {
		try {
			// Tags below 79 drop the region tiles first.
			if (tag < 79)
				MapLoader.regionTiles = null;
			drawCount++;
			// The message built here is filled in but not submitted by this method.
			QueuedUpdate packet = QueuedUpdate.create(7, (byte) -625541408, id);
			packet.init(false);
			packet.primary = value;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "dn.F(" + value + ',' + id + ',' + tag + ')');
		}
	}

	static {
		// One label in four languages.
		skillLabel = new LocalizedText("skill: ", "Fertigkeit: ", "comp\u00E9tence ", "habilidade: ");
		fontData = new ClientActions(37, 3);
		labels = new String[100];
	}
}
