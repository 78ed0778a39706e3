/*
 * Draws strings containing inline markup tags through a FontMetrics and a subclass's glyph
 * routines, and also holds a camera-easing routine and a map-flag fill. Each public text entry
 * point first calls resetTextState. It then passes the text, with an x already aligned from
 * fontMetrics widths, to drawTaggedText, or to drawTextWithOffsets when each glyph gets a wave or
 * jitter offset. Both walkers decode entities, draw <img=> bitmaps, send every other tag to
 * applyTag and call the abstract drawChar or drawStyledChar. Colour, strike, underline, shadow and
 * justify spacing live in static fields shared by all instances, so a tag's effect lasts until the
 * next reset. drawAlignedText wraps text into the static lines array and justifies lines through
 * computeWordSpacing.
 */
import java.util.Random;

/**
 * Subclasses supply only glyph drawing. This class does markup parsing, alignment and line layout
 * over the SceneContext and FontMetrics given to its constructor.
 */
abstract class TextRenderer {
	/**
	 * The outgoing friend-add type (SpriteCache.addFriend): the name's length byte and the name.
	 * Its id, the lowest free one, and its size are this project's own.
	 */
	static LayoutHelper addFriendOpcode = new LayoutHelper(85, -1);
	/**
	 * Each of these counters is incremented by its matching method on every call, including calls
	 * that return early on null text, and none is read in this class.
	 */
	static int resetStateCount;
	static int randomTextCount;
	static int cameraUpdateCount;
	static int waveTextCount;
	static int fadingWaveTextCount;
	static int spriteLookupCount;
	static int wordSpacingCount;
	static int alignedTextCount;
	static int randomAlignedTextCount;
	static int sineWaveCount;
	static int rightAlignedTextCount;
	static int taggedTextCount;

	/**
	 * Sets current and base colour to color, turns strike and underline off with -1, and clears
	 * the justify spacing and its remainder. Every entry point calls this first, so tags from an
	 * earlier string never leak into the next one. Both shadow fields get the same value, which
	 * lets a later </shad> restore it.
	 */
	private final void resetTextState(int shadowColor, byte flag, int color) {
		try {
			TextRenderer.strikeColor = -1;
			TextRenderer.baseColor = color;
			TextRenderer.activeColor = color;
			TextRenderer.spacingRemainder = 0;
			if (flag > -102)
				shadowOffset = 78;
			TextRenderer.underlineColor = -1;
			TextRenderer.wordSpacing = 0;
			resetStateCount++;
			// -1 is the caller's way of asking for no shadow. It becomes 0, and a zero alpha byte
			// makes both draw loops skip the shadow pass.
			if (shadowColor == -1)
				shadowColor = 0;
			TextRenderer.baseShadowColor = shadowColor;
			TextRenderer.shadowColor = shadowColor;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.Q(" + shadowColor + ',' + flag + ',' + color + ')');
		}
	}

	/**
	 * Returns the WorldEntry held for a slot index, or null unless key is 32368, the table is
	 * loaded and index lies between WorldEntry.firstId and Region2.lastIndex. The array is indexed
	 * relative to firstId: with firstId 10, index 12 reads bySlot[2].
	 */
	static final WorldEntry getSprite(int key, int index) {
		try {
			if (key != 32368)
				return null;
			spriteLookupCount++;
			if (WorldEntry.loaded && WorldEntry.firstId <= index && index <= Region2.lastIndex)
				return WorldEntry.bySlot[index - WorldEntry.firstId];
			return null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lp.L(" + key + ',' + index + ')');
		}
	}

	/**
	 * Centres text on x by starting half its measured width to the left. For example, width 81 at
	 * x 200 starts at 160, because integer division drops the half pixel. y is passed on
	 * unchanged, and drawTaggedText subtracts the font's baseHeight before drawing glyphs.
	 */
	final void drawCenteredText(int flag, int color, int shadowColor, int y, int x, String text) {
		try {
			centeredTextCount++;
			if (text == null)
				return;
			resetTextState(shadowColor, (byte) -115, color);
			drawTaggedText(text, (byte) 34, 0, -(fontMetrics.stringWidth(-110, text) / 2) + x, null, 0, null, null,
					y);
			// Any flag other than -3700 also drops the shared textCache after drawing.
			if (flag == -3700)
				return;
			textCache = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.T(" + flag + ',' + color + ',' + shadowColor + ',' + y + ',' + x + ','
							+ (text != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Draws centred text whose characters ride a sine wave that shrinks as fade rises. Character i
	 * is shifted vertically by amplitude * sin(i / 1.5 + phase), truncated toward zero. With fade
	 * 0 the amplitude is 7 pixels; fade 24 gives 4.
	 */
	final void drawFadingWaveText(int color, int shadowColor, int y, String text, int x, int fade, int flag,
			int phase) {
		try {
			fadingWaveTextCount++;
			if (text == null)
				return;
			resetTextState(shadowColor, (byte) -116, color);
			// the wave flattens out as the fade value grows
			double amplitude = 7.0 - fade / 8.0;
			if (flag <= 44)
				lineHeight = 94;
			// Without this clamp, a fade above 56 would give a negative amplitude and flip the
			// wave. For example, fade 64 gives -1.0, which becomes 0, so every offset is 0.
			if (amplitude < 0.0)
				amplitude = 0.0;
			int length = text.length();
			// One slot per source character is always enough. drawTextWithOffsets advances its
			// offset index at most once per character, and only for a drawn glyph or an image.
			int[] yOffsets = new int[length];
			for (int i = 0; i < length; i++)
				yOffsets[i] = (int) (amplitude * Math.sin(i / 1.5 + phase));
			drawTextWithOffsets(text, null, y, 0, null, yOffsets, null,
					-(fontMetrics.stringWidth(-125, text) / 2) + x);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.AA(" + color + ',' + shadowColor + ',' + y + ','
							+ (text != null ? "{...}" : "null") + ',' + x + ',' + fade + ',' + flag + ','
							+ phase + ')');
		}
	}

	/**
	 * Right-aligns text so that it ends at x by starting at x minus its measured width. For
	 * example, width 50 at x 300 starts at 250. A flag other than 31 also nulls the static
	 * fontArray.
	 */
	final void drawRightAlignedMessageString(int flag, int color, int shadowColor, String text, int y, int x) {
		try {
			if (flag != 31)
				fontArray = null;
			rightAlignedTextCount++;
			if (text == null)
				return;
			resetTextState(shadowColor, (byte) -108, color);
			drawTaggedText(text, (byte) 34, 0, -fontMetrics.stringWidth(-101, text) + x, null, 0, null, null, y);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.U(" + flag + ',' + color + ',' + shadowColor + ','
							+ (text != null ? "{...}" : "null") + ',' + y + ',' + x + ')');
		}
	}

	/**
	 * Sets TextRenderer.wordSpacing so the spaces stretch the line to the given width. Only spaces
	 * outside <...> tags count, because tag text is never drawn.
	 */
	private final void computeWordSpacing(int flag, String text, int width) {
		try {
			wordSpacingCount++;
			// If no space lies outside a tag, wordSpacing keeps its current value. drawAlignedText
			// resets it to 0 after each justified line, so in that path it stays 0.
			int spaces = 0;
			boolean inTag = false;
			// For example, text measuring 170 pixels in a 200 pixel box with 3 counted spaces
			// gives (30 << 8) / 3 = 2560, which is 10 pixels per space. A line wider than the box
			// gives a negative value, and both draw loops ignore it because they apply spacing
			// only when it is above 0.
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '<')
					inTag = true;
				else if (c == '>')
					inTag = false;
				else if (!inTag && c == ' ')
					spaces++;
			}
			if (flag >= -89)
				fontMetrics = null;
			// spacing is kept in 1/256 pixel units
			if (spaces > 0)
				TextRenderer.wordSpacing = (width - fontMetrics.stringWidth(-116, text) << 8) / spaces;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.BA(" + flag + ',' + (text != null ? "{...}" : "null") + ',' + width + ')');
		}
	}

	/**
	 * Draws jittered text in a box and returns the extra width the jitter added. Seeding random
	 * with seed makes the same seed give the same jitter and alpha on every call. The alpha is 192
	 * plus the low five bits of one random int, so it is 192 to 223. It replaces the top byte of
	 * both colours, which makes the text translucent. Because the shadow now always has a non-zero
	 * alpha, the shadow pass always runs.
	 */
	final int drawRandomAlignedText(int color, int top, int height, int horizontalAlign, int[] bounds,
			Bitmap[] images, int seed, int startIndex, String text, int width, int shadowColor, Random random,
			int verticalAlign, int left, int[] imageHeights) {
		try {
			randomAlignedTextCount++;
			if (text == null)
				return 0;
			random.setSeed(seed);
			int alpha = 192 + (0x1f & random.nextInt());
			resetTextState(alpha << 24 | shadowColor & 0xffffff, (byte) -126, alpha << 24 | color & 0xffffff);
			int length = text.length();
			int[] xOffsets = new int[length];
			int extraWidth = 0;
			// Each character's offset is the number of increments so far, and each step adds 1
			// with probability one in four. Offsets before startIndex stay 0. The rendering call
			// starts reading offsets at index 0.
			for (int i = startIndex; i < length; i++) {
				xOffsets[i] = extraWidth;
				if ((3 & random.nextInt()) == 0)
					extraWidth++;
			}
			int x = left;
			int y = top + fontMetrics.ascent;
			int textWidth = -1;
			// With top 10, height 40, ascent 12 and descent 4, align 0 puts the baseline at 22.
			// Align 1 moves it to 22 + (40 - 12 - 4) / 2 = 34, which centres it. Align 2 puts it
			// at 10 + 40 - 4 = 46, so the descent touches the box bottom.
			if (verticalAlign == 1)
				y += (-fontMetrics.ascent + (height + -fontMetrics.descent)) / 2;
			else if (verticalAlign == 2)
				y = height + (top + -fontMetrics.descent);
			// The width used for alignment includes extraWidth so that the jittered text still
			// fits. For example, box width 100 and text width 60 with horizontal align 1 start at
			// left + 20.
			if (horizontalAlign == 1) {
				textWidth = fontMetrics.stringWidth(-107, text) + extraWidth;
				x += (-textWidth + width) / 2;
			} else if (horizontalAlign == 2) {
				textWidth = fontMetrics.stringWidth(-102, text) + extraWidth;
				x += width + -textWidth;
			}
			drawTextWithOffsets(text, imageHeights, y, 0, images, null, xOffsets, x);
			// bounds receives x, top, width and height of the drawn text, where top is the
			// baseline minus ascent and height is ascent plus descent. The width is measured here
			// if no alignment has measured it yet.
			if (bounds != null) {
				if (textWidth == -1)
					textWidth = fontMetrics.stringWidth(-115, text) + extraWidth;
				bounds[0] = x;
				bounds[2] = textWidth;
				bounds[3] = fontMetrics.ascent + fontMetrics.descent;
				bounds[1] = y + -fontMetrics.ascent;
			}
			return extraWidth;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.P(" + color + ',' + top + ',' + height + ',' + horizontalAlign + ','
							+ (bounds != null ? "{...}" : "null") + ',' + (images != null ? "{...}" : "null") + ','
							+ seed + ',' + startIndex + ',' + (text != null ? "{...}" : "null") + ',' + width + ','
							+ shadowColor + ',' + (random != null ? "{...}" : "null") + ',' + verticalAlign + ','
							+ left + ',' + (imageHeights != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Eases the camera toward the focus tile and turns it toward the look tile, once per call.
	 * Tile coordinates become world units as tile * 128 + 64, the tile centre: tile 10 gives 1344.
	 * The target height is the ground height at that point minus CameraHeightOffset.
	 */
	static final void updateCamera(int flag) {
		try {
			cameraUpdateCount++;
			int targetX = 64 + FocusTileX.value * 128;
			int targetZ = 64 + 128 * FocusTileZ.value;
			int targetY = GameUtils.getTileHeight(HeightLayer.plane, 0, targetZ, targetX) + -CameraHeightOffset.value;
			// A move speed of 100 or more jumps straight to the target. Otherwise each axis moves
			// by CameraMoveStep plus speed * distance / 1000 and is clamped so it never
			// overshoots. For example, x 1000 toward 1344 with speed 50 and step 2 moves 17 + 2,
			// reaching 1019.
			if (CameraMoveSpeed.value >= 100) {
				// fast enough to jump straight to the target
				ModelRenderer.cameraX = 64 + FocusTileX.value * 128;
				StateManager.spare = 64 + FocusTileZ.value * 128;
				OptionsEntry.cameraY = GameUtils.getTileHeight(HeightLayer.plane, 0, StateManager.spare, ModelRenderer.cameraX)
						- CameraHeightOffset.value;
			} else {
				// The Y and Z axes are handled the same way, using OptionsEntry.cameraY and
				// StateManager.spare as the camera's height and z. Each axis checks both
				// directions, and the clamp makes the second test fail once the target is reached.
				if (ModelRenderer.cameraX < targetX) {
					ModelRenderer.cameraX += CameraMoveSpeed.value * (-ModelRenderer.cameraX + targetX) / 1000 + CameraMoveStep.value;
					if (ModelRenderer.cameraX > targetX)
						ModelRenderer.cameraX = targetX;
				}
				if (ModelRenderer.cameraX > targetX) {
					ModelRenderer.cameraX -= CameraMoveStep.value
							+ (ModelRenderer.cameraX + -targetX) * CameraMoveSpeed.value / 1000;
					if (ModelRenderer.cameraX < targetX)
						ModelRenderer.cameraX = targetX;
				}
				if (OptionsEntry.cameraY < targetY) {
					OptionsEntry.cameraY += CameraMoveStep.value + (-OptionsEntry.cameraY + targetY) * CameraMoveSpeed.value / 1000;
					if (OptionsEntry.cameraY > targetY)
						OptionsEntry.cameraY = targetY;
				}
				if (StateManager.spare < targetZ) {
					StateManager.spare += CameraMoveSpeed.value * (targetZ - StateManager.spare) / 1000 + CameraMoveStep.value;
					if (targetZ < StateManager.spare)
						StateManager.spare = targetZ;
				}
				if (OptionsEntry.cameraY > targetY) {
					OptionsEntry.cameraY -= CameraMoveStep.value
							+ (OptionsEntry.cameraY + -targetY) * CameraMoveSpeed.value / 1000;
					if (OptionsEntry.cameraY < targetY)
						OptionsEntry.cameraY = targetY;
				}
				if (targetZ < StateManager.spare) {
					StateManager.spare -= CameraMoveStep.value + CameraMoveSpeed.value * (-targetZ + StateManager.spare) / 1000;
					if (StateManager.spare < targetZ)
						StateManager.spare = targetZ;
				}
			}
			// The look point is a tile centre as well. Its height is the ground there minus
			// LookHeightOffset.
			int lookX = 64 + LookTileX.value * 128;
			int lookZ = 128 * LookTileZ.value + 64;
			int lookY = GameUtils.getTileHeight(HeightLayer.plane, flag - 16384, lookZ, lookX) - LookHeightOffset.value;
			int deltaX = lookX + -ModelRenderer.cameraX;
			int deltaY = lookY + -OptionsEntry.cameraY;
			int deltaZ = -StateManager.spare + lookZ;
			// 2607.59... is 16384 / (2 * pi), so it turns radians into the 0 to 16383 angle units,
			// and the mask wraps them into range. Pitch is the vertical delta against the
			// horizontal distance. Yaw is the negated atan2 of the x and z deltas.
			int pitch = 0x3fff
					& (int) (2607.5945876176133 * Math.atan2(deltaY, (int) Math.sqrt(deltaX * deltaX + deltaZ * deltaZ)));
			if (flag != 16384)
				getSprite(-67, 44);
			int yaw = (int) (-2607.5945876176133 * Math.atan2(deltaX, deltaZ)) & 0x3fff;
			// Pitch is held between 1024 and 3072, an eighth and three eighths of the circle,
			// whatever the look geometry.
			if (pitch < 1024)
				pitch = 1024;
			if (pitch > 3072)
				pitch = 3072;
			// Pitch eases in steps computed on the difference shifted down by 3. The turn step is
			// added before the final << 3, so the camera moves in multiples of 8 units and is
			// clamped so it never passes the target.
			if (pitch > GameTick.cameraPitch) {
				GameTick.cameraPitch += CameraTurnStep.value
						+ (pitch - GameTick.cameraPitch >> 3) * CameraTurnSpeed.value / 1000 << 3;
				if (pitch < GameTick.cameraPitch)
					GameTick.cameraPitch = pitch;
			}
			if (pitch < GameTick.cameraPitch) {
				GameTick.cameraPitch -= CameraTurnStep.value
						+ (GameTick.cameraPitch + -pitch >> 3) * CameraTurnSpeed.value / 1000 << 3;
				if (GameTick.cameraPitch < pitch)
					GameTick.cameraPitch = pitch;
			}
			// turn the shorter way round the circle
			int yawDelta = -TileProcessorValidator.cameraYaw + yaw;
			if (yawDelta > 8192)
				yawDelta -= 16384;
			if (yawDelta < -8192)
				yawDelta += 16384;
			// The yaw step uses the same shift-by-3 easing. The result is masked back into 0 to
			// 16383, because a turn may cross zero.
			int yawStep = yawDelta >> 3;
			if (yawStep > 0) {
				TileProcessorValidator.cameraYaw += yawStep * CameraTurnSpeed.value / 1000 + CameraTurnStep.value << 3;
				TileProcessorValidator.cameraYaw &= 0x3fff;
			}
			if (yawStep < 0) {
				TileProcessorValidator.cameraYaw -= CameraTurnStep.value + CameraTurnSpeed.value * -yawStep / 1000 << 3;
				TileProcessorValidator.cameraYaw &= 0x3fff;
			}
			// After the step, the remaining signed difference is wrapped into plus or minus 8192
			// again. If its sign now opposes the step, the turn went past the target and the yaw
			// snaps to it.
			int remaining = -TileProcessorValidator.cameraYaw + yaw;
			if (remaining > 8192)
				remaining -= 16384;
			if (remaining < -8192)
				remaining += 16384;
			if (remaining < 0 && yawStep > 0 || remaining > 0 && yawStep < 0)
				TileProcessorValidator.cameraYaw = yaw;
			LookHeightOffset.state = 0;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lp.H(" + flag + ')');
		}
	}

	/**
	 * Lazily creates the 4 by mapWidth by mapHeight TileSettings.flags array on the first call,
	 * then sets every entry on all four planes to value. A flag other than 16384 also nulls
	 * tagStrings.
	 */
	static final void fillPlanes(int flag, byte value) {
		try {
			if (TileSettings.flags == null)
				TileSettings.flags = new byte[4][MapBuilder.mapWidth][MapBuilder.mapHeight];
			fillPlaneCount++;
			if (flag != 16384)
				tagStrings = null;
			for (int plane = 0; plane < 4; plane++)
				for (int x = 0; x < MapBuilder.mapWidth; x++)
					for (int z = 0; z < MapBuilder.mapHeight; z++)
						TileSettings.flags[plane][x][z] = value;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lp.N(" + flag + ',' + value + ')');
		}
	}

	/**
	 * Nulls the class's cached statics. A flag above -41 makes one recursive call with -118, which
	 * clears the same fields again and stops.
	 */
	public static void reset(int flag) {
		try {
			projectilePacket = null;
			textCache = null;
			fontArray = null;
			tagStrings = null;
			glyphOffsets = null;
			if (flag <= -41)
				return;
			reset(-118);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "lp.R(" + flag + ')');
		}
	}

	/**
	 * Walks the text once, drawing glyphs left to right from x and advancing x by kerning and
	 * character width. Every character is first mapped through CharMapper.encode into the range 0
	 * to 255. A '<' opens a tag and the characters after it are skipped until a '>'. An unclosed
	 * tag hides the rest of the string, while a '>' with no open tag is drawn as a glyph.
	 */
	private final void drawTaggedText(String text, byte flag, int rotation, int x, LoginConnector transform,
			int scale, Bitmap[] images, int[] imageHeights, int y) {
		try {
			taggedTextCount++;
			if (flag != 34)
				textCache = null;
			// Glyph routines receive y with baseHeight already removed. Image placement adds it
			// back.
			y -= fontMetrics.baseHeight;
			int tagStart = -1;
			int previousChar = -1;
			int length = text.length();
			for (int i = 0; i < length; i++) {
				char c = (char) (CharMapper.encode(text.charAt(i), (byte) -59) & 0xff);
				if (c == '<') {
					tagStart = i;
					continue;
				}
				if (c == '>' && tagStart != -1) {
					String tag = text.substring(tagStart + 1, i);
					tagStart = -1;
					// These named entities become single glyphs and then fall through to the
					// normal draw path, which also kerns and measures them. For example, "&lt;" in
					// tag form draws '<'.
					if (tag.equals("lt"))
						c = '<';
					else if (tag.equals("gt"))
						c = '>';
					else if (tag.equals("nbsp"))
						c = '\u00a0';
					else if (tag.equals("shy"))
						c = '\u00ad';
					else if (tag.equals("times"))
						c = '\u00d7';
					else if (tag.equals("euro"))
						c = (char) (CharMapper.encode('\u20ac', (byte) -59) & 0xff);
					else if (tag.equals("copy"))
						c = '\u00a9';
					else if (tag.equals("reg"))
						c = '\u00ae';
					else {
						// The bitmap index comes from LongIndexSorter.hashName applied to the text
						// after "img=". Without a height table, the bitmap's own height is used.
						// The image's bottom sits at the baseline y the caller passed in.
						if (tag.startsWith("img=")) {
							try {
								int index = LongIndexSorter.hashName(tag.substring(4), (byte) 127);
								Bitmap image = images[index];
								int imageHeight = imageHeights == null ? image.getHeight() : imageHeights[index];
								if ((TextRenderer.activeColor & ~0xffffff) != 0xff000000) {
									// translucent text colour tints the image
									image.drawBlended(x, -imageHeight + y + fontMetrics.baseHeight, 1,
											0xffffff | TextRenderer.activeColor & ~0xffffff, 1);
								} else {
									image.drawBlended(x, -imageHeight + (fontMetrics.baseHeight + y), 0, 0, 1);
								}
								// previousChar is cleared after an image so that no kerning is
								// applied across it. If anything above throws, for example through
								// null images or a bad index, x does not advance and the tag
								// simply vanishes.
								x += images[index].getWidth();
								previousChar = -1;
							} catch (Exception exception) {
								// a malformed image tag is skipped
							}
							continue;
						}
						// Any other tag only changes the shared style fields and draws nothing.
						applyTag(tag, false);
						continue;
					}
				}
				if (tagStart == -1) {
					if (previousChar != -1)
						x += fontMetrics.kerning(-125, previousChar, c);
					if (c == ' ') {
						// Justify spacing is spread in 1/256 pixel units with a carried remainder.
						// With wordSpacing 300, the first five spaces add 1 pixel each, and the
						// sixth adds 2 as the remainder passes 256.
						if (TextRenderer.wordSpacing > 0) {
							TextRenderer.spacingRemainder += TextRenderer.wordSpacing;
							x += TextRenderer.spacingRemainder >> 8;
							TextRenderer.spacingRemainder &= 0xff;
						}
					} else if (transform != null) {
						if ((TextRenderer.shadowColor & ~0xffffff) != 0)
							drawStyledChar(c, x + 1, 1 + y, TextRenderer.shadowColor, true, transform,
									rotation, scale);
						drawStyledChar(c, x, y, TextRenderer.activeColor, false, transform, rotation, scale);
					} else {
						if ((TextRenderer.shadowColor & ~0xffffff) != 0)
							drawChar(c, 1 + x, 1 + y, TextRenderer.shadowColor, true);
						drawChar(c, x, y, TextRenderer.activeColor, false);
					}
					// Strike-through sits at 0.7 of baseHeight below y and underline one pixel
					// below baseHeight. Both are drawn per character across its width through
					// fontSource, including under spaces.
					int charWidth = fontMetrics.charWidth(flag - 9698, c);
					if (TextRenderer.strikeColor != -1)
						fontSource.drawUnderline(charWidth, y + (int) (fontMetrics.baseHeight * 0.7), false, x,
								TextRenderer.strikeColor);
					if (TextRenderer.underlineColor != -1)
						fontSource.drawUnderline(charWidth, fontMetrics.baseHeight + (y + 1), false, x,
								TextRenderer.underlineColor);
					x += charWidth;
					previousChar = c;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.O(" + (text != null ? "{...}" : "null") + ',' + flag + ',' + rotation + ',' + x + ','
							+ (transform != null ? "{...}" : "null") + ',' + scale + ','
							+ (images != null ? "{...}" : "null") + ',' + (imageHeights != null ? "{...}" : "null")
							+ ',' + y + ')');
		}
	}

	/**
	 * Centres text on x with a vertical wave of 5 * sin(phase / 5 + i / 2). For example, phase 0
	 * and i 3 give 5 * sin(1.5), about 4.99, which truncates to 4. When countCentered is set,
	 * drawCenteredText is called with null text, which only bumps centeredTextCount and returns.
	 */
	final void drawWaveText(int phase, int y, int shadowColor, boolean countCentered, int color, int x,
			String text) {
		try {
			waveTextCount++;
			if (text == null)
				return;
			resetTextState(shadowColor, (byte) -107, color);
			if (countCentered)
				drawCenteredText(102, -44, -30, -1, 127, null);
			int length = text.length();
			int[] yOffsets = new int[length];
			for (int i = 0; i < length; i++)
				yOffsets[i] = (int) (5.0 * Math.sin(phase / 5.0 + i / 2.0));
			drawTextWithOffsets(text, null, y, 0, null, yOffsets, null,
					-(fontMetrics.stringWidth(-125, text) / 2) + x);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.V(" + phase + ',' + y + ',' + shadowColor + ',' + countCentered + ',' + color + ',' + x
							+ ',' + (text != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Updates the shared style fields for one tag. col= sets only the low 24 bits and keeps the
	 * current alpha: active 0x80FF0000 with col=00ff00 becomes 0x8000FF00. argb= replaces all 32
	 * bits. </col> and </argb> restore the base colour's rgb or the whole base colour. Unknown
	 * tags, and values that make parsing throw, change nothing. When ignore is true the method
	 * returns before counting.
	 */
	private final void applyTag(String tag, boolean ignore) {
		try {
			try {
				if (ignore)
					return;
				if (tag.startsWith("col="))
					TextRenderer.activeColor = TextRenderer.activeColor & ~0xffffff
							| 0xffffff & NumberUtil.parseInt(tag.substring(4), 16, (byte) 6);
				else if (tag.equals("/col"))
					TextRenderer.activeColor = TextRenderer.activeColor & ~0xffffff | TextRenderer.baseColor & 0xffffff;
				// The colour tags and the rest sit in two separate chains, so a col= tag is also
				// tested against every tag below. None of those tests match it.
				if (tag.startsWith("argb="))
					TextRenderer.activeColor = NumberUtil.parseInt(tag.substring(5), 16, (byte) 6);
				else if (tag.equals("/argb"))
					TextRenderer.activeColor = TextRenderer.baseColor;
				else if (tag.startsWith("str="))
					TextRenderer.strikeColor = NumberUtil.parseInt(tag.substring(4), 16, (byte) 6) | 0xff000000;
				else if (tag.equals("str"))
					TextRenderer.strikeColor = -8388608;
				else if (tag.equals("/str"))
					TextRenderer.strikeColor = -1;
				else if (tag.startsWith("u="))
					TextRenderer.underlineColor = 0xff000000 | NumberUtil.parseInt(tag.substring(2), 16, (byte) 6);
				else if (tag.equals("u"))
					TextRenderer.underlineColor = -16777216;
				else if (tag.equals("/u"))
					TextRenderer.underlineColor = -1;
				else if (tag.equalsIgnoreCase("shad=-1"))
					TextRenderer.shadowColor = 0;
				else if (tag.startsWith("shad="))
					TextRenderer.shadowColor = NumberUtil.parseInt(tag.substring(5), 16, (byte) 6) | 0xff000000;
				else if (tag.equals("shad"))
					TextRenderer.shadowColor = -16777216;
				else if (tag.equals("/shad"))
					TextRenderer.shadowColor = TextRenderer.baseShadowColor;
				else if (tag.equals("br"))
					resetTextState(TextRenderer.baseShadowColor, (byte) -104, TextRenderer.baseColor);
			} catch (Exception exception) {
				// malformed tag values are ignored
			}
			applyTagCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.M(" + (tag != null ? "{...}" : "null") + ',' + ignore + ')');
		}
	}

	/**
	 * Centres text with both a horizontal offset of 5 * sin(i / 5 + phase / 5) and a vertical
	 * offset of 5 * sin(phase / 5 + i / 3). The two offsets differ in frequency across characters.
	 * When enabled is false, nothing is drawn or counted.
	 */
	final void drawSineWave(int x, int color, int y, int shadowColor, int phase, boolean enabled, String text) {
		try {
			if (!enabled)
				return;
			sineWaveCount++;
			if (text == null)
				return;
			resetTextState(shadowColor, (byte) -118, color);
			int length = text.length();
			int[] xOffsets = new int[length];
			int[] yOffsets = new int[length];
			for (int i = 0; i < length; i++) {
				xOffsets[i] = (int) (5.0 * Math.sin(i / 5.0 + phase / 5.0));
				yOffsets[i] = (int) (Math.sin(phase / 5.0 + i / 3.0) * 5.0);
			}
			drawTextWithOffsets(text, null, y, 0, null, yOffsets, xOffsets,
					x + -(fontMetrics.stringWidth(-127, text) / 2));
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.I(" + x + ',' + color + ',' + y + ',' + shadowColor + ',' + phase + ',' + enabled + ','
							+ (text != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Draws left-aligned text with <img=> bitmaps from images, optionally with heights from
	 * imageHeights. No transform is passed, so glyphs go through drawChar and rotation has no
	 * effect on them.
	 */
	final void layoutImageString(int[] imageHeights, Bitmap[] images, int shadowColor, int rotation, int x, int y,
			String text, int color) {
		try {
			layoutImageCount++;
			if (text == null)
				return;
			resetTextState(shadowColor, (byte) -126, color);
			drawTaggedText(text, (byte) 34, rotation, x, null, 0, images, imageHeights, y);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.K(" + (imageHeights != null ? "{...}" : "null") + ','
							+ (images != null ? "{...}" : "null") + ',' + shadowColor + ',' + rotation + ',' + x
							+ ',' + y + ',' + (text != null ? "{...}" : "null") + ',' + color + ')');
		}
	}

	/**
	 * Wraps text into TextRenderer.lines and draws it inside a box, returning the line count.
	 * resetTextState runs once before all lines, so a colour tag opened on one line carries into
	 * the following lines. A lineSpacing of 0 falls back to baseHeight.
	 */
	final int drawAlignedText(int boxHeight, int shadowColor, int color, int rotation, int scale,
			int[] imageHeights, int left, Bitmap[] images, int flag, int top, int boxWidth,
			LoginConnector transform, String text, int lineSpacing, int verticalAlign, int horizontalAlign) {
		try {
			if (flag != -1636)
				drawChar('.', 99, 72, 105, true);
			alignedTextCount++;
			if (text == null)
				return 0;
			resetTextState(shadowColor, (byte) -104, color);
			if (lineSpacing == 0)
				lineSpacing = fontMetrics.baseHeight;
			int[] lineWidths;
			// The box width is passed as the wrap width only when the box holds at least two
			// lines. For example, with baseHeight 12, ascent 10 and descent 3, a box 25 high
			// qualifies but a box 20 high does not, and null widths go to splitLines instead.
			if (lineSpacing + (fontMetrics.ascent + fontMetrics.descent) <= boxHeight
					|| lineSpacing + lineSpacing <= boxHeight)
				lineWidths = new int[] { boxWidth };
			else
				lineWidths = null;
			int lineCount = fontMetrics.splitLines(lineWidths, images, (byte) 104, text, TextRenderer.lines);
			if (verticalAlign == 3 && lineCount == 1)
				verticalAlign = 1;
			int lineY;
			// Example: top 0, box 60, ascent 10, descent 3, spacing 12, three lines. Align 0
			// starts at 10. Align 1 starts at (60 - 13 - 24) / 2 + 10 = 21. Align 2 puts the last
			// baseline at 57, so the first is at 33. Align 3, or any other value, spreads the
			// lines evenly, and a single line is treated as align 1.
			if (verticalAlign == 0) {
				lineY = top + fontMetrics.ascent;
			} else if (verticalAlign == 1) {
				lineY = (-(lineSpacing * (-1 + lineCount)) + (-fontMetrics.descent + -fontMetrics.ascent + boxHeight))
						/ 2 + (fontMetrics.ascent + top);
			} else if (verticalAlign == 2) {
				lineY = boxHeight + (top + (-fontMetrics.descent + -((lineCount - 1) * lineSpacing)));
			} else {
				// spread the lines evenly over the box
				int gap = (boxHeight - (fontMetrics.ascent + fontMetrics.descent) - (-1 + lineCount) * lineSpacing)
						/ (lineCount + 1);
				// A negative gap means the lines overflow the box; clamping it to 0 keeps the
				// normal spacing instead of overlapping lines.
				if (gap < 0)
					gap = 0;
				lineY = gap + (fontMetrics.ascent + top);
				lineSpacing += gap;
			}
			// Horizontal align 1 centres each line within boxWidth and align 2 right-aligns it.
			// Any other value besides 0 justifies each line except the last.
			for (int line = 0; line < lineCount; line++) {
				if (horizontalAlign == 0) {
					drawTaggedText(TextRenderer.lines[line], (byte) 34, rotation, left, transform, scale, images,
							imageHeights, lineY);
				} else if (horizontalAlign == 1) {
					drawTaggedText(TextRenderer.lines[line], (byte) 34, rotation,
							(boxWidth + -fontMetrics.stringWidth(flag + 1518, TextRenderer.lines[line])) / 2 + left,
							transform, scale, images, imageHeights, lineY);
				} else if (horizontalAlign == 2) {
					drawTaggedText(TextRenderer.lines[line], (byte) 34, rotation,
							-fontMetrics.stringWidth(-97, TextRenderer.lines[line]) + boxWidth + left, transform, scale,
							images, imageHeights, lineY);
				} else if (lineCount - 1 != line) {
					// justify every line except the last
					computeWordSpacing(-104, TextRenderer.lines[line], boxWidth);
					drawTaggedText(TextRenderer.lines[line], (byte) 34, rotation, left, transform, scale, images,
							imageHeights, lineY);
					// Clearing the spacing here stops the last line, and any later call, from
					// inheriting this line's justify width.
					TextRenderer.wordSpacing = 0;
				} else {
					drawTaggedText(TextRenderer.lines[line], (byte) 34, rotation, left, transform, scale, images,
							imageHeights, lineY);
				}
				lineY += lineSpacing;
			}
			return lineCount;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.W(" + boxHeight + ',' + shadowColor + ',' + color + ',' + rotation + ',' + scale + ','
							+ (imageHeights != null ? "{...}" : "null") + ',' + left + ','
							+ (images != null ? "{...}" : "null") + ',' + flag + ',' + top + ',' + boxWidth + ','
							+ (transform != null ? "{...}" : "null") + ',' + (text != null ? "{...}" : "null") + ','
							+ lineSpacing + ',' + verticalAlign + ',' + horizontalAlign + ')');
		}
	}

	/**
	 * Draws one encoded glyph. y already has baseHeight removed. shadow is true for the offset
	 * shadow pass, which comes before the main glyph.
	 */
	abstract void drawChar(char c, int x, int y, int color, boolean shadow);

	/**
	 * Same tag and entity walk as drawTaggedText, but each drawn glyph or image takes the next x
	 * and y offset, starting at startIndex. Offsets move only the drawing and never x itself, so
	 * they do not add up along the line. Images are never tinted, and strike and underline ignore
	 * the offsets.
	 */
	private final void drawTextWithOffsets(String text, int[] imageHeights, int y, int startIndex,
			Bitmap[] images, int[] yOffsets, int[] xOffsets, int x) {
		try {
			offsetTextCount++;
			y -= fontMetrics.baseHeight;
			int tagStart = -1;
			int previousChar = -1;
			int offsetIndex = startIndex;
			int length = text.length();
			for (int i = 0; i < length; i++) {
				char c = (char) (0xff & CharMapper.encode(text.charAt(i), (byte) -59));
				if (c == '<') {
					tagStart = i;
					continue;
				}
				if (c == '>' && tagStart != -1) {
					String tag = text.substring(tagStart + 1, i);
					tagStart = -1;
					if (tag.equals("lt"))
						c = '<';
					else if (tag.equals("gt"))
						c = '>';
					else if (tag.equals("nbsp"))
						c = '\u00a0';
					else if (tag.equals("shy"))
						c = '\u00ad';
					else if (tag.equals("times"))
						c = '\u00d7';
					else if (tag.equals("euro"))
						c = (char) (0xff & CharMapper.encode('\u20ac', (byte) -59));
					else if (tag.equals("copy"))
						c = '\u00a9';
					else if (tag.equals("reg"))
						c = '\u00ae';
					else {
						if (tag.startsWith("img=")) {
							try {
								// An image uses one offset slot just like a glyph, which keeps
								// later glyphs aligned with their precomputed offsets.
								int offsetX = xOffsets != null ? xOffsets[offsetIndex] : 0;
								int offsetY = yOffsets == null ? 0 : yOffsets[offsetIndex];
								offsetIndex++;
								int index = LongIndexSorter.hashName(tag.substring(4), (byte) 123);
								Bitmap image = images[index];
								image.drawBlended(x + offsetX,
										offsetY + -(imageHeights != null ? imageHeights[index] : image.getHeight())
												+ (fontMetrics.baseHeight + y),
										0, 0, 1);
								x += images[index].getWidth();
								previousChar = -1;
							} catch (Exception exception) {
								// a malformed image tag is skipped
							}
							continue;
						}
						applyTag(tag, false);
						continue;
					}
				}
				if (tagStart == -1) {
					if (previousChar != -1)
						x += fontMetrics.kerning(startIndex - 117, previousChar, c);
					// Spaces also take an offset slot. In the jitter callers, a space between
					// words therefore still moves the running offset count.
					int offsetX = xOffsets == null ? 0 : xOffsets[offsetIndex];
					int offsetY = yOffsets == null ? 0 : yOffsets[offsetIndex];
					offsetIndex++;
					if (c != ' ') {
						if ((~0xffffff & TextRenderer.shadowColor) != 0)
							drawChar(c, offsetX + x + 1, 1 + y + offsetY, TextRenderer.shadowColor, true);
						drawChar(c, x + offsetX, offsetY + y, TextRenderer.activeColor, false);
					} else if (TextRenderer.wordSpacing > 0) {
						TextRenderer.spacingRemainder += TextRenderer.wordSpacing;
						x += TextRenderer.spacingRemainder >> 8;
						TextRenderer.spacingRemainder &= 0xff;
					}
					int charWidth = fontMetrics.charWidth(-9664, c);
					if (TextRenderer.strikeColor != -1)
						fontSource.drawUnderline(charWidth, y + (int) (fontMetrics.baseHeight * 0.7), false, x,
								TextRenderer.strikeColor);
					if (TextRenderer.underlineColor != -1)
						fontSource.drawUnderline(charWidth, y + fontMetrics.baseHeight, false, x,
								TextRenderer.underlineColor);
					previousChar = c;
					x += charWidth;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.J(" + (text != null ? "{...}" : "null") + ',' + (imageHeights != null ? "{...}" : "null")
							+ ',' + y + ',' + startIndex + ',' + (images != null ? "{...}" : "null") + ','
							+ (yOffsets != null ? "{...}" : "null") + ',' + (xOffsets != null ? "{...}" : "null")
							+ ',' + x + ')');
		}
	}

	/**
	 * Transformed variant of drawChar. drawTaggedText passes it the transform together with
	 * rotation and scale whenever a transform is supplied.
	 */
	abstract void drawStyledChar(char c, int x, int y, int color, boolean shadow, LoginConnector transform,
			int rotation, int scale);

	static LayoutHelper textCache = new LayoutHelper(15, 8);
	static int layoutImageCount;
	static int offsetTextCount;
	static int centeredTextCount;
	static int lineHeight;
	static int fillPlaneCount;
	static CachedFile[] fontArray;
	static String[] tagStrings = new String[200];

	/**
	 * Left-aligned text at x, with y as the baseline. scale reaches drawTaggedText, but with a
	 * null transform glyphs go through drawChar, which does not take it.
	 */
	final void drawText(String text, int scale, int y, int color, int shadowColor, int x) {
		try {
			drawTextCount++;
			if (text == null)
				return;
			resetTextState(shadowColor, (byte) -115, color);
			drawTaggedText(text, (byte) 34, 0, x, null, scale, null, null, y);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.S(" + (text != null ? "{...}" : "null") + ',' + scale + ',' + y + ',' + color + ','
							+ shadowColor + ',' + x + ')');
		}
	}

	/**
	 * The label font's measures for ClientActions.drawMenu (the world-map element labels): wrap
	 * splits text into lines as FontMetrics.splitLines does, getLineHeight is the line spacing
	 * (baseHeight), getDescent the descent and stringWidth the drawn width of a line.
	 */
	final int wrap(int[] widths, Bitmap[] images, byte dummy, String text, String[] lines) {
		return fontMetrics.splitLines(widths, images, dummy, text, lines);
	}

	final int getLineHeight() {
		return fontMetrics.baseHeight;
	}

	final int getDescent() {
		return fontMetrics.descent;
	}

	final int stringWidth(String text) {
		return fontMetrics.stringWidth(0, text);
	}

	/**
	 * Draws one label line for ClientActions.drawMenu with the top of the line at y (the label box
	 * starts at the first line's y and steps by getLineHeight): centred on x when centred is set
	 * (the box is laid out round x), else starting at x. The font draws on the toolkit it was made
	 * for, which is target.
	 */
	final void drawString(SceneContext target, String text, int x, int y, int color, boolean centred) {
		if (centred)
			drawCenteredText(-3700, color, -1, y + fontMetrics.ascent, x, text);
		else
			drawText(text, 0, y + fontMetrics.ascent, color, -1, x);
	}

	/**
	 * fontSource is used only for the strike and underline rules, while fontMetrics supplies every
	 * measure. Each draw path dereferences fontMetrics.
	 */
	TextRenderer(SceneContext fontSource, FontMetrics fontMetrics) {
		try {
			this.fontSource = fontSource;
			this.fontMetrics = fontMetrics;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.<init>(" + (fontSource != null ? "{...}" : "null") + ','
							+ (fontMetrics != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Left-aligned version of the seeded jitter used by drawRandomAlignedText, returning the width
	 * the jitter added. For example, if increments follow characters 1 and 3 of six, the offsets
	 * are 0,0,1,1,2,2 and the result is 2. A flag other than 22501 first runs reset(-61).
	 */
	final int drawRandomText(String text, int x, int[] imageHeights, Bitmap[] images, int flag, Random random,
			int shadowColor, int y, int seed, int color) {
		try {
			randomTextCount++;
			if (text == null)
				return 0;
			random.setSeed(seed);
			int alpha = (random.nextInt() & 0x1f) + 192;
			if (flag != 22501)
				reset(-61);
			resetTextState(0xffffff & shadowColor | alpha << 24, (byte) -103, alpha << 24 | 0xffffff & color);
			int length = text.length();
			int[] xOffsets = new int[length];
			int extraWidth = 0;
			for (int i = 0; i < length; i++) {
				xOffsets[i] = extraWidth;
				if ((random.nextInt() & 3) == 0)
					extraWidth++;
			}
			drawTextWithOffsets(text, imageHeights, y, 0, images, null, xOffsets, x);
			return extraWidth;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"lp.G(" + (text != null ? "{...}" : "null") + ',' + x + ','
							+ (imageHeights != null ? "{...}" : "null") + ',' + (images != null ? "{...}" : "null")
							+ ',' + flag + ',' + (random != null ? "{...}" : "null") + ',' + shadowColor + ',' + y
							+ ',' + seed + ',' + color + ')');
		}
	}

	// The processor count (SceneEntity.queryProcessorCount; 1 until it is asked): the settings block
	// falls back on it for an out-of-range mode (RenderStateHolder).
	static int shadowOffset = 1;
	// The images that <img=N> tags draw (slot N): the menu and component text passes it to the
	// font calls (InputHandler, SceneSettings, WidgetRenderer). RenderStateHolder.buildImageTags
	// stores icon bitmaps from slot nextImage on. SpriteUploader.upload makes it and sets nextImage.
	static Bitmap[] images;
	static int nextImage;
	// The seed and the generator of the jittered menu text (TextureGenerator's mouse-over text,
	// drawRandomText/drawRandomAlignedText): client.tick reseeds the generator with the seed every
	// 1000 loops, the seed being the time of day in six-second units, 0 to 14399 (client.java's
	// qs.g and p.c).
	static int jitterSeed;
	static Random jitterRandom = new Random();
	// The style state of the markup (resetTextState, applyTag): current and base colour, strike and
	// underline colour (-1 is off), the current and default shadow colour (alpha 0 is none), and
	// the justify spacing in 1/256 pixel with its running remainder.
	static int activeColor;
	static int baseColor;
	static int strikeColor;
	static int underlineColor;
	static int shadowColor;
	static int baseShadowColor;
	static int wordSpacing;
	static int spacingRemainder;
	// The lines that FontMetrics.splitLines breaks a text box into.
	static String[] lines = new String[100];
	/**
	 * Only drawUnderline is called on it, for strike-through and underline rules.
	 */
	private SceneContext fontSource;
	/**
	 * Supplies ascent, descent, baseHeight, kerning, character and string widths and line
	 * splitting to every layout step.
	 */
	private FontMetrics fontMetrics;
	static int applyTagCount;
	static int drawTextCount;
	static StoredMessage projectilePacket;
	static int reserved;
	static int[] glyphOffsets;

	static {
		lineHeight = 0;
		fontArray = new CachedFile[29];
		projectilePacket = new StoredMessage(11, 15);
	}

	/**
	 * The statics reset of client.resetStatics (client.java's p.a): drops the jitter generator (p.c). The code is not used.
	 */
	static final void clearJitter(int code) {
		jitterRandom = null;
	}
}
