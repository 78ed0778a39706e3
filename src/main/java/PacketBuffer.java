/**
 * Reads and writes the packet stream at two levels. writeByte, readBytes, readSmart and hasFlag
 * offset each byte by a word from an IsaacRandom keyStream, which setKeys must install first.
 * beginBits, readBits and endBits read plain bits from the same data array. beginBits turns the
 * byte position into a bit position, readBits advances only bitPosition, and endBits rounds it
 * back up to a byte position, so bit reads must sit between those two calls. The static wrapError
 * adds a call signature to a SceneHelper so that nested failures carry a trail.
 */
final class PacketBuffer extends ByteStream {
	static int beginBitsCount;
	static int readBytesCount;
	static int hasFlagCount;
	static int flushCount;
	static int endBitsCount;

	final void endBits(int i) {
		try {
			if (i != -17701) {
				keyStream = null;
			}
			endBitsCount++;
			// Rounds up to the next whole byte, so bitPosition 13 gives position 2 and a partly
			// read byte is skipped.
			position = (bitPosition + 7) / 8;
		} catch (RuntimeException e) {
			throw wrapError(e, new StringBuilder().append("jk.E(").append(i).append(')').toString());
		}
	}

	private int bitPosition;
	static int writeCount;

	final void beginBits(int i) {
		try {
			beginBitsCount++;
			if (i != 255) {
				beginBits(255);
			}
			// Counts 8 bits per byte from the current position; readBits then moves only
			// bitPosition.
			bitPosition = 8 * position;
		} catch (RuntimeException e) {
			throw wrapError(e, new StringBuilder().append("jk.J(").append(i).append(')').toString());
		}
	}

	static ClientActions hintIconPacket = new ClientActions(100, 12);

	/**
	 * Stops the music with a fade: stage 1 of MusicPlayer, lowering the volume by i per call of
	 * GroundDecorationPlaceholder.initialise, with no track to follow.
	 */
	static final void resetGlobals(int i, byte mode) {
		try {
			MusicPlayer.loop = false;
			MusicPlayer.stage = 1;
			MusicPlayer.fadeStep = i;
			MusicPlayer.group = -1;
			MusicPlayer.file = -1;
			MusicPlayer.archive = null;
			resetCount++;
			MusicPlayer.volume = 0;
			if (mode > -30)
				clearBuffers((byte) 87);
		} catch (RuntimeException e) {
			throw wrapError(e, "jk.H(" + i + ',' + mode + ')');
		}
	}

	final int bitsRemaining(byte mode, int byteCount) {
		try {
			bitsRemainingCount++;
			if (mode != 29) {
				readBytes(-65, null, 85, 75);
			}
			// Bits left in a region of byteCount bytes measured from bit 0 of data: byteCount 4
			// with bitPosition 20 gives 12.
			return -bitPosition + 8 * byteCount;
		} catch (RuntimeException e) {
			throw wrapError(e, new StringBuilder().append("jk.F(").append(mode).append(',').append(byteCount).append(')').toString());
		}
	}

	final boolean hasFlag(boolean clearTables) {
		try {
			hasFlagCount++;
			// Decodes the byte at position using nextIndex rather than nextWord and leaves
			// position unchanged; the flag is set when the decoded byte is 128 or more.
			int flag = 255 & data[position] + -keyStream.nextIndex((byte) 83);
			if (clearTables) {
				tables = null;
			}
			if (flag < 128) {
				return false;
			}
			return true;
		} catch (RuntimeException e) {
			throw wrapError(e, new StringBuilder().append("jk.L(").append(clearTables).append(')').toString());
		}
	}

	PacketBuffer(int size) {
		super(size);
	}

	static int readBitsCount;

	public static void clearBuffers(byte mode) {
		try {
			hintIconPacket = null;
			if (mode != 127) {
				clearBuffers((byte) 76);
			}
			pendingNames = null;
			stringCache = null;
			tables = null;
		} catch (RuntimeException e) {
			throw wrapError(e, new StringBuilder().append("jk.K(").append(mode).append(')').toString());
		}
	}

	private IsaacRandom keyStream;

	final void readBytes(int offset, byte[] dest, int length, int check) {
		int unusedFlag = client.unusedFlag;
		try {
			// Any other check value returns without reading, so bitsRemaining's call with 75
			// leaves the stream untouched.
			if (check != -30200) {
				return;
			}
			int index = 0;
			// pass starts at 1 when client.unusedFlag is 0, so the bound is tested before each
			// byte and length 0 copies nothing.
			for (int pass = unusedFlag != 0 ? 0 : 1;;) {
				if (pass != 0) {
					if (~length >= ~index) {
						readBytesCount++;
						return;
					}
					pass = 0;
				} else {
					// Subtracts the next keystream word, the reverse of writeByte's addition, and
					// advances position once per byte.
					dest[offset + index] = (byte) (data[position++] + -keyStream.nextWord((byte) -39));
					index++;
					pass = 1;
				}
			}

		} catch (RuntimeException runtimeexception) {
			throw wrapError(runtimeexception, "jk.G(" + offset + ','
											 + (dest != null ? "{...}" : "null")
											 + ',' + length + ',' + check + ')');
		}
	}

	static String[] pendingNames = new String[8];

	final void writeByte(int value, int salt) {
		try {
			int quotient = -60 / ((32 - salt) / 32);
			writeCount++;
			// Only the low 8 bits of the sum are stored, and keyStream must already be set by
			// setKeys.
			data[position++] = (byte) (keyStream.nextWord((byte) -39) + value);
		} catch (RuntimeException e) {
			throw wrapError(e, new StringBuilder().append("jk.D(").append(value).append(',').append(salt).append(')').toString());
		}
	}

	final int readBits(int i, boolean restart) {
		int unusedFlag = client.unusedFlag;
		try {
			if (restart)
				beginBits(100);
			readBitsCount++;
			// Java keeps only the low 5 bits of a shift count, which here leaves 3, so this is
			// bitPosition / 8, the byte holding the first wanted bit.
			int byteIndex = bitPosition >> -197271069;
			// Unread bits left in that byte, from 1 to 8.
			int bitsLeft = 8 + -(bitPosition & 7);
			int result = 0;
			// The whole read is committed up front, and the loop works on local copies.
			bitPosition += i;
			for (int pass = unusedFlag != 0 ? 0 : 1;;) {
				if (pass == 0) {
					// Puts the rest of the current byte into the high end of result, shifted by
					// the bits still to come. With bitPosition 5 and i 6, this takes the 3 bits
					// left in byte 0 shifted left by 3, then i becomes 3.
					result += (BitMasks.masks[bitsLeft] & data[byteIndex++]) << -bitsLeft + i;
					i -= bitsLeft;
					bitsLeft = 8;
					pass = 1;
					continue;
				}
				if (i > bitsLeft) {
					pass = 0;
					continue;
				}
				// Exact fit: the rest of the byte is taken without shifting.
				if (~bitsLeft == ~i) {
					result += data[byteIndex] & BitMasks.masks[bitsLeft];
					if (unusedFlag == 0) {
						return result;
					}
				}
				// Takes the top i of the byte's bitsLeft bits. In the example this is data[1] >> 5
				// masked to 3 bits.
				result += data[byteIndex] >> -i + bitsLeft & BitMasks.masks[i];
				return result;
			}
		} catch (RuntimeException e) {
			throw wrapError(e, new StringBuilder().append("jk.C(").append(i).append(',').append(restart).append(')').toString());
		}
	}

	static int[][] tables;

	static String[] stringCache = new String[100];

	static final SceneHelper wrapError(Throwable throwable, String string) {
		try {
			SceneHelper helper;
			wrapCount++;
			if (!(throwable instanceof SceneHelper)) {
				helper = new SceneHelper(throwable, string);
			}
			else {
				helper = (SceneHelper) throwable;
				// An existing SceneHelper keeps its cause and gains this signature after a space,
				// so the message lists each method from the innermost outwards.
				helper.message = helper.message + ' ' + string;
			}
			// Returns rather than throws, so callers write throw wrapError(...).
			return helper;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	static int bitsRemainingCount;

	final void setKeys(int[] keys, int salt) {
		try {
			setKeysCount++;
			keyStream = new IsaacRandom(keys);
			int remainder = 82 % ((12 - salt) / 41);
		} catch (RuntimeException e) {
			throw wrapError(e, "jk.I(" + (keys != null ? "{...}" : "null") + ',' + salt + ')');
		}
	}

	static int readSmartCount;

	final int readSmart(byte mode) {
		try {
			readSmartCount++;
			// A decoded byte below 128 is the whole value, from 0 to 127.
			int value = 255 & data[position++] + -keyStream.nextWord((byte) -39);
			if (value >= 128) {
				if (mode != -114) {
					keyStream = null;
				}
				// The shift count reduces to 8, and - - adds. A first byte of 129 followed by 5
				// gives (1 << 8) + 5 = 261, and two bytes reach at most 32767.
				return (-128 + value << 703887080)
					   - -(255 & (data[position++]
						   + -keyStream.nextWord((byte) -39)));
			}
			else {
				return value;
			}
		} catch (RuntimeException e) {
			throw wrapError(e, new StringBuilder().append("jk.B(").append(mode).append(')').toString());
		}
	}

	static int resetCount;
	static int setKeysCount;
	static int wrapCount;

	// call counters, zeroed by ParamTable.resetState
	static int pushBuildCounter;
}
