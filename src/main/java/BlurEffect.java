import java.awt.Rectangle;

/**
 * Holds the blur radii set by readConfig and applies them as a box blur to rows from the colour and monochrome
 * row caches.
 */
final class BlurEffect extends AudioEffect {
	static int updateCount;

	/**
	 * Whether a menu opcode acts on a loc: the five loc actions (ClientHelper.buildMenu's 45, 48,
	 * 4, 3 and 1010), the spell or item used on a loc (2) and its Examine (1002). Their entry's
	 * identifier holds the loc key (InterfaceConfig.computeKey; the loc id in its high word), or
	 * for 1002 the loc id itself. The menu drawing and sizing (InputHandler, SceneSettings) and the
	 * tooltip (TextureGenerator, which names this class Overlay beside markVisible) ask it before
	 * they load the loc's definition. The second argument is a dummy that callers pass as they
	 * like.
	 */
	static final boolean isObjectAction(int code, int dummy) {
		return code == 45 || code == 48 || code == 4 || code == 3 || code == 1010 || code == 2 || code == 1002;
	}

	static final void markVisible(int y , int level , int x , int h , int w) {
		int unusedFlag = client.unusedFlag;
		try {
			updateCount++;
			int unusedDiv = -33 / ((level - -36) / 33);
			int index = 0;
			int state;
			if(unusedFlag != 0) state = 0;
			else state = 1;
			// With client.unusedFlag at 0 the state starts at 1, so the bound is tested before the
			// first rectangle is read; a BaseScene.rectCount of 0 flags nothing.
			while(true) {
				if(state != 0) {
					if(index >= BaseScene.rectCount) break;
					state = 0;
					continue;
				}
				Rectangle rectangle = BaseScene.rects[index];
				// The ~a < ~b tests equal a > b, so this is a strict overlap test: a rectangle
				// that only touches the region's edge is not flagged. Flags are only ever set
				// here, never cleared.
				if(~(rectangle.width + rectangle.x) < ~x && rectangle.x < x - -w
						&& ~y > ~(rectangle.y + rectangle.height)
						&& rectangle.y < h + y) {
					BaseScene.visitedFlags[index] = true;
				}
				index++;
				state = 1;
			}
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex , new StringBuffer("ta.C(").append(y).append(',')
					.append(level).append(',').append(x).append(',')
					.append(h).append(',').append(w).append(')').toString());
		}
	}

	final int[][] getColorRows(boolean reload , int level) {
		int unusedFlag = client.unusedFlag;
		try {
			generateCount++;
			int[][] result = colorCache.getFrame(level , !reload);
			// Opcode -64 matches none of 0, 1 or 2, so the null stream is never read; the value -5
			// only sets CameraController.keyEventCount to 53.
			if(reload) readConfig(-64 , -5 , null);
			if(colorCache.wasMissing) {
				// Radii must be non-negative, since 2r+1 is both an array length and a divisor.
				// Radius 1 gives kernel 3 and invKernel 65536/3 = 21845, so sum*21845>>16 is about
				// sum/3.
				int kernel = 1 + (blurRadiusY + blurRadiusY);
				int invKernel = 65536 / kernel;
				int invLength = 65536 / (blurRadiusX + blurRadiusX - -1);
				int[][][] blocks = new int[kernel][][];
				// rowIndex starts at level-blurRadiusY, so slot rowIndex+blurRadiusY-level keeps
				// the buffered rows in 0..kernel-1.
				int rowIndex = -blurRadiusY + level;
				int state;
				if(unusedFlag != 0) state = 0;
				else state = 1;
				// Box blur: each step blurs one buffered row horizontally, then the rows are averaged vertically.
				l1: while(true) {
					// State 0 blurs one new row; state 1 only tests whether all kernel rows are
					// buffered, and it runs first, before any row.
					if(state == 0) {
						int sumX = 0 , sumY = 0 , sumZ = 0;
						int[][] src = getInputChannels(AudioEffect.heightMask & rowIndex , (byte) -107 , 0);
						int[][] dst = new int[3][AudioEffect.width];
						int[] c0 = src[0];
						int[] c1 = src[1];
						int[] c2 = src[2];
						// Prime the window with the 2*blurRadiusX+1 samples centred on column 0;
						// every index is ANDed with AudioEffect.widthMask, including the negative
						// ones.
						int k = -blurRadiusX;
						int kState;
						if(unusedFlag != 0) kState = 0;
						else kState = 1;
						while(true) {
							if(kState != 0) {
								if(~k < ~blurRadiusX) {
									int[] d0 = dst[0];
									int[] d1 = dst[1];
									int[] d2 = dst[2];
									int j = 0;
									int jState;
									if(unusedFlag != 0) jState = 0;
									else jState = 1;
									while(true) {
										if(jState != 0) {
											if(AudioEffect.width <= j) {
												blocks[rowIndex + blurRadiusY - level] = dst;
												rowIndex++;
												state = 1;
												continue l1;
											}
											jState = 0;
											continue;
										}
										// Java keeps only the low five bits of an int shift count,
										// so each shift here is by 16, undoing the 65536 scale.
										// The product must fit in an int.
										d0[j] = sumX * invLength >> -1548111024;
										d1[j] = sumY * invLength >> -913602128;
										d2[j] = invLength * sumZ >> -1085244304;
										// The average is written before the window slides: drop
										// column j-blurRadiusX, then add column j+1+blurRadiusX.
										int idx = -blurRadiusX + j & AudioEffect.widthMask;
										int subY = sumY - c1[idx];
										j++;
										int subX = sumX - c0[idx];
										int subZ = sumZ - c2[idx];
										int addIdx = AudioEffect.widthMask & j + blurRadiusX;
										sumX = subX + c0[addIdx];
										sumZ = subZ + c2[addIdx];
										sumY = subY + c1[addIdx];
										jState = 1;
									}
								}
								kState = 0;
								continue;
							}
							sumY += c1[k & AudioEffect.widthMask];
							sumX += c0[k & AudioEffect.widthMask];
							sumZ += c2[k & AudioEffect.widthMask];
							k++;
							kState = 1;
						}
					}
					// True once rowIndex passes level+blurRadiusY, i.e. after all kernel rows are
					// buffered; the result rows are then overwritten with the vertical average.
					if(~(level + blurRadiusY) > ~rowIndex) {
						int[] out0 = result[0];
						int[] out1 = result[1];
						int[] out2 = result[2];
						int o = 0;
						int oState;
						if(unusedFlag != 0) oState = 0;
						else oState = 1;
						l4: while(true) {
							if(oState == 0) {
								int s0 = 0, s1 = 0, s2 = 0;
								int p = 0;
								int pState;
								if(unusedFlag != 0) pState = 0;
								else pState = 1;
								while(true) {
									if(pState != 0) {
										if(~kernel >= ~p) {
											out0[o] = s0 * invKernel >> 220686832;
											out1[o] = s1 * invKernel >> -1250466288;
											out2[o] = s2 * invKernel >> -895186064;
											o++;
											oState = 1;
											continue l4;
										}
										pState = 0;
										continue;
									}
									int[][] col = blocks[p];
									s1 += col[1][o];
									s2 += col[2][o];
									s0 += col[0][o];
									p++;
									pState = 1;
								}
							}
							// This is the only way out of the blur loop.
							if(o >= AudioEffect.width) return result;
							oState = 0;
						}
					}
					state = 0;
				}
			}
			// When the cached row is still current it comes back as it was.
			return result;
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex , new StringBuffer("ta.B(").append(reload).append(',')
					.append(level).append(')').toString());
		}
	}

	/**
	 * clearedFlags is always dropped; the other three fields only when i is -913602128.
	 */
	public static void reset(int i) {
		try {
			clearedFlags = null;
			if(i != -913602128) return;
			configArchive = null;
			secondaryArchive = null;
			cacheSlots = null;
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex,
					new StringBuffer("ta.D(").append(i).append(')').toString());
		}
	}

	public BlurEffect() {
		super(1 , false);
	}

	/**
	 * Opcode 0 reads blurRadiusX, 1 reads blurRadiusY, 2 sets monochrome when the read value is
	 * 1; any other opcode reads nothing, so stream may then be null.
	 */
	final void readConfig(int opcode , int value , ByteStream stream) {
		int unusedFlag = client.unusedFlag;
		try {
			attachCount++;
			int op = opcode;
			l1: {
				l2: {
					if(op != 0) {
						if(~op == -2) break l2;
						if(op != 2) break l1;
						if(unusedFlag == 0) {
							monochrome = ~stream.readUnsignedByte(255) == -2;
							break l1;
						}
					}
					// The read argument is value+254, which is 255 for value 1, the same as the
					// opcode-2 read.
					blurRadiusX = stream.readUnsignedByte(value + 254);
					if(unusedFlag == 0) break l1;
				}
				blurRadiusY = stream.readUnsignedByte(value + 254);
				if(unusedFlag == 0) break l1;
				monochrome = ~stream.readUnsignedByte(255) == -2;
			}
			if(value != 1) {
				CameraController.keyEventCount = 53;
			}
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex , new StringBuffer("ta.A(").append(opcode).append(',')
					.append(value).append(',')
					.append(stream != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Single-channel form of buildHeightMap; any kind other than 1 returns null before anything is
	 * counted.
	 */
	final int[] getMonoRow(int kind , int level) {
		int unusedFlag = client.unusedFlag;
		try {
			if(kind != 1) return null;
			loadCount++;
			int[] result = monoCache.getRow(30963 , level);
			if(monoCache.changed) {
				int kernel = 1 + blurRadiusY + blurRadiusY;
				int invKernel = 65536 / kernel;
				int invLength = 65536 / (blurRadiusX - (-blurRadiusX - 1));
				int[][] blocks = new int[kernel][];
				int rowIndex = level + -blurRadiusY;
				int state;
				if(unusedFlag != 0) state = 0;
				else state = 1;
				// Box blur: each step blurs one buffered row horizontally, then the rows are averaged vertically.
				l1: while(true) {
					if(state == 0) {
						// kind is 1 here, so the last argument is always -2.
						int[] src = getInputRow(0 , AudioEffect.heightMask & rowIndex , kind - 3);
						int[] dst = new int[AudioEffect.width];
						int sum = 0;
						int k = -blurRadiusX;
						int kState;
						if(unusedFlag != 0) kState = 0;
						else kState = 1;
						while(true) {
							if(kState != 0) {
								if(~k < ~blurRadiusX) {
									int j = 0;
									int jState;
									if(unusedFlag != 0) jState = 0;
									else jState = 1;
									while(true) {
										if(jState != 0) {
											if(~AudioEffect.width >= ~j) {
												blocks[blurRadiusY + (rowIndex - level)] = dst;
												rowIndex++;
												state = 1;
												continue l1;
											}
											jState = 0;
											continue;
										}
										dst[j] = sum * invLength >> -1062525040;
										int next = sum - src[-blurRadiusX + j & AudioEffect.widthMask];
										j++;
										sum = next + src[blurRadiusX + j & AudioEffect.widthMask];
										jState = 1;
									}
								}
								kState = 0;
								continue;
							}
							sum += src[AudioEffect.widthMask & k];
							k++;
							kState = 1;
						}
					}
					// ~a < ~b means a > b: true once all kernel rows are buffered.
					if(~rowIndex < ~(blurRadiusY + level)) {
						// sum is reused from here on as the column index of the vertical pass.
						int sum = 0;
						int outState;
						if(unusedFlag != 0) outState = 0;
						else outState = 1;
						l4: while(true) {
							if(outState == 0) {
								int s = 0;
								int j = 0;
								int sState;
								if(unusedFlag != 0) sState = 0;
								else sState = 1;
								while(true) {
									if(sState != 0) {
										if(kernel <= j) {
											result[sum] = s * invKernel >> -1170479728;
											sum++;
											outState = 1;
											continue l4;
										}
										sState = 0;
										continue;
									}
									s += blocks[j][sum];
									j++;
									sState = 1;
								}
							}
							if(~sum <= ~AudioEffect.width) return result;
							outState = 0;
						}
					}
					state = 0;
				}
			}
			return result;
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex , new StringBuffer("ta.L(").append(kind)
					.append(',').append(level).append(')').toString());
		}
	}

	/**
	 * Members always count 0. Without an Inventory the whole ObjectDef count is returned; otherwise
	 * each -1 type counts, plus the count beyond config.ids.length: count 10 and four types with
	 * one -1 give 1 + 10 - 4 = 7.
	 */
	static final int countMissingLocs(boolean members , int level , int seed) {
		int unusedFlag = client.unusedFlag;
		try {
			countCount++;
			if(members) return 0;
			Inventory config = Inventory.get((byte) 111 , members , level);
			if(config == null) return InventoryDefinition.lookup(-4966 , level).count;
			int missing = 0;
			int idx = 0;
			int state;
			if(unusedFlag != 0) state = 0;
			else state = 1;
			while(true) {
				if(state != 0) {
					if(idx >= config.ids.length) {
						int unusedDiv = -11 / ((seed - 13) / 55);
						return missing + (InventoryDefinition.lookup(-4966 , level).count
								+ -config.ids.length);
					}
					state = 0;
					continue;
				}
				if(config.ids[idx] == -1) missing++;
				idx++;
				state = 1;
			}
		} catch(RuntimeException ex) {
			throw PacketBuffer.wrapError(ex , new StringBuffer("ta.E(").append(members).append(',')
					.append(level).append(',').append(seed).append(')').toString());
		}
	}

	static int generateCount;
	private int blurRadiusX = 1;
	private int blurRadiusY = 1;
	static Archive configArchive;
	static Archive secondaryArchive;
	static int loadCount;
	static int attachCount;
	static int countCount;
	static ObjectCache cacheSlots = new ObjectCache(8);
	static boolean visibleFlags = false;
	// Set by PanelWindow.createDisplay from Capabilities.check(35); no file reads it.
	static boolean unsupported;
	static int planeCount;
	static boolean[] clearedFlags = new boolean[8];

	// call counters, zeroed by ParamTable.resetState
	static int mergeCounter;
	static int lookupCounter;
	// The world map's centre y when a drag of the map began (ta.T in client.java; the x beside it
	// is ByteStream.dragStartX).
	static int dragStartY;
}
