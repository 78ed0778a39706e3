import java.awt.Canvas;

/**
 * Abstract cache entry with a size; subclasses supply the held value.
 * Also holds shared static drawing and decoding helpers.
 */
abstract class TileRenderer extends CacheEntry {

	/**
	 * Returns whether any cell in the given rectangle holds the given
	 * tile id and a flag value of at most 1.
	 */
	static final boolean hasTile(int key, int endY, int value,
			int startX, int startY, int endX) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			aCallCount++;
			// Any key but 13663 drops tileCache as a side effect.
			if (key != 13663)
				tileCache = null;
			int y = startY;
			if (flowFlag || y <= endY) {
				do {
					int x = startX;
					if (flowFlag || x <= endX) {
						do {
							// Both ranges are inclusive and indexed [y][x]; the first match
							// returns true.
							if (~TileData.values[y][x] == ~value
									&& ~PacketBuffer.tables[y][x] >= -2) {
								return true;
							}
							x++;
						} while (x <= endX);
					}
					y++;
				} while (y <= endY);
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"er.P(" + key + ',' + endY + ',' + value
							+ ',' + startX + ',' + startY + ',' + endX + ')');
		}
	}

	/**
	 * Reads a texture operation (AudioEffect) from the buffer, followed by a counted list of
	 * entries.
	 */
	static final AudioEffect decodeEntry(ByteStream buf, int key) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			// This first value is read and discarded; skipping it would shift every later read.
			buf.readUnsignedByte(-23121);
			if (key != 1602968994)
				hasTile(32, -69, 1, 2, 56, 32);
			eCallCount++;
			AudioEffect palette = (EntityDecoder.createByType(buf.readUnsignedByte(-23121), true));
			palette.cacheSize = buf.readUnsignedByte(-23121);
			int count = buf.readUnsignedByte(-23121);
			int index = 0;
			// Unless client.unusedFlag is set, a count of 0 or less reads no entries; each entry's
			// leading value goes to readEntry.
			if (flowFlag || index < count) {
				do {
					palette.readConfig(buf.readUnsignedByte(-23121), 1, buf);
					index++;
				} while (index < count);
			}
			// With the expected key 1602968994 this passes 7.
			palette.postDecode(key - 1602968987);
			return palette;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"er.H(" + (buf != null ? "{...}" : "null")
							+ ',' + key + ')');
		}
	}

	/**
	 * Releases the static scratch buffer and tile cache.
	 */
	public static void clearTileState(int key) {
		try {
			if (key <= 55)
				hasTile(39, 84, 61, -15, 28, 125);

			scratchBuffer = null;
			tileCache = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "er.I(" + key + ')');
		}
	}

	static final void enableRendering(byte tag) {
		try {
			dCallCount++;
			// Any tag but -85 first calls readString with val 106, which resets shared render
			// state.
			if (tag != -85)
				readString(null, 106);
			EntityUpdater.pendingFlag = (true);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "er.F(" + tag + ')');
		}
	}

	/**
	 * Draws an ellipse row by row around centerRow: the inner span uses
	 * colorMid, the ring around it uses colorEdge.
	 */
	static final void drawTileSpans(int offset, int radius,
			boolean mirror, int span, int centerRow, int colorEdge,
			int centerX, int colorMid) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			gCallCount++;
			int xOff = 0;
			int yRem = radius;
			int yOff = 0;
			int dxSpan = -offset + span;
			// offset is the ring thickness: the inner radii are span - offset and radius - offset.
			int dySpan = radius + -offset;
			int spanSq = span * span;
			int rSq = radius * radius;
			int dxSq = dxSpan * dxSpan;
			int dySq = dySpan * dySpan;
			// Int shift distances use only their low five bits, so the sq and sh values are
			// doubled and the step values quadrupled.
			int sq1 = rSq << -790218751;
			int sq2 = spanSq << 1077149025;
			int sq3 = dySq << - 1669261503;
			int sq4 = dxSq << 1492550337;
			int sh1 = radius << 2058936417;
			if (mirror) {
				// mirror only sets mirrorFlag; the drawing is the same either way.
				TileRenderer.mirrorFlag = (-46);
			}
			int sh2 = dySpan << -1510570335;
			int errA = sq1 + spanSq * (-sh1 + 1);
			int errB = -((sh1 - 1) * sq2) + rSq;
			int errC = sq3 + (1 - sh2) * dxSq;
			int errD = (-((sh2 - 1) * sq4) + dySq);
			int stepA = spanSq << 715531010;
			int stepB = rSq << 1602968994;
			int stepC = dxSq << 288306370;
			int stepD = dySq << -1842862846;
			int incA = 3 * sq1;
			int incB = (-3 + sh1) * sq2;
			int incC = 3 * sq3;
			int incD = sq4 * (-3 + sh2);
			int incE = stepB;
			int incF = stepA * (-1 + radius);
			int incG = stepD;
			int incH = stepC * (dySpan - 1);
			// Nothing is clipped: rows centerRow - radius + 1 through centerRow + radius - 1 must
			// exist in ToolkitModel.pixelRows, and spans are not clamped to any column.
			int[] row = (ToolkitModel.pixelRows[centerRow]);
			int cxMinusEdge = centerX - span;
			int cxMinusXdiv = -dxSpan + centerX;
			int cxPlusXdiv = centerX + dxSpan;
			int cxPlusEdge = centerX + span;
			Raster.fillSpan((byte) 115, cxMinusEdge, cxMinusXdiv, colorEdge, row);
			Raster.fillSpan((byte) 115, cxMinusXdiv, cxPlusXdiv, colorMid, row);
			Raster.fillSpan((byte) 115, cxPlusXdiv, cxPlusEdge, colorEdge, row);
			if (flowFlag || yRem > 0) {
				do {
					// Rows within dySpan of the centre cross the inner ellipse and get edge,
					// middle, edge spans; farther rows get one edge span.
					boolean cascadeOnly = dySpan >= yRem;
					if (cascadeOnly) {
						if (errC < 0) {
							do {
								errC += incC;
								errD += incG;
								incC += stepD;
								incG += stepD;
								yOff++;
							} while (errC < 0);
						}
						if (errD < 0) {
							errD += incG;
							errC += incC;
							yOff++;
							incC += stepD;
							incG += stepD;
						}
						errC -= incH;
						errD -= incD;
						incD -= stepC;
						incH -= stepC;
					}
					if (errA < 0) {
						do {
							errA += incA;
							errB += incE;
							xOff++;
							incE += stepB;
							incA += stepB;
						} while (errA < 0);
					}
					if (errB < 0) {
						errA += incA;
						errB += incE;
						incE += stepB;
						incA += stepB;
						xOff++;
					}
					errB -= incB;
					errA -= incF;
					incF -= stepA;
					incB -= stepA;
					// yRem drops before the rows are computed, so the last pass has yRem 0 and
					// repaints the centre row.
					yRem--;
					int rowLo = centerRow - yRem;
					int rowHi = centerRow + yRem;
					int xPlus = centerX + xOff;
					int xMinus = centerX - xOff;
					if (cascadeOnly) {
						row = (ToolkitModel.pixelRows[rowLo]);
						int yPlus = centerX + yOff;
						int yMinus = centerX - yOff;
						Raster.fillSpan((byte) 115, xMinus, yMinus, colorEdge, row);
						Raster.fillSpan((byte) 115, yMinus, yPlus, colorMid, row);
						Raster.fillSpan((byte) 115, yPlus, xPlus, colorEdge, row);
						row = (ToolkitModel.pixelRows[rowHi]);
						Raster.fillSpan((byte) 115, xMinus, yMinus, colorEdge, row);
						Raster.fillSpan((byte) 115, yMinus, yPlus, colorMid, row);
						Raster.fillSpan((byte) 115, yPlus, xPlus, colorEdge, row);
						if (!flowFlag)
							continue;
					}
					Raster.fillSpan((byte) 115, xMinus, xPlus, colorEdge, ToolkitModel.pixelRows[rowLo]);
					Raster.fillSpan((byte) 115, xMinus, xPlus, colorEdge, ToolkitModel.pixelRows[rowHi]);
				} while (yRem > 0);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"er.Q(" + offset + ',' + radius + ',' + mirror
							+ ',' + span + ',' + centerRow + ','
							+ colorEdge + ',' + centerX + ',' + colorMid + ')');
		}
	}

	TileRenderer(int size) {
		try {
			tileSize = size;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"er.<init>(" + size + ')');
		}
	}

	/**
	 * Returns the lowest {@code count} bits of {@code value} in reversed
	 * order.
	 */
	static final int packBits(int count, int value, byte tag) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			if (tag != 81)
				scratchBuffer = null;
			packCallCount++;
			// Example: count 3 and value 6 (binary 110) give 3 (binary 011); without
			// client.unusedFlag a count of 0 or less gives 0, and above 32 only the last 32 bits
			// read remain.
			int packed = 0;
			if (flowFlag || count > 0) {
				do {
					packed <<= 1;
					packed |= 0x1 & value;
					// Unsigned shift, so bits past the top of a negative value read as 0.
					value >>>= 1;
					count--;
				} while (count > 0);
			}
			return packed;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"er.K(" + count + ',' + value + ',' + tag + ')');
		}
	}

	/**
	 * Creates the GL toolkit (RenderContext) for the given canvas, or null when the tag
	 * is not -74.
	 */
	static final SceneContext createRenderer(byte tag, Canvas canvas, int size,
			DrawTarget source) {
		try {
			createCallCount++;
			if (tag != -74)
				return null;
			return new RenderContext(canvas, source, size);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"er.G(" + tag + ',' + (canvas != null ? "{...}" : "null")
							+ ',' + size + ','
							+ (source != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Reads a string from the source buffer.
	 */
	static final String readString(ByteStream buf,
			int val) {
		try {
			readCallCount++;
			// Any val but 32767 clears shared render state before decoding.
			if (val != 32767)
				resetRenderState(-87);

			return (ScriptBuffer.readString(32767, (byte) -127, buf));
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"er.J(" + (buf != null ? "{...}" : "null")
							+ ',' + val + ')');
		}
	}

	/**
	 * Clears shared render state.
	 */
	static final void resetRenderState(int stepCount) {
		try {
			resetCallCount++;
			// Only mirrorFlag depends on stepCount; the caches below are cleared for any value.
			if (stepCount != 26353)
				mirrorFlag = -15;
			SpriteCache.resetStatic(false);
			RenderCache.data = null;
			RenderTables.table = null;
			RenderScratch.buffer = null;
			RenderPool.pool = null;
			RenderQueue.queue = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "er.R(" + stepCount + ')');
		}
	}

	static int  mirrorFlag = -1;

	static int cCallCount;

	int tileSize;

	static int[] scratchBuffer;

	static int eCallCount;

	static int resetCallCount;

	static volatile long lastFrameTime = 0L;

	static LayoutHelper tileCache = new LayoutHelper(86, 9);

	static int packCallCount;

	static int dCallCount;

	static int gCallCount;

	static int kCount;

	static int aCallCount;
	static int readCallCount;
	static int createCallCount;

	abstract boolean isAvailable(byte x);
	abstract Object getReferent(byte x);

}
