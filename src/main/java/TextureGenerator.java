/*
 * Generates a height-field texture of stacked rectangular blocks and holds several unrelated
 * static client helpers. readConfig sets the size, bevel and seed parameters. When its cache
 * reports a change, getMonoRow builds the texture in courses starting at row 0: it lays blocks
 * left to right, shifts each new course horizontally by a random amount with wrap-around, rests
 * each block on the highest top beneath it, and fills the gaps below. fillBlock writes each block
 * into the row arrays, either flat or with ramped edges. The static methods draw the hover text
 * for the top menu entry, fill a key-code table and clear a shared field.
 */
import java.util.Random;

final class TextureGenerator extends AudioEffect {

	static int cacheIndex = -1;
	/**
	 * The share of roughness, in 4096ths, that fillBlock may randomly take off the bevel width;
	 * set by config index 7.
	 */
	private int spread;
	/**
	 * Bound of the random amount taken off the full level of 4096 for each block; 0 or less keeps
	 * every block at 4096.
	 */
	private int amplitude;
	/**
	 * Zero makes fillBlock multiply its row and column ramps; any other value takes the smaller of
	 * the two.
	 */
	private int mode;
	/**
	 * Call counters, each incremented by exactly one method of this class.
	 */
	static int renderCount;
	static int generateCount;
	static int updateCount;
	/**
	 * Minimum block width as 4096ths of the texture width; contrast is the maximum, density and
	 * frequency the height bounds.
	 */
	private int scaleX = 1024;
	static int resetCount;
	private int contrast = 2048;
	/**
	 * Seed of the single Random in getMonoRow, so equal parameters always give the same pattern.
	 */
	private int seed = 0;
	static int checkCount;
	static int nameTagCount;
	static int loadCount;
	private int density = 409;
	private int frequency;

	static int lastState;
	static float brightness;
	static LayoutHelper option50Packet = new LayoutHelper(33, 11);
	private int detailScale = 1024;
	/**
	 * Bevel width in pixels, computed by getMonoRow before any fillBlock call reads it.
	 */
	private int roughness;

	/**
	 * Returns one row of the single-channel cache and regenerates every row first only when the
	 * cache reports a change. Sizes are fixed-point fractions in 4096ths, and one Random drives
	 * every choice in a fixed order.
	 */
	final int[] getMonoRow(int check, int row) {
		try {
			generateCount++;
			int[] output = monoCache.getRow(30963, row);
			if (monoCache.changed) {
				int[][] rows = monoCache.getAllRows(check ^ 1);
				int offset = 0;
				int shift = 0;
				int previousShift = 0;
				int x = 0;
				int previousIndex = 0;
				// stays 1 while every block of the current row was clipped at the top
				int allClipped = 1;
				int firstRow = 1;
				int previousCount = 0;
				int currentCount = 0;
				// Java keeps only the low five bits of an int shift distance, so each of these
				// constants shifts by 12, a divide by 4096. With width 256 and the defaults, block
				// widths run from 64 to 128; with height 256, heights run from 25 to 51.
				int minWidth = scaleX * AudioEffect.width >> 1572740684;
				int maxWidth = AudioEffect.width * contrast >> -834531060;
				int minHeight = AudioEffect.height * density >> 677643468;
				int maxHeight = frequency * AudioEffect.height >> -1229592244;
				// With almost no height range there is nothing to build, so the cached rows are
				// returned unchanged.
				if (maxHeight <= 1) {
					return rows[row];
				}
				// With the default detailScale and width 256 this gives 1024*32>>12 = 8 pixels of
				// bevel.
				roughness = detailScale * (AudioEffect.width / 8) >> -813041524;
				// A course holds at most width/minWidth full blocks plus one clipped block, which
				// bounds both span tables; each span is {start, end, top}.
				int capacity = 1 + AudioEffect.width / minWidth;
				int[][] currentSpans = new int[capacity][3];
				int[][] previousSpans = new int[capacity][3];
				Random random = new Random(seed);
				for (;;) {
					int width = RandomHelper.nextInt(53, -minWidth + maxWidth, random) + minWidth;
					int height = RandomHelper.nextInt(-62, maxHeight + -minHeight, random) + minHeight;
					int end = x + width;
					// Clipping the end to the width makes the last block of a course end exactly
					// at the right edge, which is the test that closes the course.
					if (end > AudioEffect.width) {
						width = -x + AudioEffect.width;
						end = AudioEffect.width;
					}
					int base;
					if (firstRow != 0) {
						base = 0;
					} else {
						// Walks the previous course's spans, wrapping past the last, from the span
						// under this block's start to the span containing its end; steps counts
						// the spans crossed.
						int index = previousIndex;
						int[] startSpan = previousSpans[previousIndex];
						int steps = 0;
						// offset converts a column of this course into the previous course's
						// columns, because each course is drawn at its own shift.
						int wrappedEnd = offset + end;
						if (wrappedEnd < 0)
							wrappedEnd += AudioEffect.width;
						if (AudioEffect.width < wrappedEnd)
							wrappedEnd -= AudioEffect.width;
						for (;;) {
							int[] span = previousSpans[index];
							if (wrappedEnd >= span[0] && span[1] >= wrappedEnd)
								break;
							steps++;
							index++;
							if (index >= previousCount)
								index = 0;
						}
						// A block over one span rests on that span's top; a block over several
						// rests on the highest of them.
						base = startSpan[2];
						if (previousIndex != index) {
							int wrappedStart = offset + x;
							if (wrappedStart < 0)
								wrappedStart += AudioEffect.width;
							if (wrappedStart > AudioEffect.width)
								wrappedStart -= AudioEffect.width;
							for (int step = 1; step <= steps; step++) {
								base = Math.max(base, previousSpans[(step + previousIndex) % previousCount][2]);
							}
							// Each lower span under the block is raised to base by a filler block
							// over the overlapping columns, drawn at the previous course's shift.
							// When the block wraps, so that its end is not past its start, only
							// the part from column 0 or the part up to the width is filled.
							for (int step = 0; step <= steps; step++) {
								int[] span = previousSpans[(previousIndex + step) % previousCount];
								int spanTop = span[2];
								if (spanTop != base) {
									int spanStart = span[0];
									int spanEnd = span[1];
									int from;
									int to;
									if (wrappedEnd > wrappedStart) {
										from = Math.max(wrappedStart, spanStart);
										to = Math.min(wrappedEnd, spanEnd);
									} else if (spanStart == 0) {
										to = Math.min(wrappedEnd, spanEnd);
										from = 0;
									} else {
										from = Math.max(wrappedStart, spanStart);
										to = AudioEffect.width;
									}
									fillBlock((byte) -124, rows, spanTop, to - from, base - spanTop, random,
											from + previousShift);
								}
							}
						}
						previousIndex = index;
					}
					// A block that would pass the image height is cut to fit. Generation ends
					// after the first course in which every block was cut here.
					if (AudioEffect.height < height + base) {
						height = AudioEffect.height - base;
					} else
						allClipped = 0;
					// The block reaching the right edge closes the course: it is drawn and
					// recorded, then the tables swap so this course becomes the support for the
					// next one.
					if (end == AudioEffect.width) {
						fillBlock((byte) 127, rows, base, width, height, random, x + shift);
						if (allClipped != 0)
							break;
						allClipped = 1;
						int[] span = currentSpans[currentCount++];
						span[0] = x;
						span[1] = end;
						span[2] = height + base;
						int[][] swap = previousSpans;
						previousSpans = currentSpans;
						currentSpans = swap;
						previousCount = currentCount;
						currentCount = 0;
						previousShift = shift;
						// For example, with previousShift 10 and a new shift of 40, offset is 30,
						// so column 0 of the new course sits over column 30 of the previous one.
						// previousIndex is then searched from there.
						shift = RandomHelper.nextInt(check - 89, AudioEffect.width, random);
						x = 0;
						offset = shift - previousShift;
						int position = offset;
						if (position < 0)
							position += AudioEffect.width;
						previousIndex = 0;
						// The range includes the width itself, which a span ending at the right
						// edge still contains.
						if (position > AudioEffect.width)
							position -= AudioEffect.width;
						firstRow = 0;
						for (;;) {
							int[] previous = previousSpans[previousIndex];
							if (previous[0] <= position && position <= previous[1])
								break;
							previousIndex++;
							if (previousIndex >= previousCount)
								previousIndex = 0;
						}
						continue;
					}
					// Any other block is recorded and drawn, and the next block starts at its end.
					int[] span = currentSpans[currentCount++];
					span[2] = base + height;
					span[0] = x;
					span[1] = end;
					fillBlock((byte) 64, rows, base, width, height, random, shift + x);
					x = end;
				}
			}

			// With -53, the guard in fillBlock divides by zero, so any check other than 1 ends in
			// an exception that the catch below wraps.
			if (check != 1)
				fillBlock((byte) -53, null, -25, 46, -20, null, -18);
			return output;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lm.L(" + check
					+ ',' + row + ')');
		}
	}

	final void postDecode(int i) {
		try {
			updateCount++;
			if (i <= 103) {
				lastState = 76;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lm.F(" + i + ')');
		}
	}

	/**
	 * Reads one parameter chosen by index. If check is not 1, nothing is read and the stream does
	 * not advance. Indexes 0 (seed) and 6 (mode) read a byte; 1 to 5, 7 and 8 read an unsigned
	 * short. Any other index reads nothing but still counts in loadCount.
	 */
	final void readConfig(int index, int check, ByteStream stream) {
		try {
			if (check != 1) {
				return;
			}

			switch (index) {
				case 8:
					amplitude = stream.readUnsignedShort(-38);
					break;

				case 7:
					spread = stream.readUnsignedShort(-121);
					break;

				case 6:
					mode = stream.readUnsignedByte(check + 254);
					break;

				case 5:
					detailScale = stream.readUnsignedShort(-69);
					break;

				case 4:
					frequency = stream.readUnsignedShort(check ^ 0xffffffd5);
					break;

				case 3:
					density = stream.readUnsignedShort(-91);
					break;

				case 2:
					contrast = stream.readUnsignedShort(-1);
					break;

				case 1:
					scaleX = stream.readUnsignedShort(-13);
					break;

				case 0:
					seed = stream.readUnsignedByte(255);
					break;
			}

			loadCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lm.A(" + index + ',' + check + ',' + (stream != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Sets the defaults not given at the declarations: frequency 819 is about a fifth of the
	 * height, and spread 1024 is a quarter of the bevel.
	 */
	public TextureGenerator() {
		super(0, true);
		spread = 1024;
		amplitude = 1024;
		mode = 0;
		frequency = 819;
	}

	/**
	 * Writes a block of size width by height at (left, top), with levels out of 4096, and wraps
	 * columns past the width back to 0. The guard divisor (check+28)/48 is non-zero for -124, 64
	 * and 127.
	 */
	private final void fillBlock(byte check, int[][] rows, int top, int width, int height,
			Random random, int left) {
		try {
			// throws for an invalid check value
			int guard = -22 % ((check - -28) / 48);
			renderCount++;
			// Each block gets its own brightness: with a draw of 300, level is 3796.
			int level = amplitude <= 0 ? 4096 : 4096 - RandomHelper.nextInt(35, amplitude, random);
			// With roughness 8 and spread 1024, variation is 2, so edge is 8 minus a small random
			// amount.
			int variation = roughness * spread >> 644101452;
			int edge = roughness - (variation > 0 ? RandomHelper.nextInt(-114, variation, random) : 0);
			// One subtraction brings left into range only when left is below twice the width.
			if (left >= AudioEffect.width)
				left -= AudioEffect.width;
			// No bevel: flat fill. A block that crosses the right edge is split into the part up
			// to the width and the rest from column 0.
			if (edge <= 0) {
				if (width + left <= AudioEffect.width) {
					for (int line = 0; line < height; line++) {
						ArrayUtil.fill(rows[top + line], left, width, level);
					}
					return;
				}
				int firstPart = -left + AudioEffect.width;
				for (int line = 0; line < height; line++) {
					int[] pixels = rows[line + top];
					ArrayUtil.fill(pixels, left, firstPart, level);
					ArrayUtil.fill(pixels, 0, -firstPart + width, level);
				}
				return;
			}
			if (height > 0 && width > 0) {
				int halfWidth = width / 2;
				int halfHeight = height / 2;
				// Bevels are capped at half the block so the two sides never overlap; with width 6
				// and edge 8, edgeX is 3.
				int edgeX = halfWidth >= edge ? edge : halfWidth;
				int edgeY = edge > halfHeight ? halfHeight : edge;
				// The inner run between the side bevels starts edgeX in and spans width minus
				// 2*edgeX columns, split at the wrap when needed.
				int innerStart = edgeX + left;
				int innerWidth = width - edgeX * 2;
				for (int line = 0; line < height; line++) {
					int[] pixels = rows[top + line];
					// Top band: brightness rises from 0 on the first line toward level at line
					// edgeY.
					if (line < edgeY) {
						int rowLevel = line * level / edgeY;
						// With level 4096, rowLevel 1024 and columnLevel 2048, mode 0 gives
						// 1024*2048>>12 = 512, and other modes give 1024.
						if (mode == 0) {
							for (int column = 0; column < edgeX; column++) {
								int columnLevel = level * column / edgeX;
								// Writes mirrored pairs, column c from the left edge and from the
								// right edge; masking with widthMask wraps the indexes.
								pixels[BitUtils.and(left + column, AudioEffect.widthMask)] = pixels[BitUtils.and(
										width + left - column - 1, AudioEffect.widthMask)] = rowLevel
										* columnLevel >> -1458092980;
							}
						} else {
							for (int column = 0; column < edgeX; column++) {
								int columnLevel = column * level / edgeX;
								pixels[BitUtils.and(column + left, AudioEffect.widthMask)] = pixels[BitUtils.and(
										left + width - column - 1, AudioEffect.widthMask)] = (columnLevel >= rowLevel ? rowLevel
										: columnLevel);
							}
						}
						if (AudioEffect.width < innerStart + innerWidth) {
							int firstPart = AudioEffect.width - innerStart;
							ArrayUtil.fill(pixels, innerStart, firstPart, rowLevel);
							ArrayUtil.fill(pixels, 0, innerWidth - firstPart, rowLevel);
						} else
							ArrayUtil.fill(pixels, innerStart, innerWidth, rowLevel);
					} else {
						// remaining counts the lines left to the bottom, so the bottom band
						// mirrors the top band.
						int remaining = height - line - 1;
						if (edgeY > remaining) {
							int rowLevel = remaining * level / edgeY;
							if (mode == 0) {
								for (int column = 0; column < edgeX; column++) {
									int columnLevel = column * level / edgeX;
									pixels[BitUtils.and(left + column, AudioEffect.widthMask)] = pixels[BitUtils.and(
											AudioEffect.widthMask, left + width - column - 1)] = (columnLevel
											* rowLevel >> 1746263564);
								}
							} else {
								for (int column = 0; column < edgeX; column++) {
									int columnLevel = level * column / edgeX;
									pixels[BitUtils.and(AudioEffect.widthMask, left + column)] = pixels[BitUtils.and(
											width + left - column - 1, AudioEffect.widthMask)] = (columnLevel >= rowLevel ? rowLevel
											: columnLevel);
								}
							}
							if (AudioEffect.width >= innerStart + innerWidth) {
								ArrayUtil.fill(pixels, innerStart, innerWidth, rowLevel);
							} else {
								int firstPart = AudioEffect.width - innerStart;
								ArrayUtil.fill(pixels, innerStart, firstPart, rowLevel);
								ArrayUtil.fill(pixels, 0, -firstPart + innerWidth, rowLevel);
							}
						} else {
							// Middle band: only the side columns ramp; with edgeX 4 and level 4096
							// they get 0, 1024, 2048 and 3072, and the inner run is full level.
							for (int column = 0; column < edgeX; column++) {
								pixels[BitUtils.and(AudioEffect.widthMask, left + column)] = pixels[BitUtils.and(
										width + left - column - 1, AudioEffect.widthMask)] = level * column / edgeX;
							}
							if (AudioEffect.width < innerStart + innerWidth) {
								int firstPart = AudioEffect.width - innerStart;
								ArrayUtil.fill(pixels, innerStart, firstPart, level);
								ArrayUtil.fill(pixels, 0, -firstPart + innerWidth, level);
							} else
								ArrayUtil.fill(pixels, innerStart, innerWidth, level);
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lm.G(" + check + ',' + (rows != null ? "{...}" : "null")
							+ ',' + top + ',' + width + ',' + height + ','
							+ (random != null ? "{...}" : "null") + ',' + left
							+ ')');
		}
	}

	// The drawn bounds {left, top, width, height} of the mouse-over text in a hover-text component,
	// filled by drawRandomAlignedText and marked for redraw.
	static int[] nameTagBounds = new int[4];

	/**
	 * Builds the hover text for the top menu entry and draws it, either at a fixed position or
	 * inside the hover-text widget, then marks the drawn area for redraw. Nothing is drawn when a
	 * session is set, or when fewer than two entries exist and no spell is selected.
	 */
	static final void drawNameTag(SceneContext sctx, boolean flag) {
		try {
			if(!flag) {
				brightness = 0.29407257F;
			}
			nameTagCount++;
			if (Cache.count < 2 && !SceneController.spellSelected || ConnectionState.session != null) {
				return;
			}
			String s;
			// With a spell selected, the text is the action, a separator and the target, followed
			// by an arrow.
			if (SceneController.spellSelected && Cache.count < 2) {
				s = GameCamera.selectedActionText + SceneCache.textFormat.get((byte) -106, LocalizedText.language) + GameCamera.selectedName
						+ " ->";
			} else if (!MenuSettings.enabled || !KeyboardHolder.keyboard.isKeyDown(false, 81) || Cache.count <= 2) {
				MenuEntry entry = (MenuEntry) MenuState.entries.head.next;
				s = MenuText.getText(entry, -1);
				int[] ids = null;
				// Item, NPC and object entries get icon tags for their extra ids appended; a
				// transform or morph that resolves to null leaves ids unset.
				if (TextInputHandler.isSpecialKey(23, entry.opcode)) {
					ids = SceneController.itemLoader.loadLocation(50, (int) entry.identifier).extraIds;
				} else if (StoredMessage.isNpcAction(123, entry.opcode)) {
					PlayerEntity npc = CachedTile.tileCache[(int) entry.identifier];
					if (npc != null) {
						WidgetDefinition definition = npc.definition;
						if (definition.transformIds != null) {
							definition = definition.getTransform(6);
						}
						if (definition != null) {
							ids = definition.op160Values;
						}
					}
				} else if (BlurEffect.isObjectAction(entry.opcode, -89)) {
					ObjectDefinition object;
					if (entry.opcode == 1002) {
						object = ModelCache2.loadModel(0, (int) entry.identifier);
					} else {
						// A long shift keeps six bits of its distance, so this shifts by 32 and
						// takes bits 32 to 62: identifier 0x0000000500000123 gives id 5.
						object = ModelCache2.loadModel(0, (int) (entry.identifier >>> 1476463648 & 0x7fffffffL));
					}
					if (object.morphIds != null) {
						object = object.getMorphTarget(6796);
					}
					if (object != null) {
						ids = object.animatedMorphs;
					}
				}
				if (ids != null) {
					s = s + RenderStateHolder.buildImageTags((byte) -82, ids);
				}
			} else {
				s = MenuText.getText((MenuEntry) MenuState.entries.head.next.next, -1);
			}
			// With more than two entries, a white suffix counts the rest: five entries add " / 3"
			// and a label.
			if (Cache.count > 2)
				s += "<col=ffffff> / " + (Cache.count - 2) + Region2.optionLabels.get((byte) 98, LocalizedText.language);
			if (NodeQueue.hoverTextWidget == null) {
				if (ByteGrid.cachedTile != null && Buffer.mode == Handler.activeMode) {
					int drawnWidth = Mixer.fontRenderer.drawRandomText(s, HeightLayer.color + 4, FontHolder.font, TextRenderer.images, 22501,
							TextRenderer.jitterRandom, 0, 16 + Panel.order, TextRenderer.jitterSeed, 0xffffff);
					// The marked width is the string width plus the value drawRandomText returned.
					BlurEffect.markVisible(Panel.order, 116, HeightLayer.color + 4, 16, Mixer.font.stringWidth(-101, s) + drawnWidth);
				}
			} else {
				TextRenderer renderer = NodeQueue.hoverTextWidget.getFont(sctx, 2);
				if (renderer == null) {
					renderer = Mixer.fontRenderer;
				}
				renderer.drawRandomAlignedText(NodeQueue.hoverTextWidget.color, NodeQueue.hoverTextY, NodeQueue.hoverTextWidget.renderHeight, NodeQueue.hoverTextWidget.lineHeight,
						nameTagBounds, TextRenderer.images, TextRenderer.jitterSeed, 0, s, NodeQueue.hoverTextWidget.renderWidth,
						NodeQueue.hoverTextWidget.shadowColor, TextRenderer.jitterRandom, NodeQueue.hoverTextWidget.textAlignY, NodeQueue.hoverTextX,
						FontHolder.font);
				BlurEffect.markVisible(nameTagBounds[1], 35, nameTagBounds[0], nameTagBounds[3], nameTagBounds[2]);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lm.E(" + (sctx != null ? "{...}" : "null") + ',' + flag + ')');
		}
	}

	/**
	 * Fills Keyboard.keyCodes, indexed by the key code the JVM reports, with this program's codes
	 * for punctuation keys. The raw codes used depend on whether the vendor string contains
	 * "microsoft" and, otherwise, on whether a platform handle exists. Called with false, it runs
	 * again with true, so the same writes happen twice and resetCount rises by two.
	 */
	static final void initKeyCodes(boolean flag) {
		try {
			if (Platform.javaVendor.toLowerCase().indexOf("microsoft") != -1) {
				Keyboard.keyCodes[219] = 42;
				Keyboard.keyCodes[223] = 28;
				Keyboard.keyCodes[191] = 73;
				Keyboard.keyCodes[187] = 27;
				Keyboard.keyCodes[189] = 26;
				Keyboard.keyCodes[220] = 74;
				Keyboard.keyCodes[188] = 71;
				Keyboard.keyCodes[186] = 57;
				Keyboard.keyCodes[222] = 59;
				Keyboard.keyCodes[192] = 58;
				Keyboard.keyCodes[190] = 72;
				Keyboard.keyCodes[221] = 43;
			} else {
				Keyboard.keyCodes[59] = 57;
				Keyboard.keyCodes[93] = 43;
				// With a handle, 192 maps to 28 and 520 to 59; without one, 192 takes 58, 222
				// takes 59, and no code maps to 28.
				if (Archive2.platformHandle != null) {
					Keyboard.keyCodes[192] = 28;
					Keyboard.keyCodes[520] = 59;
					Keyboard.keyCodes[222] = 58;
				} else {
					Keyboard.keyCodes[222] = 59;
					Keyboard.keyCodes[192] = 58;
				}

				Keyboard.keyCodes[44] = 71;
				Keyboard.keyCodes[46] = 72;
				Keyboard.keyCodes[45] = 26;
				Keyboard.keyCodes[61] = 27;
				Keyboard.keyCodes[91] = 42;
				Keyboard.keyCodes[92] = 74;
				Keyboard.keyCodes[47] = 73;
			}
			resetCount++;
			if (flag) {
				return;
			}
			initKeyCodes(false);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lm.D(" + flag + ')');
		}
	}

	/**
	 * Returns false only when modeWhat is 0 and rank is below 2.
	 */
	static final boolean isReady(int i) {
		try {
			if (i != -1) {
				isReady(-31);
			}
			checkCount++;
			if (client.modeWhat == 0 && HeightLayer.rank < 2) {
				return false;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lm.H(" + i + ')');
		}
	}

	/**
	 * Clears option50Packet whatever i is.
	 */
	public static void clearBuffer(byte i) {
		try {
			if (i <= 89) {
				option50Packet = null;
			}
			option50Packet = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lm.C(" + i + ')');
		}
	}
}
