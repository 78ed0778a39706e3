import java.security.SecureRandom;

/**
 * Image cache that stores its entries as a LRU list.
 * 
 * @see NodeQueue
 * @see CollisionCheck
 * @see ImageRequest
 */
final class MonoRowCache {
	/**
	 * The array of entries stored in this cache, indexed by key.
	 * @see CollisionCheck
	 */
	private CollisionCheck[] entries;
	
	/**
	 * The array of Images stored in this cache.
	 */
	private int[][] pixels;
	
	/**
	 * The number of rows currently handed out to entries.
	 */
	private int allocated = 0;
	
	/**
	 * The LRU list used for determining which entries to remove.
	 * @see NodeQueue
	 */
	private NodeQueue lruList = new NodeQueue();
	
	/**
	 * The maximum number of image rows in this cache.
	 */
	private int rowCount;
	
	/**
	 * The number of keys that can be stored in this cache.
	 */
	private int maxEntries;
	
	/**
	 * Shared lookup table, released by clearCaches.
	 */
	static LayoutHelper displayModePacket = new LayoutHelper(92, 6);
	
	/**
	 * Shared image request, released by clearCaches, drawLine and lowByte.
	 */
	static ImageRequest pendingImage;
	
	/**
	 * The previous entry key, used by a cache with a single row.
	 */
	private int lastKey = -1;
	
	/**
	 * True if the last lookup did not return the row's previous contents.
	 */
	boolean changed = false;
	
	/**
	 * Source of the random values written into the login block.
	 */
	private static final SecureRandom loginRandom = new SecureRandom();
	
	/**
	 * Creates a new ImageCache with a variable number of rows and entries.
	 * @param rowCount The number of rows in this cache.
	 * @param maxEntries The number of keys that can exist within this cache.
	 * @param rowLength The size (in pixels) of each row of the cache.
	 */
	MonoRowCache(int rowCount, int maxEntries, int rowLength) {
		try {
			this.rowCount = rowCount;
			this.maxEntries = maxEntries;
			// All rows are allocated up front, rowCount * rowLength ints. A negative size fails,
			// with the arguments in the wrapped error.
			pixels = new int[this.rowCount][rowLength];
			entries = new CollisionCheck[this.maxEntries];
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.<init>(").append(rowCount).append(',')
					.append(maxEntries).append(',').append(rowLength).append(')').toString());
		}
	}
	
	/**
	 * Retrieves the cached image row for a key.
	 * @param check Must be 30963, otherwise null is returned.
	 * @param key The key of the image.
	 * @return Returns the row of pixels associated with the key, or the only row if the cache
	 * has a single row.
	 */
	final int[] getRow(int check, int key) {
		try {
			// Any other value returns null without counting the lookup. key must lie in 0 to
			// maxEntries - 1.
			if (check != 30963) {
				return null;
			}
			lookupCount++;
			// With one row per key, each key owns pixels[key]. changed is true only the first time
			// a key is asked for, because the slot then holds NodeCache.sentinel.
			if(rowCount == maxEntries) {
				// Special case for a full image cache
				changed = entries[key] == null;
				entries[key] = NodeCache.sentinel;
				return pixels[key];
			}
			// All keys share row 0, so changed reports only a switch of key, after which the row's
			// contents belong to the previous key.
			if(rowCount == 1) {
				// Special case for a single-row cache
				changed = lastKey != key;
				lastKey = key;
				return pixels[0];
			}
			CollisionCheck entry = entries[key];
			if(entry != null) {
				changed = false;
				lruList.moveFirst((byte) 89, entry);
				// capacity holds the entry's row index. A hit moves the entry to the front of the
				// LRU list.
				return pixels[entry.frameSlot];
			}
			changed = true;
			// Rows are handed out in order 0, 1, 2 until every row has an owner.
			if(rowCount > allocated) {
				entry = new CollisionCheck(key, allocated);
				allocated++;
				entries[key] = entry;
				lruList.moveFirst((byte) 89, entry);
				return pixels[entry.frameSlot];
			}
			// This evicts the least recently used entry and gives its row to the new key. The row
			// still holds the old image, so changed stays true. size serves as the evicted entry's
			// key.
			CollisionCheck existing = (CollisionCheck) lruList.removeLast(63);
			entry = new CollisionCheck(key, existing.frameSlot);
			entries[existing.entryIndex] = null;
			existing.unlink((byte) -50);
			entries[key] = entry;
			lruList.moveFirst((byte) 89, entry);
			return pixels[entry.frameSlot];
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.D(").append(check).append(',').append(key)
					.append(')').toString());
		}
	}
	
	/**
	 * Marks every key from start on as used and returns all rows of a full image cache.
	 * @param start The first key to mark.
	 * @return All rows of this cache.
	 */
	final int[][] getAllRows(int start) {
		try {
			fullFetchCount++;
			// Only a cache with one row per key can hand out all of its rows.
			if (rowCount != maxEntries) {
				throw new RuntimeException("Can only retrieve a full image cache");
			}
			// Keys below start keep their current state.
			for (int index = start; index < rowCount; index++) {
				entries[index] = NodeCache.sentinel;
			}
			return pixels;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.B(").append(start).append(')').toString());
		}
	}
	
	/**
	 * Clears this image cache.
	 */
	final void clear(int l) {
		try {
			releaseCount++;

			// After this, pixels and entries are null, so getRow and getAllRows fail until a new
			// cache is built.
			for (int i = 0; i < rowCount; i++) {
				pixels[i] = null;
			}
			pixels = null;
			entries = null;
			lruList.clearNodes((byte) 4);
			
			// The emptied lruList is kept unless l is 3.
			if (l == 3) {
				lruList = null;
			} else {
				return;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.G(").append(l).append(')').toString());
		}
	}
	
	/**
	 * Counts calls to drawLine.
	 */
	static int blitCount;
	
	/**
	 * Counts calls to buildMaskTable.
	 */
	static int buildCount;
	
	/**
	 * Counts calls to getAllRows.
	 */
	static int fullFetchCount;
	
	/**
	 * Counts calls to applyFlag.
	 */
	static int toggleCount;
	
	/**
	 * The login reply's members flag (AccountFlags.member) as last applied by applyFlag, which clears the caches
	 * of FailingOutputStream.clearCaches whenever it changes. The NPC decode reads the flag of
	 * HuffmanCodec.setFlag (NpcDefinitions.actionFilter), whose change clears the NPC caches; the
	 * loc decode (ModelCache2.loadModel) and the minimap icon scan (WidgetLayer) read this one.
	 */
	static boolean definitionFlag;
	
	/**
	 * Counts row lookups.
	 */
	static int lookupCount;
	
	/**
	 * Counts calls to sendLoginPacket.
	 */
	static int launchCount;
	
	/**
	 * Counts calls to clear.
	 */
	static int releaseCount;
	
	/**
	 * Counts calls to reloadState.
	 */
	static int resetCount;
	
	static int frameCount;
	
	/**
	 * Counts calls to rgbToPacked.
	 */
	static int colorCount;
	
	static int pendingCount;
	
	/**
	 * Counts calls to drawFilledCircle.
	 */
	static int ditherCount;
	
	static int spanCount;
	
	static int renderCount;
	
	/**
	 * Counts calls to lowByte.
	 */
	static int maskCount;
	
	/**
	 * Sends a login packet to login the local client.
	 * 
	 * @param username The username.
	 * @param startPosition The write position of the outgoing buffer.
	 * @param password The password
	 */
	static final void sendLoginPacket(String username, int startPosition, String password,
			int module) {
		try {
			launchCount++;
			ClientConfig.module = module;
			LoginController.password = username;
			LoginController.sessionKey = password;
			// An empty password or username sets status 3 and sends nothing.
			if (LoginController.sessionKey.equals("") || LoginController.password.equals("")) {
				Interface.loginResponse = 3;
				return;
			} else {
				// While lastIndex is set, the raster is reset and no packet is written.
				if (SceneUtils.defaultIndex != -1) {
					ToolkitModel.reset(-83);
					return;
				}
				LoadingScreen.pendingCount = 0;
				Interface.loginResponse = -3;
				BaseScene.spareCounter = 1;
				SceneCache.frameCount = 0;
				// The block holds byte 10, a random int, the encoded password, a random int, the
				// username and a random int. The whole block is then encrypted with
				// GlobalData.rsaKey and Objects.rsaModulus.
				PacketBuffer borderBuffer = new PacketBuffer(128);
				borderBuffer.writeByte(10, true);
				// 9.9999999E7 times a value in [0, 1) truncates to an int from 0 to 99,999,998.
				borderBuffer.writeInt((int) (9.9999999E7 * loginRandom.nextDouble()), startPosition);
				borderBuffer.writeLong(StoredMessage.encodeName(LoginController.sessionKey, (byte) 51), (byte) -36);
				borderBuffer.writeInt((int) (9.9999999E7 * loginRandom.nextDouble()), startPosition);
				borderBuffer.writeString(startPosition - 115, LoginController.password);
				borderBuffer.writeInt((int) (9.9999999E7 * loginRandom.nextDouble()), 0);
				borderBuffer.rsaEncrypt(GlobalData.rsaKey, startPosition + 60, Objects.rsaModulus);
				// Writing restarts at startPosition and overwrites anything already there.
				ClientState.textBuffer.position = startPosition;
				ClientState.textBuffer.writeByte(LocLookup.newLogin.id, true);
				// The length byte counts the 2-byte short below plus the encrypted block, so a
				// 64-byte block gives 66.
				ClientState.textBuffer.writeByte(2 + borderBuffer.position, true);
				ClientState.textBuffer.writeShort(570, -81);
				ClientState.textBuffer.writeBytes((byte) 54, 0, borderBuffer.data,
						borderBuffer.position);
				return;
			}
		} catch (RuntimeException e) {
			// Username and password appear only as "{...}" or "null", so their text does not enter
			// the error message.
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.A(").append(username != null ? "{...}" : "null")
					.append(',').append(startPosition).append(',').append(password != null ? "{...}" : "null")
					.append(',').append(module).append(')').toString());
		}
	}
	
	/**
	 * Builds the 8x4 table of masks for a square tile of the given size.
	 * 
	 * @return Returns the masks, each a row-major array where -1 marks a covered pixel.
	 */
	static final byte[][][] buildMaskTable(boolean flag, int size) {
		try {
			buildCount++;
			// There are eight shapes, each in four orientations. Every mask is width * height
			// bytes in row-major order, with 0 for open and -1 for covered.
			byte[][][] masks = new byte[8][4][];
			int width = size;
			int height = size;
			int index = 0;
			// For size 4 this triangle covers x <= y, from 1 pixel in the top row up to 4 in the
			// bottom row, which is 10 of 16.
			byte[] mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x <= y) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[0][0] = mask;
			index = 0;
			mask = new byte[width * height];
			// Walking y downward stores the rows flipped, so in this mask the first row is full.
			for (int y = height - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if (x <= y) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[0][1] = mask;
			index = 0;
			mask = new byte[width * height];
			if (!flag) {
				clearCaches(7);
			}
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (y <= x) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[0][2] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if (y <= x) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[0][3] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if (x <= y >> 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[1][0] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (index >= 0 && index < mask.length && x >= y << 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[1][1] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = width - 1; x >= 0; x--) {
					if (x <= y >> 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[1][2] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = width - 1; x >= 0; x--) {
					if (x >= y << 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[1][3] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = width - 1; x >= 0; x--) {
					if (x <= y >> 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[2][0] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if (x >= y << 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[2][1] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x <= y >> 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[2][2] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = width - 1; x >= 0; x--) {
					if (x >= y << 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[2][3] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if (x >= y >> 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[3][0] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x <= y << 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[3][1] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = width - 1; x >= 0; x--) {
					if (x >= y >> 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[3][2] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = width - 1; x >= 0; x--) {
					if (x <= y << 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[3][3] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = width - 1; x >= 0; x--) {
					if (x >= y >> 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[4][0] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if (x <= y << 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[4][1] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x >= y >> 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[4][2] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = width - 1; x >= 0; x--) {
					if (x <= y << 1) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[4][3] = mask;
			index = 0;
			// For even sizes the two halves overlap. With size 4, x <= 2 here and x >= 2 in
			// masks[5][2] both cover column 2.
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x <= width / 2) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[5][0] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (y <= height / 2) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[5][1] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x >= width / 2) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[5][2] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (y >= height / 2) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[5][3] = mask;
			index = 0;
			// For size 4 only rows 2 and 3 get pixels: x = 0 in row 2 and x = 0 to 1 in row 3.
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x <= y - height / 2) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[6][0] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if (y + -(height / 2) >= x) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[6][1] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = width - 1; x >= 0; x--) {
					if (y + -(height / 2) >= x) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[6][2] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = width - 1; x >= 0; x--) {
					if (x <= y - height / 2) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[6][3] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (x >= y - height / 2) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[7][0] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if (x >= y + -(height / 2)) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[7][1] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = height - 1; y >= 0; y--) {
				for (int x = width - 1; x >= 0; x--) {
					if (x >= y + -(height / 2)) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[7][2] = mask;
			index = 0;
			mask = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = width - 1; x >= 0; x--) {
					if (x >= y + -(height / 2)) {
						mask[index] = (byte) -1;
					}
					index++;
				}
			}
			masks[7][3] = mask;
			return masks;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.K(").append(flag).append(',').append(size)
					.append(')').toString());
		}
	}
	
	/**
	 * Converts an RGB color to a packed HSL value: 6 bits hue, 3 bits saturation
	 * and 7 bits lightness.
	 */
	static final int rgbToPacked(int rgb, byte i) {
		try {
			colorCount++;
			double r = (double) (0xff & rgb >> 16) / 256.0;
			double g = (double) (0xff & rgb >> 8) / 256.0;
			double b = (double) (rgb & 0xff) / 256.0;
			double max = r;
			if (g > max) {
				max = g;
			}
			if (b > max) {
				max = b;
			}
			double min = r;
			if (g < min) {
				min = g;
			}
			if (b < min) {
				min = b;
			}
			double l = (max + min) / 2.0;
			double s = 0.0;
			double h = 0.0;
			if (max != min) {
				if (l < 0.5) {
					s = (max - min) / (max + min);
				}
				if (l >= 0.5) {
					s = (max - min) / (2.0 - max - min);
				}
				if (max == r) {
					h = (g - b) / (max - min);
				} else if (max == g) {
					h = 2.0 + (b - r) / (max - min);
				} else if (max == b) {
					h = 4.0 + (r - g) / (max - min);
				}
			}
			h /= 6.0;
			// Any value other than -28 runs reloadState before the colour is packed, which
			// rebuilds the display as a side effect.
			if (i != -28) {
				reloadState(true, -60);
			}
			// Hue is negative when red is the maximum and blue exceeds green, and the & 0xff below
			// wraps it. Magenta 0xff00ff gives h = -1/6 and (int)(-42.7) = -42, which is 214 after
			// the mask and 53 in the hue bits.
			int packedH = (int) (h * 256.0);
			int packedS = (int) (s * 256.0);
			int packedL = (int) (l * 256.0);
			if (packedS >= 0) {
				if (!(packedS >= 256)) {
					; // Intentionally Left Blank
				} else {
					packedS = 255;
				}
			} else {
				packedS = 0;
			}
			if (packedL >= 0) {
				if (!(packedL >= 256)) {
					; // Intentionally Left Blank
				} else {
					packedL = 255;
				}
			} else {
				packedL = 0;
			}
			// The lighter the colour, the more saturation is cut: above 243 a sixteenth is kept,
			// from 180 to 192 half. Below 180 it is kept whole.
			if (packedL > 243) {
				packedS = packedS >> 4;
			} else if (packedL > 217) {
				packedS = packedS >> 3;
			} else if (packedL > 192) {
				packedS = packedS >> 2;
			} else if (packedL >= 180) {
				packedS = packedS >> 1;
			}
			// Bits 0-6 hold lightness >> 1, bits 7-9 saturation >> 5 and bits 10-15 hue >> 2. Pure
			// red 0xff0000 gives l = 0.498 and s = 1.0, so L = 127 and S = 256 clamped to 255,
			// which packs to 63 + (7 << 7) = 959.
			return (packedL >> 1) + ((packedS >> 5) << 7)
					+ ((packedH & 0xff) >> 2 << 10);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.E(").append(rgb).append(',').append(i)
					.append(')').toString());
		}
	}
	
	/**
	 * Sets the display flag and clears the display caches when it changes.
	 * @param flag The new state of the flag.
	 */
	static final void applyFlag(boolean flag, int i) {
		try {
			toggleCount++;
			// Throws ArithmeticException for i from -117 to 5
			int divisorCheck = 82 % ((-56 - i) / 62);
			if (MonoRowCache.definitionFlag != !flag) {
				return;
			}
			MonoRowCache.definitionFlag = flag;
			FailingOutputStream.clearCaches(21);
			return;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.F(").append(flag).append(',').append(i)
					.append(')').toString());
		}
	}
	
	/**
	 * Draws a filled circle of radius radius_outer2 around (centerX, centerY): the ring
	 * of width radius_inner in alphaColor and the disc inside it in radius_outer.
	 */
	static final void drawFilledCircle(int alphaColor, int radius_inner, int radius_outer,
			byte draw_alpha, int centerY, int centerX, int radius_outer2) {
		try {
			ditherCount++;
			Raster.prepareHalfWidths(radius_outer2, false);
			int r = 0;
			int rr_inner = radius_outer2 - radius_inner;
			// When radius_inner is wider than the circle, no inner disc is left and the whole
			// circle takes alphaColor.
			if (rr_inner < 0) {
				rr_inner = 0;
			}
			int rr_outer = radius_outer2;
			int r_alpharemoval = -radius_outer2;
			int rr_inner_alpharemoval = rr_inner;
			int r_alpharemoval_inner = -rr_inner;
			int r_alpha = -1;
			int rr_alpha = -1;
			// Rows centerY - radius_outer2 to centerY + radius_outer2 of ToolkitModel.pixelRows are
			// written, so all of them must exist.
			int[] row = ToolkitModel.pixelRows[centerY];
			int innerLeft = centerX - rr_inner;
			int innerRight = rr_inner + centerX;
			// The centre row is drawn before the loop, as left ring, inner disc and right ring.
			Raster.fillSpan(125, row, innerLeft, alphaColor, centerX - radius_outer2);
			// For draw_alpha above -66 this calls rgbToPacked with a byte other than -28, which
			// runs reloadState in the middle of the draw.
			if (draw_alpha > -66) {
				rgbToPacked(-40, (byte) 127);
			}
			Raster.fillSpan(125, row, innerRight, radius_outer, innerLeft);
			Raster.fillSpan(127, row, centerX + radius_outer2, alphaColor, innerRight);
			// This walks the midpoint circle. r_alpha takes the odd numbers 1, 3, 5, whose running
			// sum is r squared. r_alpharemoval starts at minus the radius and gains that sum step
			// by step. Each time it turns non-negative, rr_outer shrinks by one and 2 * rr_outer
			// is taken back. Every step fills rows centerY ± r, and when rr_outer shrinks also
			// rows centerY ± rr_outer, so both octants are covered.
			while (r < rr_outer) {
				rr_alpha += 2;
				r_alpha += 2;
				// The same walk on the inner radius stores the inner disc's half-width for each
				// row offset in Raster.halfWidths. The spans below read it back.
				if ((r_alpharemoval_inner += rr_alpha) >= 0 && rr_inner_alpharemoval >= 1) {
					Raster.halfWidths[rr_inner_alpharemoval--] = r;
					r_alpharemoval_inner -= rr_inner_alpharemoval << 1;
				}
				r++;
				if ((r_alpharemoval += r_alpha) >= 0) {
					rr_outer--;
					r_alpharemoval -= rr_outer << 1;
					if (rr_outer < rr_inner) {
						int[] pixels1 = ToolkitModel.pixelRows[rr_outer
								+ centerY];
						int[] pixels2 = ToolkitModel.pixelRows[-rr_outer
								+ centerY];
						int span = Raster.halfWidths[rr_outer];
						int right = centerX - -r;
						int left = centerX - r;
						int spanRight = centerX + span;
						int spanLeft = centerX - span;
						Raster.fillSpan(126, pixels1, spanLeft, alphaColor, left);
						Raster.fillSpan(127, pixels1, spanRight, radius_outer, spanLeft);
						Raster.fillSpan(126, pixels1, right, alphaColor, spanRight);
						Raster.fillSpan(125, pixels2, spanLeft, alphaColor, left);
						Raster.fillSpan(127, pixels2, spanRight, radius_outer, spanLeft);
						Raster.fillSpan(126, pixels2, right, alphaColor, spanRight);
					} else {
						int[] pixels1 = ToolkitModel.pixelRows[rr_outer
								+ centerY];
						int[] pixels2 = ToolkitModel.pixelRows[centerY - rr_outer];
						int right = centerX + r;
						int left = centerX - r;
						Raster.fillSpan(124, pixels1, right, alphaColor, left);
						Raster.fillSpan(125, pixels2, right, alphaColor, left);
					}
				}
				int[] pixels1 = ToolkitModel.pixelRows[r + centerY];
				int[] pixels2 = ToolkitModel.pixelRows[centerY - r];
				int right = rr_outer + centerX;
				int left = centerX + -rr_outer;
				if (rr_inner > r) {
					int span = r > rr_inner_alpharemoval ? Raster.halfWidths[r] : rr_inner_alpharemoval;
					int spanRight = centerX - -span;
					int spanLeft = centerX + -span;
					Raster.fillSpan(127, pixels1, spanLeft, alphaColor, left);
					Raster.fillSpan(124, pixels1, spanRight, radius_outer, spanLeft);
					Raster.fillSpan(124, pixels1, right, alphaColor, spanRight);
					Raster.fillSpan(126, pixels2, spanLeft, alphaColor, left);
					Raster.fillSpan(124, pixels2, spanRight, radius_outer, spanLeft);
					Raster.fillSpan(127, pixels2, right, alphaColor, spanRight);
				} else {
					Raster.fillSpan(125, pixels1, right, alphaColor, left);
					Raster.fillSpan(125, pixels2, right, alphaColor, left);
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.C(").append(alphaColor).append(',')
					.append(radius_inner).append(',').append(radius_outer).append(',').append(draw_alpha)
					.append(',').append(centerY).append(',').append(centerX).append(',')
					.append(radius_outer2).append(')').toString());
		}
	}

	public static void clearCaches(int i) {
		try {
			// Any value but 255 leaves pendingImage and displayModePacket as they are.
			if (i != 255) {
				return;
			}
			pendingImage = null;
			displayModePacket = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.L(").append(i).append(')').toString());
		}
	}

	final static int lowByte(int value, int i) {
		try {
			// Values above -57 also drop pendingImage.
			if (i > -57) {
				pendingImage = null;
			}
			maskCount++;
			// Keeps the low 8 bits, so -1 gives 255 and 0x1234 gives 0x34.
			return value & 0xff;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.J(").append(value).append(',').append(i)
					.append(')').toString());
		}
	}

	final static void drawLine(int x, int y, int x2, int layer, int j2) {
		try {
			// Any nonzero j2 drops pendingImage.
			if (j2 != 0) {
				pendingImage = null;
			}
			if (x2 > x) {
				Raster.fillSpan(127, ToolkitModel.pixelRows[layer], x2, y, x);
				if (client.unusedFlag != 0) {
					Raster.fillSpan(124, ToolkitModel.pixelRows[layer], x, y, x2);
				}
			} else {
				Raster.fillSpan(124, ToolkitModel.pixelRows[layer], x, y, x2);
			}
			blitCount++;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.H(").append(x).append(',').append(y).append(',')
					.append(x2).append(',').append(layer).append(',').append(j2).append(')').toString());
		}
	}

	/**
	 * Recreates the display and its dependent state, then refreshes the screen
	 * for the current game state.
	 * @param partial Passed on to the display creation.
	 * @param i Passed on to the display creation.
	 */
	final static void reloadState(boolean partial, int i) {
		try {
			resetCount++;
			GameThread.releaseModels((byte) -76);
			AnimationPlayer.clearCache();
			PanelWindow.createDisplay(partial, 42, i);
			LayoutManager.apply(CollisionCheck.archive, (byte) -106, ClientSettings.archive,
					StateManager.cachedModel);
			NodeCache.loadArrays(StateManager.cachedModel, (byte) -127, ClientSettings.archive);
			SpriteUploader.upload((byte) -77, RenderUtil.spriteArray);
			ArchiveLoader.clearAll(-1);
			BufferManager.flush((byte) -85);
			// Only ticks 10, 30 and 5 get a screen refresh; any other state is left as it is.
			if (SceneCache.ticks == 10) {
				TitleScreen.refresh(false, 115);
			} else if (SceneCache.ticks == 30) {
				SceneCache.setState(false, 25);
			} else if (SceneCache.ticks == 5) {
				BaseScene.loadSprites((byte) -101, ClientSettings.archive, StateManager.cachedModel);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("nc.I(").append(partial).append(',').append(i)
					.append(')').toString());
		}
	}
}
