/**
 * Static helpers that load interface groups from Widgets.archive into CachedTile arrays, build a
 * bit-field update for ClientVars.values, queue position updates, and step the projectile list
 * once per call. ensureLoaded reports readiness and can be called again until it returns true,
 * because each call fetches only the entries still missing. updateSprites retargets, advances and
 * adds live projectiles, and unlinks and disposes the rest.
 */
final class Library3D extends Node {

	int[] indices;
	int[] lengths;
	int[] offsets;
	int cursor;
	byte[][][] tileData;
	DataEntry[] modelGroups;
	DataEntry[] modelCache;

	static int callCountC;
	static int callCountA;
	static int callCountD;
	static int callCountEnsure;

	static LocalizedText loadingStatus = new LocalizedText("Starting 3d Library", "Starte 3D-Softwarebibliothek.", "Démarrage de la librairie 3D", "Iniciando biblioteca 3D");
	static boolean enabled = true;

	int instanceSlot;

	/**
	 * Returns true when the slot is already marked loaded, and false while the archive group is
	 * not ready. expectedRef equals ~chunkCount exactly when chunkCount is -expectedRef - 1, so -1
	 * marks an empty group loaded without allocating anything. Otherwise each missing entry that
	 * has data is decoded into a new CachedTile. Entries with no data stay null, yet the slot is
	 * still marked loaded at the end.
	 */
	static final boolean ensureLoaded(int expectedRef, int dataSlot) {
		int unusedFlag = client.unusedFlag;
		try {
			callCountEnsure++;
			
			if (Widgets.loaded[dataSlot]) {
				return true;
			}
			
			if (!Widgets.archive.isGroupReady(dataSlot, (byte) 110)) {
				return false;
			}
			
			int chunkCount = Widgets.archive.getEntrySize(dataSlot, (byte) -41);
			if (expectedRef == ~chunkCount) {
				Widgets.loaded[dataSlot] = true;
				return true;
			}
			
			if (Widgets.groups[dataSlot] == null) {
				Widgets.groups[dataSlot] = new CachedTile[chunkCount];
			}
			
			int chunkIndex = 0;
			boolean checkBounds = unusedFlag == 0;
			
			while (true) {
				if (checkBounds) {
					if (chunkIndex >= chunkCount) {
						Widgets.loaded[dataSlot] = true;
						return true;
					}
					checkBounds = false;
					continue;
				}
				
				if (Widgets.groups[dataSlot][chunkIndex] == null) {
					byte[] rawData = Widgets.archive.getFile(dataSlot, -20334, chunkIndex);
					if (rawData != null) {
						CachedTile tile = Widgets.groups[dataSlot][chunkIndex] = new CachedTile();
						// The shift count masks to 16, so slot 5, entry 3 gets id 327683.
						tile.id = chunkIndex + (dataSlot << -506244496);
						// Data must start with -1; any other first byte throws, and the catch
						// rewraps it.
						if (rawData[0] == -1) {
							tile.decode(new ByteStream(rawData), 1031);
							if (unusedFlag != 0) {
								throw new IllegalStateException("if1");
							}
						} else {
							throw new IllegalStateException("if1");
						}
					}
				}
				
				chunkIndex++;
				checkBounds = true;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "it.E(" + expectedRef + ',' + dataSlot + ')');
		}
	}

	/**
	 * Builds the word that results from writing index into bits lowBit through highBit of
	 * ClientVars.values[baseIndex], then hands it to MapLoader.touchCacheEntry. Values below 0 or
	 * above the field's mask become 0. With lowBit 4 and mask 7, index 5 becomes 0x50 under mask
	 * 0x70, and a stored 0x1234 keeps 0x1204, giving 0x1254.
	 */
	static final void setPaletteColor(int index, byte priority, int configEntryId) {
		try {
			callCountA++;
			BitFieldDefinition definition = BitFieldDefinition.loadDefinition((byte) -107, configEntryId);
			int currentValue = definition.baseIndex;
			int shift = definition.lowBit;
			int modulo = -119 % ((priority - -65) / 48);
			int fieldMax = definition.highBit;
			int maxValue = BitMasks.masks[fieldMax - shift];
			if (index < 0 || ~index < ~maxValue) {
				index = 0;
			}
			int mask = maxValue << shift;
			index <<= shift;
			index &= mask;
			int clearedValue = ~mask & ClientVars.values[currentValue];
			index |= clearedValue;
			MapLoader.touchCacheEntry(index, (byte) -88, currentValue);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "it.A(" + index + ',' + priority + ',' + configEntryId + ')');
		}
	}

	/**
	 * true leaves loadingStatus untouched; false drops it.
	 */
	public static void reset(boolean force) {
		try {
			if (force) {
				return;
			}
			loadingStatus = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "it.B(" + force + ')');
		}
	}

	/**
	 * Queues an update created from 15 and 0, with x as primary and z as secondary.
	 */
	static final void setPosition(int x, int y, int z) {
		try {
			int unused = 126 / ((y - 21) / 55);
			callCountC++;
			QueuedUpdate sprite = QueuedUpdate.create(15, (byte) 84, 0);
			sprite.init(false);
			sprite.secondary = z;
			sprite.primary = x;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "it.C(" + x + ',' + y + ',' + z + ')');
		}
	}

	/**
	 * Visits each entry of ProjectileList.entries once. A projectile stays while it is on
	 * HeightLayer.plane and GameClock.cycle is at most its rotation; otherwise it is unlinked and
	 * disposed. A kept projectile is advanced by FrameTimer.elapsed and added through
	 * TileUtil.addObject only once the cycle has reached extentW.
	 */
	static final void updateSprites(int dummy) {
		int unusedFlag = client.unusedFlag;
		try {
			callCountD++;
			MapBounds mapEntry = (MapBounds) ProjectileList.entries.advanceFirst((byte) 61);
			boolean first = unusedFlag == 0;
			
			while (true) {
				if (first) {
					if (mapEntry == null) {
						break;
					}
					first = false;
					continue;
				}
				
				Projectile sprite = mapEntry.projectile;
				if (sprite.plane == HeightLayer.plane && ~GameClock.cycle >= ~sprite.rotation) {
					if (~GameClock.cycle <= ~sprite.extentW) {
						// A positive scaleZ aims at tileCache[scaleZ - 1], and a negative scaleZ
						// aims at player -scaleZ - 1, so -5 gives index 4. Targets outside the
						// map's 128-unit tile bounds are ignored, and the aim height is the ground
						// height minus scaleJ.
						if (~sprite.scaleZ < -1) {
							GroundItem tile = CachedTile.tileCache[-1 + sprite.scaleZ];
							if (tile != null && tile.x >= 0 && tile.x < MapBounds.sizeX * 128 && ~tile.z <= -1 && 128 * MapBounds.sizeY > tile.z) {
								sprite.setTarget(tile.z, GameUtils.getTileHeight(sprite.plane, 0, tile.z, tile.x) + -sprite.scaleJ, tile.x, (byte) 84, GameClock.cycle);
							}
						}
						
						if (sprite.scaleZ < 0) {
							int index = -sprite.scaleZ - 1;
							GroundItem object;
							// The local player's entry is read from SceneHelper.activeScene
							// instead of from the players array.
							if (~index == ~PlayerList.localIndex) {
								object = SceneHelper.activeScene;
								if (unusedFlag != 0) {
									object = PlayerList.players[index];
								}
							} else {
								object = PlayerList.players[index];
							}
							if (object != null && ~object.x <= -1 && ~(MapBounds.sizeX * 128) < ~object.x && ~object.z <= -1 && ~object.z > ~(MapBounds.sizeY * 128)) {
								sprite.setTarget(object.z, GameUtils.getTileHeight(sprite.plane, 0, object.z, object.x) + -sprite.scaleJ, object.x, (byte) 84, GameClock.cycle);
							}
						}
						sprite.advance(FrameTimer.elapsed, 0);
						TileUtil.addObject(sprite, true);
						if (unusedFlag != 0) {
							mapEntry.unlink((byte) -50);
							sprite.dispose(-1);
						}
					}
				} else {
					mapEntry.unlink((byte) -50);
					sprite.dispose(-1);
				}
				mapEntry = (MapBounds) ProjectileList.entries.nextCursor(124);
				first = true;
			}
			
			// A value of -119 or above leads to reset(true), which does nothing.
			if (dummy >= -119) {
				reset(true);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "it.D(" + dummy + ')');
		}
	}

	public Library3D() {
	}
}
