/**
 * Holds eight fixed-point coefficients that drawTransformed scales by two camera values and passes
 * to ClanMessages.drawClipped. It also carries static helpers. drawTiles walks the map chunk grid
 * and feeds each chunk's matching region buffer to LoginConnector.decodeSpawns. loadSprite
 * memoizes ConfigReader objects from the config archive, and the other helpers queue updates or
 * prune caches. update and prepare reach drawTiles and loadSprite only on unexpected check values,
 * and drawTransformed reaches loadSprite when flag is false. Every method rewraps a
 * RuntimeException with its arguments through PacketBuffer.wrapError.
 */
final class BezierShape extends Drawable {

	private int scaleX;
	private int scaleZ;
	private int offsetX;
	private int offsetZ;
	private int offsetY;
	private int heightScale;
	private int widthScale;
	private int depthScale;
	/**
	 * Set to null by clearCaches, and only when its check is 5784.
	 */
	static ClientActions friendUpdatePacket = new ClientActions(20, -1);
	static int unusedZ;

	/**
	 * Starts at 64; flushBuffers overwrites it with -72 whenever its check is not 64.
	 */
	static int brightness = 64;

	/**
	 * Each counter is bumped on entry by one method: H by update, B by drawTiles, E by loadSprite,
	 * A by flushBuffers, D by drawTransformed, G by prepare and C by createSprite.
	 */
	static int callCountH;
	static int callCountB;
	static int callCountE;
	static int callCountA;
	static int callCountD;
	static int callCountG;
	static int callCountC;

	/**
	 * Only a check other than 307 does any work, running drawTiles over the underwater buffers
	 * from level -66; value and extra appear only in the wrapped error text.
	 */
	final void update(int value, int check, int extra) {
		try {
			callCountH++;
			if (check != 307) {
				drawTiles(true, -66);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "j.H(" + value + ',' + check + ',' + extra + ')');
		}
	}

	/**
	 * With skipCheck false and client.unusedFlag zero, reads MapBuilder.locBuffers for levels from
	 * startY up to 3. With skipCheck true, it reads the underwater buffers for levels below 1 and
	 * handles only chunks whose encoded plane is 0. For each level, Sound.update runs once, then
	 * every chunk column and row of MapBuilder.chunks is scanned, skipping entries of -1.
	 */
	static final void drawTiles(boolean skipCheck, int startY) {
		int unusedFlag = client.unusedFlag;
		try {
			callCountB++;

			byte[][] selectedTiles = null;
			int maxY;
			if (!skipCheck) {
				selectedTiles = MapBuilder.locBuffers;
				maxY = 4;
				if (unusedFlag != 0) {
					selectedTiles = MapBuilder.underwaterLocBuffers;
					maxY = 1;
				}
			} else {
				selectedTiles = MapBuilder.underwaterLocBuffers;
				maxY = 1;
			}

			int level = startY;
			boolean checkLevel = unusedFlag == 0;

			while (true) {
				if (!checkLevel) {
					Sound.update((byte) -78);

					int z = 0;
					boolean checkZ = unusedFlag == 0;

					while (true) {
						if (checkZ) {
							// The shift masks to 3, so z walks MapBuilder.mapWidth/8 chunk columns;
							// rowIndex likewise walks MapBuilder.mapHeight/8.
							if (~z <= ~(MapBuilder.mapWidth >> 1928513667)) {
								break;
							}
							checkZ = false;
							continue;
						}

						int rowIndex = 0;
						boolean checkRow = unusedFlag == 0;

						while (true) {
							if (checkRow) {
								if (~rowIndex <= ~(MapBuilder.mapHeight >> -980345085)) {
									z++;
									checkZ = true;
									break;
								}
								checkRow = false;
								continue;
							}

							int encodedData = MapBuilder.chunks[level][z][rowIndex];
							if (encodedData != -1) {
								// Shift counts are taken mod 32, so plane comes from bits 24-25,
								// rotation from bits 1-2, source x from bits 14-23 and source y
								// from bits 3-13.
								int plane = 3 & (encodedData >> -1630667496);
								if (!skipCheck || plane == 0) {
									int rotation = 3 & (encodedData >> -875518079);
									int subTileX = 0x3ff & (encodedData >> 1825531406);
									int subTileY = 2047 & (encodedData >> 91686915);
									// region ids hold the chunk x in the high byte and the chunk y in the low byte
									int subTileKey = subTileY / 8 + (subTileX / 8 << 1953053928);

									// Linear search over regionIds for a loaded buffer. For source
									// x 402 and y 410 the key is (50 << 8) + 51 = 12851, and the
									// offsets passed below are (402 & 7) * 8 = 16 and (410 & 7) *
									// 8 = 16.
									int tileIndex = 0;
									boolean checkTile = unusedFlag == 0;

									while (true) {
										if (checkTile) {
											if (tileIndex >= MapBuilder.regionIds.length) {
												break;
											}
											checkTile = false;
										} else {
											if (~subTileKey == ~MapBuilder.regionIds[tileIndex] && selectedTiles[tileIndex] != null) {
												byte[] data = selectedTiles[tileIndex];
												// The destination origin is z * 8 by rowIndex * 8 on
												// this level; the source offset inside the region is
												// the low three bits of each source coordinate times
												// 8.
												LoginConnector.decodeSpawns(rotation, (subTileY & 7) * 8, plane, level, skipCheck, z * 8, data, (subTileX & 7) * 8, ControlCharsTable.maps, StateManager.cachedModel, rowIndex * 8, (byte) 26);

												// Only the first matching region is decoded; the
												// search for this chunk stops there.
												if (unusedFlag == 0) {
													break;
												}
											}

											tileIndex++;
											checkTile = true;
										}
									}
								}
							}

							rowIndex++;
							checkRow = true;
						}
					}
					level++;
				}
				if (level >= maxY) {
					break;
				}
				checkLevel = false;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "j.B(" + skipCheck + ',' + startY + ')');
		}
	}

	/**
	 * Creates a QueuedUpdate from 9 and width, initialises it with false, then stores x as primary
	 * and offset as secondary.
	 */
	static final void createSprite(int x, int z, int width, int offset) {
		try {
			int unused = 17 % ((-12 - z) / 48);
			callCountC++;
			QueuedUpdate sprite = QueuedUpdate.create(9, (byte) 114, width);
			sprite.init(false);
			sprite.secondary = offset;
			sprite.primary = x;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "j.C(" + x + ',' + z + ',' + width + ',' + offset + ')');
		}
	}

	/**
	 * Fields are filled by position, not by matching names: debugType becomes depthScale,
	 * debugComponent becomes scaleX, debugY becomes offsetY, debugWidth becomes offsetX, debugX
	 * becomes scaleZ, debugZ becomes offsetZ, debugHeight becomes widthScale and debugScaleZ
	 * becomes heightScale. The last two go to Drawable along with -1.
	 */
	BezierShape(int debugType, int debugComponent, int debugY, int debugWidth, int debugX, int debugZ, int debugHeight, int debugScaleZ, int debugScaleX, int debugScaleY) {
		super(-1, debugScaleX, debugScaleY);
		try {
			this.depthScale = debugType;
			this.offsetX = debugWidth;
			this.offsetZ = debugZ;
			this.scaleZ = debugX;
			this.offsetY = debugY;
			this.widthScale = debugHeight;
			this.heightScale = debugScaleZ;
			this.scaleX = debugComponent;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "j.<init>(" + debugType + ',' + debugComponent + ',' + debugY + ',' + debugWidth + ',' + debugX + ',' + debugZ + ',' + debugHeight + ',' + debugScaleZ + ',' + debugScaleX + ',' + debugScaleY + ')');
		}
	}

	/**
	 * Any check above -67 loads config -54 through loadSprite, which also clears
	 * MouseWheel.instance because -80 is not 36; the returned reader is discarded.
	 */
	final void prepare(byte check, int value, int extra) {
		try {
			if (check > -67) {
				loadSprite(-54, (byte) -80);
			}
			callCountG++;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "j.G(" + check + ',' + value + ',' + extra + ')');
		}
	}

	/**
	 * Prunes the two caches that Actor.resetCaches clears and LoginController.refreshAll
	 * releases, each under its own lock; any check other than 64 also sets brightness to -72.
	 */
	static final void flushBuffers(int check, int value) {
		try {
			callCountA++;
			synchronized (LayerRenderer.objectCache) {
				LayerRenderer.objectCache.flushEntries(3, value);
			}
			synchronized (SharedState.pendingBuffer) {
				SharedState.pendingBuffer.flushEntries(3, value);
				if (check != 64) {
					brightness = -72;
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "j.A(" + check + ',' + value + ')');
		}
	}

	/**
	 * Each coefficient is multiplied by one camera value and shifted right by 12 (every shift
	 * count masks to 12), so the coefficients act as fixed point over 4096: depthScale 2048 with
	 * cameraZ 300 gives 150. depthScale, offsetY, scaleZ and widthScale use cameraZ; scaleX,
	 * offsetX, offsetZ and heightScale use cameraX. Each product must fit in an int before the
	 * shift.
	 */
	final void drawTransformed(int cameraX, boolean flag, int cameraZ) {
		try {
			callCountD++;
			int rotatedWidth = this.depthScale * cameraZ >> 564004332;
			int rotatedHeight = this.scaleX * cameraX >> 632584716;
			int rotatedDepth = cameraZ * this.offsetY >> 1969320460;
			int rotatedScaleW = this.offsetX * cameraX >> -1491147572;
			// A false flag first loads config -48 through loadSprite, which also clears
			// MouseWheel.instance.
			if (!flag) {
				loadSprite(-48, (byte) 24);
			}
			int rotatedOffsetX = cameraZ * this.scaleZ >> -1419107892;
			int rotatedOffsetZ = this.offsetZ * cameraX >> -720625236;
			int rotatedOffsetY = this.widthScale * cameraZ >> -502664564;
			int rotatedScaleZ = cameraX * this.heightScale >> -1268275764;
			// Passes the inherited colour, the eight scaled values and the fixed 14088 to the
			// clipped draw.
			ClanMessages.drawClipped(colour, rotatedOffsetX, rotatedOffsetY, rotatedWidth, rotatedOffsetZ, 14088, rotatedScaleZ, rotatedScaleW, rotatedDepth, rotatedHeight);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "j.D(" + cameraX + ',' + flag + ',' + cameraZ + ')');
		}
	}

	/**
	 * MouseWheel.instance is always dropped; friendUpdatePacket only when check is 5784.
	 */
	public static void clearCaches(int check) {
		try {
			MouseWheel.instance = null;
			if (check != 5784) {
				return;
			}
			friendUpdatePacket = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "j.F(" + check + ')');
		}
	}

	/**
	 * Memoizes ConfigReader objects by iValue. A cache hit returns at once. On a miss, entry
	 * iValue of group 29 in the config archive is decoded into a new reader. The reader is cached
	 * even when that file is missing, and in that case it stays undecoded, so a later call can
	 * take it from the cache instead of rereading.
	 */
	static final ConfigReader loadSprite(int iValue, byte tValue) {
		try {
			callCountE++;
			// Any tValue other than 36 also drops MouseWheel.instance.
			if (tValue != 36) {
				MouseWheel.instance = null;
			}

			long identifier = iValue;
			// tValue - 36 is the second lookup argument, so tValue 36 passes 0; the insert below
			// uses tValue ^ 164, which gives 128 for 36.
			ConfigReader cachedReader = (ConfigReader) ConfigReader.cache.getObject(identifier, tValue - 36);
			if (cachedReader != null) {
				return cachedReader;
			}

			byte[] rawData = BlurEffect.configArchive.getFile(29, -20334, iValue);
			ConfigReader newReader = new ConfigReader();
			if (rawData != null) {
				newReader.readValues(126, iValue, new ByteStream(rawData));
			}
			ConfigReader.cache.insertAt(tValue ^ 164, iValue, newReader);
			return newReader;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "j.E(" + iValue + ',' + tValue + ')');
		}
	}
}
