/**
 * Holds the shared per-mob state and logic for scene mobs: turning, camera angles and bounding
 * boxes, plus static helpers for number parsing, clearing caches and setting the render context.
 * Three EasedAngle objects carry the angle state. matrix is eased toward cameraPos for turning.
 * cameraMatrix and normalMatrix are eased for roll and pitch by updateHeightDelta, and
 * applyModelOffset reads them to tilt a model. Per-frame values come from the TileInfo that
 * getTileInfo picks through the abstract findSlot, and updateBounds derives the tile box that
 * computeTileCorners and mergeModels read. Most methods wrap any RuntimeException through
 * PacketBuffer.wrapError with a tag and their arguments, showing object arguments only as null or
 * {...}.
 */
abstract class Actor extends GroundItem {

	/**
	 * Parses numberString as an int in the given radix, but returns -1 without parsing when
	 * nullChar is below 103. Digits accumulate as value * radix + digit, and in a negative number
	 * each digit is subtracted, so Integer.MIN_VALUE can be reached. A step is rejected as
	 * overflow when dividing the new value by radix no longer gives the old one. Example with DEOB
	 * zero: "-1A" in radix 16 gives -1, then -1 * 16 - 10 = -26. With DEOB zero, an empty string
	 * or a lone sign throws NumberFormatException, and a leading '+' is skipped only when hasSign
	 * is true.
	 */
	static final int parseRadix(
		String numberString,
		int radix,
		byte nullChar,
		boolean hasSign
	) {
		int DEOB = client.unusedFlag;
		try {
			setCount++;
			if (nullChar < 103)
				return -1;
			// The range 2 to 36 matches the ten decimal digits plus the 26 letters that the
			// conversion below accepts.
			if (radix < 2 || radix > 36)
				throw new IllegalArgumentException(new StringBuffer("Invalid radix:").append(radix).toString());
			boolean negate = false;
			boolean hasNumber = false;
			int value = 0;
			int length = numberString.length();
			// with the flag set, the first character is read without a length check
			for (int pos = 0; pos < length || (pos == 0 && DEOB != 0); pos++) {
				int digit = numberString.charAt(pos);
				if (pos == 0) {
					if (digit == '-') {
						negate = true;
						if (DEOB == 0)
							continue;
					}
					if (digit == '+' && hasSign && DEOB == 0)
						continue;
				}
				// 'A' - 10 is 55, so 'A' or 'a' maps to 10 and 'Z' or 'z' to 35; any digit not
				// below radix is rejected right after.
				if (digit >= '0' && digit <= '9') {
					digit -= '0';
				} else if (digit >= 'A' && digit <= 'Z') {
					digit = digit - ('A' - 10);
					if (DEOB != 0)
						digit -= '0';
				} else if (digit >= 'a' && digit <= 'z') {
					digit = digit - ('a' - 10);
					if (DEOB != 0)
						digit -= ('A' - 10) + '0';
				} else
					throw new NumberFormatException();
				if (digit >= radix)
					throw new NumberFormatException();
				if (negate)
					digit = -digit;
				int newValue = value * radix + digit;
				if (newValue / radix != value)
					throw new NumberFormatException();
				hasNumber = true;
				value = newValue;
			}
			if (hasNumber)
				return value;
			throw new NumberFormatException();
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.UA(")
				.append(numberString != null ? "{...}" : "null").append(',')
				.append(radix).append(',')
				.append(nullChar).append(',')
				.append(hasSign).append(')')
				.toString());
		}
	}

	/**
	 * Empties the object cache and the pending buffer. Each clear runs inside a block synchronized
	 * on that object, so it cannot interleave with other code that locks the same object. A
	 * nullVal other than 1 also sets pendingState to -30.
	 */
	static final void resetCaches(int nullVal) {
		try {
			if (nullVal != 1)
				pendingState = -30;
			clickCount++;
			synchronized (LayerRenderer.objectCache) {
				LayerRenderer.objectCache.clearAll(-22032);
			}
			synchronized (SharedState.pendingBuffer) {
				SharedState.pendingBuffer.clearAll(-22032);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.PA(")
				.append(nullVal).append(')')
				.toString());
		}
	}

	/**
	 * Advances the turn angle one step and returns how far matrix.position moved in this call,
	 * then eases roll and pitch. The turn uses the TileInfo turnRate and turnAccel, or zoom for
	 * both when turnAccel is zero. When the turn step reports true, roll (if rollAccel is
	 * non-zero) heads toward rollTarget for a positive move and toward -rollTarget otherwise, and
	 * pitch heads toward pitchTarget. When it reports false, both ease back to 0, or snap to 0
	 * where their accel is zero.
	 */
	final int updateHeightDelta(byte heightDeltaBuffer) {
		int DEOB = client.unusedFlag;
		try {
			framesRendered++;
			TileInfo tileInfo = getTileInfo(26647);
			int oldPosition = matrix.position;
			boolean rendered = false;
			if (tileInfo.turnAccel == 0) {
				rendered = matrix.step(cameraPos, zoom, true, zoom);
				if (DEOB != 0) {
					rendered = matrix.step(cameraPos, tileInfo.turnRate, true, tileInfo.turnAccel);
				}
			} else
				rendered = matrix.step(cameraPos, tileInfo.turnRate, true, tileInfo.turnAccel);
			// throws for unexpected argument values
			int check = -46 / ((47 - heightDeltaBuffer) / 57);
			// The division above is by zero, and so throws, when heightDeltaBuffer is from -9 to
			// 103; only bytes below -9 or above 103 get here.
			int heightDelta = -oldPosition + matrix.position;
			// No movement means the turn has finished, so attempts is cleared and the angle is
			// pinned exactly to cameraPos. Any movement counts one more attempt.
			if (heightDelta == 0) {
				attempts = 0;
				matrix.setPosition(78, cameraPos);
			} else {
				attempts++;
				if (DEOB != 0) {
					attempts = 0;
					matrix.setPosition(78, cameraPos);
				}
			}
			if (rendered) {
				if (tileInfo.rollAccel != 0) {
					if (heightDelta <= 0) {
						cameraMatrix.step(-tileInfo.rollTarget, tileInfo.rollRate, true, tileInfo.rollAccel);
					} else {
						cameraMatrix.step(tileInfo.rollTarget, tileInfo.rollRate, true, tileInfo.rollAccel);
						if (DEOB != 0)
							cameraMatrix.step(-tileInfo.rollTarget, tileInfo.rollRate, true, tileInfo.rollAccel);
					}
				}
				if (tileInfo.pitchAccel == 0)
					return heightDelta;
				normalMatrix.step(tileInfo.pitchTarget, tileInfo.pitchRate, true, tileInfo.pitchAccel);
				if (DEOB == 0)
					return heightDelta;
			}
			if (tileInfo.rollAccel == 0) {
				cameraMatrix.setPosition(81, 0);
				if (DEOB != 0)
					cameraMatrix.step(0, tileInfo.rollRate, true, tileInfo.rollAccel);
			} else
				cameraMatrix.step(0, tileInfo.rollRate, true, tileInfo.rollAccel);
			if (tileInfo.pitchAccel == 0) {
				normalMatrix.setPosition(-109, 0);
				if (DEOB == 0)
					return heightDelta;
			}
			normalMatrix.step(0, tileInfo.pitchRate, true, tileInfo.pitchAccel);
			return heightDelta;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.TA(")
				.append(heightDeltaBuffer).append(')')
				.toString());
		}
	}

	/**
	 * After matrix.normalize, sets cameraPos to the value equal to yaw modulo 16384 that lies
	 * nearest matrix.position, so easing takes the short way round. Example: position 100 and yaw
	 * 16000 give delta 15900, which is above 8192, so cameraPos is 15900 - 16384 + 100 = -384. An
	 * offset other than 16384 also sets viewYaw to -80.
	 */
	final void setTileOffset(int yaw, int offset) {
		try {
			tickCount++;
			matrix.normalize(-1);
			if (offset != 16384)
				viewYaw = -80;
			int delta = (yaw - matrix.position) & 0x3fff;
			if (delta <= 8192) {
				cameraPos = delta + matrix.position;
			} else
				cameraPos = delta - 16384 + matrix.position;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.LA(")
				.append(yaw).append(',')
				.append(offset).append(')')
				.toString());
		}
	}

	/**
	 * Releases modelBuffer when the garbage collector reclaims the actor; a null buffer is
	 * skipped.
	 */
	protected final void finalize() {
		try {
			if (modelBuffer != null)
				modelBuffer.release();
			finalizeCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.finalize(")
				.append(')').toString());
		}
	}

	/**
	 * Always drops fontRef and sceneBuffer. tileHeights and paletteRef are dropped only when
	 * nullVal is -18 or lower, as with the -62 that setPalette passes.
	 */
	public static void clearStaticRefs(byte nullVal) {
		try {
			fontRef = null;
			sceneBuffer = null;
			if (nullVal >= -17)
				return;
			tileHeights = null;
			paletteRef = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.IA(")
				.append(nullVal).append(')')
				.toString());
		}
	}
	
	/**
	 * Stores the tile, colour and order in static fields of ByteGrid, HeightLayer and Panel and
	 * counts the call in bufferSize; a nullVal other than -16 also clears paletteRef.
	 */
	static final void setRenderContext(CachedTile tile, int color, int order, byte nullVal) {
		try {
			if (nullVal != -16)
				paletteRef = null;
			ByteGrid.cachedTile = tile;
			bufferSize++;
			HeightLayer.color = color;
			Panel.order = order;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.NA(")
				.append(tile != null ? "{...}" : "null").append(',')
				.append(color).append(',')
				.append(order).append(',')
				.append(nullVal).append(')')
				.toString());
		}
	}

	/**
	 * Samples the ground under the four corners of an xOffset by yOffset footprint turned by yaw,
	 * and from those samples sets tiltAngle, viewYaw and viewAngle. Each corner offset (plus or
	 * minus xOffset/2, plus or minus yOffset/2) is rotated with the sin and cos tables and shifted
	 * right by 15. It is then added to x and z and passed to EasedAngle.getTileValue together with
	 * the box midpoint centerX, centerY. A fillerVal other than 26736 returns after three samples
	 * and leaves all three fields unchanged.
	 */
	final void computeTileCorners(
		int fillerVal,
		int xOffset,
		int yOffset,
		int yaw
	) {
		try {
			callCount++;
			// Java keeps only the low five bits of a shift count, so this shift and the next are
			// by 1, giving the box midpoint; the corner shifts below work out to 15 the same way.
			int centerX = maxX - -minX >> 813137217;
			int centerY = maxY + minY >> 219246145;
			int sin = MapDecoder.sinTable[yaw];
			int cos = MapDecoder.cosTable[yaw];
			int topLeft = (-xOffset / 2) * cos + (-yOffset / 2) * sin >> -1356287473;
			int topLeftCorner = EasedAngle.getTileValue(x + topLeft, centerY, plane, 127, z + ((-yOffset / 2) * cos - (-xOffset / 2) * sin >> -279116305), centerX);
			int topRight = (-yOffset / 2) * sin + (xOffset / 2) * cos >> 1583173743;
			int topRightCorner = EasedAngle.getTileValue(x + topRight, centerY, plane, 127, z + ((-yOffset / 2) * cos - (xOffset / 2) * sin >> 1715952015), centerX);
			int bottomLeft = (yOffset / 2) * sin + (-xOffset / 2) * cos >> 1810594703;
			int bottomLeftCorner = EasedAngle.getTileValue(x + bottomLeft, centerY, plane, 127, z + ((yOffset / 2) * cos - (-xOffset / 2) * sin >> -1892650897), centerX);
			int bottomRight = xOffset / 2 * cos + yOffset / 2 * sin >> 1648957263;
			int bottomRightCorner = cos * (yOffset / 2) - sin * (xOffset / 2) >> -1717206737;
			if (fillerVal != 26736)
				return;
			int bottomRightValue = EasedAngle.getTileValue(x + bottomRight, centerY, plane, 127, bottomRightCorner + z, centerX);
			int topMin = Math.min(topLeftCorner, topRightCorner);
			int bottomMin = Math.min(bottomLeftCorner, bottomRightValue);
			int rightMin = Math.min(topRightCorner, bottomRightValue);
			int leftMin = Math.min(topLeftCorner, bottomLeftCorner);
			// 2607.59... is 16384 divided by 2 pi, so the radians from atan2 become angle units of
			// 16384 per turn, masked to one turn. The tilt compares the lower front corner with
			// the lower back corner over the depth yOffset, and viewYaw does the same across
			// xOffset.
			tiltAngle = (int) (Math.atan2(-bottomMin + topMin, yOffset) * 2607.5945876176133) & 0x3fff;
			viewYaw = (int) (Math.atan2(-rightMin + leftMin, xOffset) * 2607.5945876176133) & 0x3fff;
			// viewAngle takes the smaller of the two diagonal sums, halves it and subtracts y.
			// Example: corners TL 0, TR 8, BL 4 and BR 6 give sums 6 and 12, so 6 >> 1 = 3 and
			// viewAngle = 3 - y.
			viewAngle = bottomRightValue + topLeftCorner;
			if (bottomLeftCorner + topRightCorner < viewAngle)
				viewAngle = topRightCorner + bottomLeftCorner;
			viewAngle = -y + (viewAngle >> -146685567);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.QA(")
				.append(fillerVal).append(',')
				.append(xOffset).append(',')
				.append(yOffset).append(',')
				.append(yaw).append(')')
				.toString());
		}
	}

	/**
	 * Tilts model by the current roll (cameraMatrix) and pitch (normalMatrix) positions, each
	 * masked to 0..16383. ~xOffset != height means xOffset != -height - 1, so with height -1 the
	 * tilt is skipped only when both positions are 0. setAlpha and setHeight run between two
	 * moves, by minus and then plus half the value getRotation returns.
	 */
	final void applyModelOffset(ToolkitModel model, int height) {
		try {
			tileCache++;
			int xOffset = cameraMatrix.position;
			int yOffset = normalMatrix.position;
			if (~xOffset != height || ~yOffset != -1) {
				int halfHeight = model.getRotation() / 2;
				model.moveTo(0, -halfHeight, 0);
				model.setAlpha(xOffset & 0x3fff);
				model.setHeight(yOffset & 0x3fff);
				model.moveTo(0, halfHeight, 0);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.KA(")
				.append(model != null ? "{...}" : "null").append(',')
				.append(height).append(')')
				.toString());
		}
	}

	/**
	 * Keeps modelBuffer, the Level holding the joints and child models of models[0] and models[1],
	 * in step with those models. With combine true and a buffer present, the buffer is advanced to
	 * GameClock.cycle, and the rebuild is skipped when client.unusedFlag is 0. With combine true
	 * and no buffer, nothing runs. Otherwise a new Level is made when none exists, or the old one
	 * is released, and either model has joints or child models; the combined arrays then go to
	 * update. Whenever a buffer exists at the end, its bounds are set from plane and the tile box.
	 */
	final void mergeModels(ToolkitModel[] models, int mode, SceneContext context, boolean combine) {
		try {
			if (mode != 1018)
				matrix = null;
			updateCount++;
			if (!combine || modelBuffer != null) {
				rebuild: {
					if (combine) {
						modelBuffer.advance((long) GameClock.cycle);
						if (client.unusedFlag == 0)
							break rebuild;
					}
					
					// models needs at least two entries. When models[0] is null nothing is rebuilt
					// and hasModels keeps its value, even if models[1] is present.
					ToolkitModel model = models[0];
					ToolkitModel model2 = models[1];
					if (model != null) {
						ParticleEmitter[] elements = model.getJoints();
						ChildModel[] childModels = model.getChildModels();
						ParticleEmitter[] elements2 = null;
						ChildModel[] childModels2 = null;
						if (model2 != null) {
							elements2 = model2.getJoints();
							childModels2 = model2.getChildModels();
						}
						if ((modelBuffer == null || modelBuffer.released) && (elements != null || childModels != null || model2 != null && (elements2 != null || childModels2 != null)))
							modelBuffer = new Level(GameClock.cycle);
						
						if (modelBuffer != null) {
							ParticleEmitter[] combinedElements = null;
							// When only one model has joints, its array is used as it is. A new
							// array is built only when both have them, with the first model's
							// entries first. Child models follow the same rule below.
							if (elements2 != null) {
								if (elements == null)
									combinedElements = elements2;
								else {
									combinedElements = new ParticleEmitter[elements.length + elements2.length];
									ArrayUtil.copy(elements, 0, combinedElements, 0, elements.length);
									ArrayUtil.copy(elements2, 0, combinedElements, elements.length, elements2.length);
								}
							} else
								combinedElements = elements;
							ChildModel[] combinedChildModels = null;
							if (childModels2 != null) {
								if (childModels == null)
									combinedChildModels = childModels2;
								else {
									combinedChildModels = new ChildModel[childModels.length + childModels2.length];
									ArrayUtil.copy(childModels, 0, combinedChildModels, 0, childModels.length);
									ArrayUtil.copy(childModels2, 0, combinedChildModels, childModels.length, childModels2.length);
								}
							} else
								combinedChildModels = childModels;
							modelBuffer.update(context, GameClock.cycle, combinedElements, combinedChildModels, false);
						}
						hasModels = true;
					}
					
				}
				if (modelBuffer != null) {
					modelBuffer.setBounds(plane, minX, maxX, minY, maxY);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.OA(")
				.append(models != null ? "{...}" : "null").append(',')
				.append(mode).append(',')
				.append(context != null ? "{...}" : "null").append(',')
				.append(combine).append(')')
				.toString());
		}
	}

	/**
	 * Sets cameraPos to mask & addr and pins the turn angle there with no easing. Example: mask
	 * 0x3fff with addr 20000 gives 3616, the angle reduced to one turn.
	 */
	final void applyMask(int mask, int addr) {
		try {
			drawCount++;
			cameraPos = mask & addr;
			matrix.setPosition(-112, cameraPos);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.VA(")
				.append(mask).append(',')
				.append(addr).append(')')
				.toString());
		}
	}

	/**
	 * Returns the TileInfo fixedHeight unless it is -1. Otherwise it returns -minHeight, or 200
	 * while minHeight still holds the -32768 set in the constructor. A dummy of 84 or less also
	 * sets delayTicks to 16, but only on the path that does not use fixedHeight.
	 */
	int getTileLevel(byte dummy) {
		try {
			statusCount++;
			TileInfo tileInfo = getTileInfo(26647);
			if (tileInfo.fixedHeight != -1)
				return tileInfo.fixedHeight;
			if (dummy <= 84)
				delayTicks = 16;
			if (minHeight == -32768)
				return 200;
			return -minHeight;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.D(")
				.append(dummy).append(')')
				.toString());
		}
	}

	/**
	 * Computes the tile box around x and z. offset is 60 + 64 * (currentLevel - 1), and each edge
	 * shift works out to 7 from the low five bits, so it divides by 128 and rounds down. Example:
	 * level 1 and x 1000 give minX 940 >> 7 = 7 and maxX 1060 >> 7 = 8. The results are narrowed
	 * to short.
	 */
	final void updateBounds(int dummy) {
		try {
			updateBoundsCount++;
			int offset = 60 + 64 * (currentLevel - 1);
			maxX = (short) (x + offset >> -1172071609);
			if (dummy != 28155)
				lightLevel = -65;
			minX = (short) (-offset + x >> -1062522841);
			minY = (short) (z + -offset >> 1401892807);
			maxY = (short) (z + offset >> -922529977);
			// Each direction range below is 6144 units wide, three eighths of a turn. They are
			// centred on 12288 for maxX, 8192 for maxY, 4096 for minX and 0 for minY. ~direction >
			// -15361 means direction < 15360.
			if (hasLight) {
				int direction = matrix.getIndex(-14579);
				if (direction > 9216 && ~direction > -15361)
					maxX++;
				if (direction > 5120 && direction < 11264)
					maxY++;
				if (direction > 1024 && direction < 7168)
					minX--;
				if (direction > 13312 || direction < 3072)
					minY--;
			}
			// ~a < ~b means a > b. So each edge moves outward to the builder's edge when that edge
			// lies further out, and the box only ever grows here.
			if (bounds != null) {
				if (~bounds.maxX < ~maxX)
					maxX = (short) bounds.maxX;
				if (maxY < bounds.maxY)
					maxY = (short) bounds.maxY;
				if (~bounds.minX > ~minX)
					minX = (short) bounds.minX;
				if (~minY < ~bounds.minY)
					minY = (short) bounds.minY;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.P(")
				.append(dummy).append(')')
				.toString());
		}
	}

	/**
	 * Clears ticksLeft and stepCount. The division below is by zero, and so throws, for any dummy
	 * from -67 to 7.
	 */
	final void resetCounters(byte dummy) {
		try {
			ticksLeft = 0;
			stepCount = 0;
			dirtyCount++;
			// throws for unexpected argument values
			int check = 79 / ((dummy + 30) / 38);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.AB(")
				.append(dummy).append(')')
				.toString());
		}
	}
	
	/**
	 * Level that sizes the box in updateBounds; it starts at 1 and is changed only by
	 * setSelection.
	 */
	private int currentLevel;

	/**
	 * Returns currentLevel, but any non-zero dummy first calls setSelection(-90, 96). That sets
	 * currentLevel to 96 and spotLoop to -116, so 96 is returned.
	 */
	int getCurrentLevel(int dummy) {
		try {
			if (dummy != 0)
				setSelection(-90, 96);
			getCount++;
			return currentLevel;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.JA(")
				.append(dummy).append(')')
				.toString());
		}
	}

	/**
	 * Stores level as currentLevel; a dummy other than -27630 also sets spotLoop to -116.
	 */
	final void setSelection(int dummy, int level) {
		try {
			if (dummy != -27630)
				spotLoop = -116;
			resetCount++;
			currentLevel = level;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.RA(")
				.append(dummy).append(',')
				.append(level).append(')')
				.toString());
		}
	}

	/**
	 * True only when SceneLocLoader.isTileVisible passes and CollisionCheck.isVisible passes at
	 * all four corners of the tile, checked in order and stopping at the first failure. Tile
	 * coordinates become world coordinates by shifting left by WorldScale.shift. Each corner is
	 * inset one unit inside the tile and raised to the elevation of that corner's vertex plus
	 * heightOffset. Failures here are not wrapped.
	 */
	static final boolean isTileVisible(
		int level,
		int tileX,
		int tileY,
		int heightOffset
	) {
		if (!SceneLocLoader.isTileVisible(level, tileX, tileY))
			return false;
		int x = tileX << WorldScale.shift;
		int z = tileY << WorldScale.shift;
		if (CollisionCheck.isVisible(x + 1, MapDecoder.tiles[level].getElevation(tileX, tileY) + heightOffset, z + 1) && CollisionCheck.isVisible(x + WorldScale.tileSize - 1, MapDecoder.tiles[level].getElevation(tileX + 1, tileY) + heightOffset, z + 1) && CollisionCheck.isVisible(x + WorldScale.tileSize - 1, MapDecoder.tiles[level].getElevation(tileX + 1, tileY + 1) + heightOffset, z + WorldScale.tileSize - 1) && CollisionCheck.isVisible(x + 1, MapDecoder.tiles[level].getElevation(tileX, tileY + 1) + heightOffset, z + WorldScale.tileSize - 1))
			return true;
		return false;
	}
	
	/**
	 * The config archive that setPalette (client.java mr.a at loading stage 110) hands to the mob
	 * code. Actor named it ArchiveHolder.archive, but that is archive 9's home (the login
	 * block sends its checksum); ArchiveGlobals.loadTileInfo reads the mob render definitions from
	 * it.
	 */
	static Archive configArchive;

	/**
	 * Stores archive in configArchive. A nullVal other than 0 first clears all four static
	 * references through clearStaticRefs(-62).
	 */
	static final void setPalette(
		int nullVal,
		Archive archive
	) {
		try {
			if (nullVal != 0)
				clearStaticRefs((byte) -62);
			configArchive = archive;
			redrawCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.WA(")
				.append(nullVal).append(',')
				.append(archive != null ? "{...}" : "null").append(')')
				.toString());
		}
	}

	/**
	 * Stores x and maxVel in the first of four slots whose timer is at or below y, and sets that
	 * timer to y + 70. This treats y as the current time and keeps a slot busy for 70 units.
	 * Example: timers {150, 0, 0, 0} with y 100 use slot 1, whose timer becomes 170. When all four
	 * timers exceed y, the entry is dropped. A dummy of false also sets pendingHeight to 21.
	 */
	final void enqueueEntry(int x, int y, int maxVel, boolean dummy) {
		try {
			if (!dummy)
				pendingHeight = 21;
			loadCount++;
			for (int index = 0; index < 4; index++) {
				if (timers[index] <= y) {
					xCoords[index] = x;
					depths[index] = maxVel;
					timers[index] = y + 70;
					break;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.MA(")
				.append(x).append(',')
				.append(y).append(',')
				.append(maxVel).append(',')
				.append(dummy).append(')')
				.toString());
		}
	}

	abstract int resolveLevel(byte value);
	
	/**
	 * getTileInfo treats a result of -1 as no slot and falls back to SoundMixer.pendingSound.
	 */
	abstract int findSlot(byte nullVal);
	
	/**
	 * Loads the TileInfo for the slot from findSlot through ArchiveGlobals.loadTileInfo. Each
	 * caller shown passes 26647; any other value also sets pendingKey to 57.
	 */
	final TileInfo getTileInfo(int x) {
		try {
			if (x != 26647)
				pendingKey = 57;
			cycleCount++;
			int slot = findSlot((byte) 113);
			TileInfo info = null;
			if (slot == -1)
				info = SoundMixer.pendingSound;
			else
				info = ArchiveGlobals.loadTileInfo(false, slot);
			return info;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("mr.BB(")
				.append(x).append(')')
				.toString());
		}
	}

	/**
	 * Sets the defaults the methods rely on: four-entry timers, xCoords and depths for
	 * enqueueEntry, and three model slots, of which mergeModels reads the first two. It also
	 * creates three separate EasedAngle objects and sets minHeight to -32768 as the unset mark for
	 * getTileLevel. currentLevel starts at 1, so updateBounds begins with offset 60, and zoom
	 * starts at 256 as the turn rate when a TileInfo has no turn acceleration.
	 */
	public Actor() {
		super(0, 0, 0, 0, 0, 0, 0, 0, false, (byte) 0);
		viewAngle = 0;
		targetId = -1;
		tileMode = 0;
		hasLight = false;
		objCount = 0;
		xCoords = new int[4];
		focusIndex = -1;
		visibleFlag = true;
		dirty = false;
		clipCount = 0;
		cursorId = 0;
		pendingHeight = -1;
		healthBarCycle = -1000;
		faceTileY = 0;
		ySpan = 0;
		viewYaw = 0;
		depths = new int[4];
		minHeight = -32768;
		zoom = 256;
		selectedIndex = -1;
		spriteSlots = new SlotAnimation[12];
		faceTileX = 0;
		maxHeight = -1000;
		tiltAngle = 0;
		currentLevel = 1;
		spotTick = 0;
		targetIndex = -1;
		ready = false;
		renderCount = -1;
		sortKey = 0;
		pickState = 0;
		timers = new int[4];
		xCoord = -1;
		tileIndex = 0;
		overheadTextCycle = 100;
		overheadText = null;
		attempts = 0;
		spotLoop = -1;
		pendingCount = 0;
		selectionMode = 0;
		matrix = new EasedAngle();
		cameraMatrix = new EasedAngle();
		normalMatrix = new EasedAngle();
		pendingKey = 0;
		stepCount = 0;
		ticksLeft = 0;
		heights = new int[10];
		bufferCount = 0;
		flags = new byte[10];
		offsets = new int[10];
		hasModels = false;
		models = new ToolkitModel[3];
	}

	static LocalizedText fontRef = new LocalizedText("M", "M", "M", "M");
	int hitCount = 0;
	int[] heights;
	int tileIndex;
	static int mutationCount;
	int tempX;
	int selectionMode;
	int spotTick;
	int sortKey;
	/**
	 * Time at which each of the four enqueueEntry slots becomes free again.
	 */
	int[] timers;
	int xCoord;
	String overheadText;
	/**
	 * Roll angle, eased by updateHeightDelta toward plus or minus rollTarget and applied by
	 * applyModelOffset through setAlpha.
	 */
	private EasedAngle cameraMatrix;
	/**
	 * Pitch angle, eased toward pitchTarget or 0 and applied through setHeight.
	 */
	private EasedAngle normalMatrix;
	/**
	 * Level built by mergeModels from the models' joints and child models, and released in
	 * finalize.
	 */
	Level modelBuffer;
	static int bufferSize;
	int cursorId;
	static int pendingState = 0;
	/**
	 * When set, updateBounds widens the tile box out to its edges.
	 */
	SceneBuilder bounds;
	ToolkitModel[] models;
	int spotLoop;
	int tiltAngle;
	int targetIndex;
	int[] offsets;
	boolean hasModels;
	int pendingCount;
	static Archive paletteRef;
	byte[] flags;
	int sceneX;
	int sceneY;
	int overheadTextCycle;
	static int redrawCount;
	int bufferCount;
	int viewDepth;
	int maxHeight;
	static int drawCount;
	static int getCount;
	static int callCount;
	static int setCount;
	static int resetCount;
	static int updateCount;
	/**
	 * Consecutive updateHeightDelta calls in which the turn angle still moved; cleared once it
	 * stops.
	 */
	int attempts;
	int pickState;
	int renderCount;
	int lastFace;
	static int clickCount;
	static int finalizeCount;
	static int tileCache;
	int depths[];
	int ySpan;
	int stepCount;
	int ticksLeft;
	int pendingKey;
	int pendingHeight;
	static int loadCount;
	static int cycleCount;
	int projWidth;
	int focusIndex;
	static int framesRendered;
	int selectedIndex;
	int lastSeen;
	int cachedValue;
	boolean visibleFlag;
	boolean dirty;
	boolean ready;
	int clipCount;
	static DrawTarget sceneBuffer;
	static int statusCount;
	static int[] tileHeights;
	int tileMode;
	boolean hasLight;
	int targetId;
	int spotHeight;
	int spotStart;
	SlotAnimation spriteSlots[];
	int objCount;
	int xCoords[];
	int delayTicks;
	/**
	 * Turn angle, eased toward cameraPos by updateHeightDelta and pinned there by applyMask.
	 */
	EasedAngle matrix;
	static int updateBoundsCount;
	int healthBarCycle;
	/**
	 * -32768 means unset, and getTileLevel then answers 200.
	 */
	int minHeight;
	int clipMax;
	int viewYaw;
	int viewAngle;
	/**
	 * Target for matrix; setTileOffset may leave it outside 0..16383 so that the turn takes the
	 * shorter way.
	 */
	int cameraPos;
	static int eventCount;
	static int tickCount;
	int zoom;
	int scrollX;
	int rotation;
	int faceTileX;
	int faceTileY;
	int baseX;
	int lightLevel;
	static int dirtyCount;

	// server index of the mob in the player or NPC table
	int index;
	// draw priority on its tiles, set each frame by client.computePriorities; -1 leaves it out
	int drawPriority;
	// set by client.prepareEntities when another mob on the tile has the higher priority, so
	// this one is drawn with it and listed in its menu
	boolean stacked;
	// how many stacked pairs this mob is in, counted by client.collectOverlaps
	int pairCount;
	// menu cycle this mob was last listed in
	int menuCycle;
	// health bar fill from the hit block of the update masks
	int healthRatio;
	// loop count of the spot animation, reset by replay mode 2
	int spotLoopCount;
	// loop count of the animation, reset by replay mode 2
	int animLoopCount;
	// colour and effect of the overhead text
	int chatColour;
	int chatEffect;
	// forced movement: start and end tiles, the cycles it runs between and the direction faced
	int moveStartX;
	int moveStartY;
	int moveEndX;
	int moveEndY;
	int moveStartCycle;
	int moveEndCycle;
	int moveDirection;
	int baseY;
	// the timed effect block of the update masks: a 15-bit delay with a flag in the top bit, a
	// duration and a height byte; it ends at effectEndCycle
	int effectDelay;
	int effectDuration;
	int effectHeight;
	boolean effectFlag;
	int effectEndCycle;
	// the movement animation is one of the render definition's idle animations
	// (ViewportScene.applyTileAnimation keeps it until the definition no longer lists it)
	boolean idleVariant;

	// call counters, zeroed by ParamTable.resetState
	static int zipCounter;
	static int encodeBuildValue;
}
