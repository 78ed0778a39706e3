/**
 * Holds static client state and a few routines that act on it. initLayout rewinds textBuffer and
 * writes a header into it, then resets the scroll, dialog and menu counters. clearState drops that
 * buffer together with the key array and caches, so any initLayout call made after it fails.
 * isValidChar checks a character against fixed ranges and a mapping table, adjustScroll eases the
 * camera turn speed and steps the zoom, and recordEntry appends to parallel arrays in
 * LayerRenderer. Each routine rethrows a RuntimeException through PacketBuffer.wrapError, tagged
 * with its name and arguments.
 */
final class ClientState {
	// The drag render mode of a component drawn after the rest and half transparent while it is
	// dragged (WidgetRenderer.drawWidgets; see DragDefaults).
	static int dragState = 2;
	// The frame rate and the particle budget the debug overlay shows (WidgetRenderer); no file
	// measures or sets them.
	static int fps;
	static int pendingCount;
	static int updateCount;
	/**
	 * Created in the static initializer and set to null by clearState.
	 */
	static StoredMessage locSpawnPacket;

	/**
	 * Sets every listed reference to null whatever the code is. Afterwards initLayout fails on the
	 * null textBuffer, and that NullPointerException comes back wrapped by wrapError.
	 */
	public static void clearState(byte code) {
		try {
			pressedKeys = null;
			locSpawnPacket = null;
			recentList = null;
			if (code != -22) {
				pressedKeys = null;
			}

			textCache = null;
			textBuffer = null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "md.C(" + code + ')');
		}
	}

	/**
	 * Accepts 1 to 127 and 0xA0 to 0xFF directly. 0 is never valid, and anything else only if
	 * listed in CharMapper.cp1252Chars.
	 */
	static final boolean isValidChar(byte code, char c) {
		int flag = client.unusedFlag;

		try {
			++checkCount;
			if (code < 34) {
				isValidChar((byte) -57, '>');
			}

			// For example 'A' (65) and 0xE9 return here, while 0x80 to 0x9F and anything above
			// 0xFF go on to the table scan.
			if (c > 0 && c < 128 || c >= '\u00a0' && c <= '\u00ff') {
				return true;
			}

			if (c != '\0') {
				char[] ch = CharMapper.cp1252Chars;
				int i = 0;
				// with flag set, the first comparison runs before the bound check
				for (boolean skipCheck = flag != 0; skipCheck || i < ch.length; skipCheck = false) {
					if (c == ch[i]) {
						return true;
					}
					++i;
				}
			}

			// Reached for 0 and for any character found in neither the ranges nor the table.
			return false;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "md.A(" + code + ',' + c + ')');
		}
	}

	/**
	 * Starts textBuffer over at position 0, so earlier contents are overwritten. It writes the
	 * session id, vid and metaFlags with writeByte, then pid and fixedItemCapacity with
	 * writeShort, in that order. varItemCapacity goes into FrameInfo.sentinel and also feeds the
	 * second argument of the last writeShort.
	 */
	static final void initLayout(int pid, int vid, int metaFlags, int varItemCapacity, int fixedItemCapacity) {
		try {
			++drawCount;
			textBuffer.position = 0;
			textBuffer.writeByte(Login.session.id, true);
			textBuffer.writeByte(vid, true);
			textBuffer.writeByte(metaFlags, true);
			textBuffer.writeShort(pid, -47);
			textBuffer.writeShort(fixedItemCapacity, varItemCapacity ^ 103);
			InterfaceState.scrollOffset = 0;
			CacheEntry.dialogState = 1;
			FrameInfo.sentinel = varItemCapacity;
			MenuState.counter = 0;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "md.B(" + pid + ',' + vid + ',' + metaFlags + ',' + varItemCapacity + ','
					+ fixedItemCapacity + ')');
		}

	}

	static int clipTop = 0;
	static int checkCount;
	static int drawCount;
	/**
	 * Incremented by every recordEntry call whose code is -94 or less, whether or not an entry is
	 * stored.
	 */
	static int flushCount;
	static int frameTick;

	static {
		locSpawnPacket = new StoredMessage(0, 4);
	}

	static ClientActions textCache = new ClientActions(15, 8);
	static boolean[] pressedKeys = new boolean[200];

	/**
	 * Does nothing while ParamTable.dirty is set. With the camera unlocked, turnSpeed moves
	 * halfway toward -12 on each call (0, -6, -9, -10.5). With it locked, zoom drops by 17 and is
	 * rounded down to a multiple of 16, so 100 gives 83 and then 80. A guard of 0 then sets dirty
	 * and moved, so later calls return at once while dirty stays set.
	 */
	static final void adjustScroll(int guard) {
		try {
			++updateCount;
			if (ParamTable.dirty) {
				return;
			}

			if (!CameraYaw.cameraLocked) {
				Mixer.turnSpeed += (-Mixer.turnSpeed + -12.0F) / 2.0F;
				if (client.unusedFlag != 0) {
					Mixer.zoom = ~0xf & (int) Mixer.zoom - 17;
				}
			} else {
				Mixer.zoom = ~0xf & (int) Mixer.zoom - 17;
			}

			if (guard != 0) {
				return;
			}

			ParamTable.dirty = true;
			CameraYaw.moved = true;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "md.E(" + guard + ')');
		}
	}

	static ObjectCache recentList = new ObjectCache(64);

	/**
	 * Only a code of -94 or less does anything. An entry is appended at index LayerRenderer.mode
	 * when limit is nonzero, item is not 0 (~item is -1 only for 0), mode is below 50 (~mode >
	 * -51) and tile is not -1. At most 50 entries fit: at mode 49 the entry lands in slot 49, and
	 * later calls skip.
	 */
	static final void recordEntry(int value, int tile, int slot, int item, byte code) {
		try {
			if (code <= -94) {
				if (SceneUtil.limit != 0) {
					if (~item != -1) {
						if (~LayerRenderer.mode > -51) {
							if (tile != -1) {
								LayerRenderer.indexBuffer[LayerRenderer.mode] = tile;
								LayerRenderer.tileCache[LayerRenderer.mode] = item;
								SceneBuilder.indices[LayerRenderer.mode] = slot;
								LayerRenderer.effects[LayerRenderer.mode] = null;
								LayerRenderer.positions[LayerRenderer.mode] = 0;
								SceneUtil.scratch[LayerRenderer.mode] = value;
								++LayerRenderer.mode;
							}
						}
					}
				}

				++flushCount;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "md.D(" + value + ',' + tile + ',' + slot + ',' + item + ',' + code + ')');
		}
	}

	static int lastIndex = -1;
	/**
	 * Created with size 5000; initLayout rewrites it from position 0 and clearState sets it to
	 * null.
	 */
	static PacketBuffer textBuffer = new PacketBuffer(5000);
	static boolean active = false;
}
