/**
 * Holds tile visibility tests, a per-row shade map, entity update decoding and typed location
 * placement. The instance's scale defaults to 4096, which is 1.0 against the >> 12 in
 * getMonoRow (texture operation 35, whose setting readConfig reads).
 */
final class SceneLocLoader extends AudioEffect {
	
	static int tickCount;
	/**
	 * Incremented on every getMonoRow call, before the argument check, so calls that return null
	 * are counted too.
	 */
	static int shadeCount;
	/**
	 * Incremented on each placeLocation entry, including calls that return before anything is
	 * built.
	 */
	static int placeCount;
	/**
	 * Incremented once each time readLocUpdates walks the whole pending list; a wrong argument or
	 * a thrown error leaves it unchanged.
	 */
	static int loadCount;
	// The right-click menu box: x (auxCountB), y, width (lastValue) and height. CachedFile.refreshItems
	// sizes it, InputHandler.drawOverlay draws it.
	static int auxCountB;
	static int menuY;
	static int lastValue;
	static int menuHeight;
	/**
	 * Incremented on each scaleValue call.
	 */
	static int scaleCount;
	/**
	 * Incremented after the cache clear in flushPending.
	 */
	static int resetCount;
	/**
	 * readConfig overwrites this with an unsigned 16-bit value, so it can range from 0 to 65535,
	 * which is 0.0 to just under 16.0 against the >> 12.
	 */
	private int scale = 4096;
	static int pendingCount;
	/**
	 * Incremented on each readConfig call, whatever setting index it is given.
	 */
	static int readCount;
	static int sentinel = 0;
	static int cycleCount;
	static int auxCountA;

	/**
	 * Caches one answer per tile per visibility cycle. The stored value is +cycle when the tile
	 * was judged visible and -cycle when it was not, so any other stored value, such as one left
	 * from an earlier cycle, forces a fresh test. A tile counts as visible only if all four
	 * corners pass CollisionCheck.isVisible, each corner pulled one unit inside the tile and
	 * lifted to the terrain elevation at that corner.
	 */
	static final boolean isTileVisible(int plane, int x, int y) {
		int h = client.tileVisibility[plane][x][y];
		if (h == -TextInputHandler.visibilityCycle) {
			return false;
		}
		if (h == TextInputHandler.visibilityCycle) {
			return true;
		}
		// Tile coordinates become world units through the WorldScale shift; adding tileSize - 1
		// then reaches the far edge of the same tile.
		int worldX = x << WorldScale.shift;
		int worldY = y << WorldScale.shift;
		// The corners are tested south-west, south-east, north-east, then north-west, and && stops
		// at the first failure. The far corners take their elevation from the neighbouring grid
		// point at x + 1 or y + 1.
		if (CollisionCheck.isVisible(worldX + 1, MapDecoder.tiles[plane].getElevation(x, y), worldY + 1) && CollisionCheck.isVisible(worldX + WorldScale.tileSize - 1, MapDecoder.tiles[plane].getElevation(x + 1, y), worldY + 1)
				&& CollisionCheck.isVisible(worldX + WorldScale.tileSize - 1, MapDecoder.tiles[plane].getElevation(x + 1, y + 1), worldY + WorldScale.tileSize - 1)
				&& CollisionCheck.isVisible(worldX + 1, MapDecoder.tiles[plane].getElevation(x, y + 1), worldY + WorldScale.tileSize - 1)) {
			client.tileVisibility[plane][x][y] = TextInputHandler.visibilityCycle;
			return true;
		}
		client.tileVisibility[plane][x][y] = -TextInputHandler.visibilityCycle;
		return false;
	}

	/**
	 * Builds one output row of a shade map from channel 0 of the input. For each column it takes
	 * the difference between the rows above and below and the difference between the neighbouring
	 * columns, scales both by scale, and turns the gradient length into a darkening value. The row
	 * comes from monoCache and is refilled only when the cache reports changed; otherwise the
	 * cached row is returned untouched. Only i == 1 yields a row; any other value returns null
	 * after the cache lookup.
	 */
	final int[] getMonoRow(int i, int row) {
		int flow = client.unusedFlag;
		try {
			shadeCount++;
			int[] out = monoCache.getRow(30963, row);
			if (i != 1) {
				return null;
			}
			if (monoCache.changed) {
				// Neighbour rows wrap through heightMask, so row 0 reads the last row as its upper
				// neighbour; row - -1 is row + 1.
				int[] above = getInputRow(0, row - 1 & AudioEffect.heightMask, -2);
				int[] current = getInputRow(0, row, -2);
				int[] below = getInputRow(0, row - -1 & AudioEffect.heightMask, -2);
				int col = 0;
				// the client's flow flag decides whether the loop starts with the bound check or the body
				int state;
				if (flow != 0) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						if (AudioEffect.width <= col) {
							return out;
						}
						state = 0;
					} else {
						int dy = scale * (below[col] - above[col]);
						// Column neighbours wrap the same way through widthMask. Multiplication
						// binds tighter than >>, and Java keeps only the low five bits of an int
						// shift count, so this and the next three large shift constants are all
						// shifts by 12, which divide out the 4096 fixed-point scale.
						int dx = scale * (-current[AudioEffect.widthMask & -1 + col] + current[AudioEffect.widthMask & col + 1]) >> 1008646796;
						int dyScaled = dy >> 224425036;
						// Computes 4096 × sqrt(1 + dx² + dy²) in fixed point, the length of the
						// normal (-dx, -dy, 1). Flat input gives dx = dy = 0 and length 4096. With
						// scale 4096 and a rise of 4096 between the rows above and below, dyScaled
						// is 4096, the sum is 8192, the root is about 1.414 and length is 5792.
						int length = (int) (4096.0 * Math.sqrt((4096 + (dyScaled * dyScaled >> 1732273580) + (dx * dx >> -316709620)) / 4096.0F));
						// 16777216 is 4096 squared, so this is 4096 minus 4096/length in fixed
						// point. Flat input gives 4096 - 4096 = 0, and the slope example gives
						// 4096 - 2896 = 1200, so steeper slopes give larger values. The zero test
						// only keeps the division defined.
						out[col] = -(length != 0 ? 16777216 / length : 0) + 4096;
						col++;
						state = 1;
					}
				}
			}
			return out;
		} catch (RuntimeException runtimeexception) {
			// Any runtime failure is rethrown through PacketBuffer.wrapError, labelled with the
			// method tag and its arguments; the other methods do the same, showing object
			// arguments only as {...} or null.
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("h.L(").append(i).append(',').append(row).append(')').toString());
		}
	}

	/**
	 * Applies a block of entity updates from Connection.inBuffer. For each index listed in
	 * PendingUpdates it looks up the entity in CachedTile.tileCache, reads a flag mask, then reads
	 * one data block per set flag. The blocks are read in a fixed order (0x400, 0x8, 0x1, 0x2,
	 * 0x20, 0x80, 0x200, 0x100, 0x10, 0x4) with no length prefix, so adding, dropping or
	 * reordering a block shifts every later read in the buffer. Only the argument 5283 does any
	 * work.
	 */
	static final void readLocUpdates(int i) {
		int flow = client.unusedFlag;
		try {
			if (i != 5283) {
				return;
			}
			int index = 0;
			int state;
			// As in getMonoRow, state 1 means the bound check runs next and state 0 means the body
			// runs next.
			if (flow != 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state != 0) {
					if (PendingUpdates.count <= index) {
						loadCount++;
						return;
					}
					state = 0;
				} else {
					int entityIndex = PendingUpdates.indices[index];
					// tileCache must hold an entity at every listed index, because lwn is
					// dereferenced without a check in each block below.
					PlayerEntity lwn = CachedTile.tileCache[entityIndex];
					int mask = Connection.inBuffer.readUnsignedByte(255);
					if ((mask & 0x40) != 0) {
						// Flag 0x40 extends the mask with a second byte. The shift count reduces
						// to 8, so that byte fills bits 8 to 15, and flags 0x100, 0x200 and 0x400
						// can appear only through this extension. Example: bytes 0x41 then 0x04
						// give mask 0x441, which selects the 0x1 and 0x400 blocks.
						mask += Connection.inBuffer.readUnsignedByte(255) << -492256184;
					}
					if ((0x400 & mask) != 0) {
						// A count byte is followed by count triples of (id, first, second). ~entry
						// <= ~count is entry >= count, so with the flow flag clear a count of 0
						// passes three empty arrays to updateSlots.
						int count = Connection.inBuffer.readUnsignedByteSub(0);
						int[] ids = new int[count];
						int[] firstValues = new int[count];
						int[] secondValues = new int[count];
						int entry = 0;
						int entryState;
						if (flow != 0) {
							entryState = 0;
						} else {
							entryState = 1;
						}
						while (true) {
							if (entryState != 0) {
								if (~entry <= ~count) {
									WidgetLayer.updateSlots((byte) 112, secondValues, ids, firstValues, lwn);
									break;
								}
								entryState = 0;
							} else {
								int overrideId = Connection.inBuffer.readUnsignedShort(-119);
								// ~v == -65536 is v == 65535, the all-ones unsigned short, which
								// is mapped to -1; the same mapping recurs for targetIndex, the
								// animation and the graphic.
								if (~overrideId == -65536) {
									overrideId = -1;
								}
								ids[entry] = overrideId;
								firstValues[entry] = Connection.inBuffer.readUnsignedShortLE((byte) 107);
								secondValues[entry] = Connection.inBuffer.readUnsignedShortAdd(-108);
								entry++;
								entryState = 1;
							}
						}
					}
					// ~(mask & f) != -1 is the same test as (mask & f) != 0; this form recurs
					// through the rest of the method.
					if (~(mask & 0x8) != -1) {
						lwn.targetIndex = Connection.inBuffer.readUnsignedShortAdd(-128);
						if (lwn.targetIndex == 65535) {
							lwn.targetIndex = -1;
						}
					}
					if (~(0x1 & mask) != -1) {
						// If the current definition reports effects, the entity is removed from
						// SoundEmitter before the definition is replaced. After the swap, the new
						// definition is checked again, and if it has effects a new effect is
						// queued using heights[0] and offsets[0].
						if (lwn.definition.hasEffects(i - 5204)) {
							SoundEmitter.removeNpc((byte) 113, lwn);
						}
						lwn.setDefinition(NpcDefinitions.get(Connection.inBuffer.readUnsignedShortAddLE(-32), (byte) 61), 0);
						lwn.setSelection(i ^ 0xffff80b1, lwn.definition.op12Value);
						// The shift count reduces to 3, so zoom is op103Value × 8.
						lwn.zoom = lwn.definition.op103Value << -616137053;
						if (lwn.definition.hasEffects(119)) {
							SceneHelper.queueEffect(0, null, lwn.plane, null, lwn.heights[0], lwn.offsets[0], (byte) 94, lwn);
						}
					}
					if (~(mask & 0x2) != -1) {
						lwn.overheadText = Connection.inBuffer.readString(i - 5160);
						// The overhead text is given a 100-cycle timer.
						lwn.overheadTextCycle = 100;
					}
					if (~(mask & 0x20) != -1) {
						int damage = Connection.inBuffer.readUnsignedByteNeg(true);
						int hitType = Connection.inBuffer.readUnsignedByteAdd((byte) -21);
						// A primary hit queues damage and type at the current cycle and keeps the
						// health bar up until 300 cycles from now; a third byte after them sets
						// healthRatio. Flag 0x80 below reads a second hit with the same layout
						// minus the ratio and leaves the bar timer alone.
						lwn.enqueueEntry(damage, GameClock.cycle, hitType, true);
						lwn.healthBarCycle = GameClock.cycle + 300;
						lwn.healthRatio = Connection.inBuffer.readUnsignedByteAdd((byte) -21);
					}
					if ((mask & 0x80) != 0) {
						int damage = Connection.inBuffer.readUnsignedByteNeg(true);
						int hitType = Connection.inBuffer.readUnsignedByteAdd((byte) -21);
						lwn.enqueueEntry(damage, GameClock.cycle, hitType, true);
					}
					if ((mask & 0x200) != 0) {
						lwn.faceTileX = Connection.inBuffer.readUnsignedShort(-79);
						lwn.faceTileY = Connection.inBuffer.readUnsignedShortAdd(-97);
					}
					if (~(mask & 0x100) != -1) {
						int effect = Connection.inBuffer.readUnsignedShort(-110);
						lwn.effectDuration = Connection.inBuffer.readUnsignedByteSub(i ^ 0x14a3);
						lwn.effectHeight = Connection.inBuffer.readUnsignedByteSub(0);
						// The 16-bit value packs a flag in bit 15 and a delay in the low 15 bits,
						// and the end cycle is now + delay + duration. Example: 0x8005 with a
						// duration byte of 10 gives effectFlag true, effectDelay 5 and
						// effectEndCycle cycle + 15.
						lwn.effectFlag = (effect & 0x8000) != 0;
						lwn.effectDelay = 0x7fff & effect;
						lwn.effectEndCycle = GameClock.cycle - -lwn.effectDelay + lwn.effectDuration;
					}
					if ((0x10 & mask) != 0) {
						int animation = Connection.inBuffer.readUnsignedShortLE(-26);
						// timing packs two halves. The high 16 bits become spotHeight, since the
						// later shift reduces to 16, and the low 16 bits are a delay added to the
						// current cycle to give spotStart.
						int timing = Connection.inBuffer.readInt(30);
						if (animation == 65535) {
							animation = -1;
						}
						// replace starts true and the decide block can only clear it. For the
						// animation already playing, a replayable definition with an animation
						// follows that animation's replayMode: 0 keeps the current run, 1 restarts
						// it, 2 keeps it but zeroes spotLoopCount, and any other value restarts
						// it. A non-replayable definition always restarts. A different animation
						// is refused only on priority. Sending -1, or an entity with targetId -1,
						// always replaces.
						boolean replace = true;
						decide: {
							if (animation != -1 && lwn.targetId != -1) {
								if (animation == lwn.targetId) {
									SpotAnimDefinition lrs = SpotAnimDefinition.get(animation, i ^ 0x14f5);
									if (!lrs.replayable || lrs.animationId == -1) {
										break decide;
									}
									int replayMode = EntityDecoder.loadSprite(lrs.animationId, (byte) -115).replayMode;
									if (~replayMode == -1) {
										replace = false;
										if (flow == 0) {
											break decide;
										}
									}
									if (replayMode != 1) {
										if (replayMode != 2) {
											break decide;
										}
										replace = false;
										lwn.spotLoopCount = 0;
										if (flow == 0) {
											break decide;
										}
									}
									replace = true;
									if (flow == 0) {
										break decide;
									}
								}
								SpotAnimDefinition lrs = SpotAnimDefinition.get(animation, 106);
								SpotAnimDefinition currentSequence = SpotAnimDefinition.get(lwn.targetId, 80);
								if (~lrs.animationId != 0 && currentSequence.animationId != -1) {
									Animation lgr = EntityDecoder.loadSprite(lrs.animationId, (byte) -115);
									// ~a < ~b means a > b, so the playing animation wins only with
									// a strictly higher priority; equal priority lets the new one
									// take over.
									if (~EntityDecoder.loadSprite(currentSequence.animationId, (byte) -115).priority < ~lgr.priority) {
										replace = false;
									}
								}
							}
						}
						if (replace) {
							lwn.clipCount = 0;
							lwn.targetId = animation;
							lwn.spotHeight = timing >> -619741776;
							lwn.spotLoop = 1;
							lwn.spotStart = GameClock.cycle - -(0xffff & timing);
							lwn.spotTick = 0;
							// A start later than now marks the clip as waiting with clipCount -1.
							// A start of exactly now fires the animation's sounds at once, if it
							// has any.
							if (~GameClock.cycle > ~lwn.spotStart) {
								lwn.clipCount = -1;
							}
							if (lwn.targetId != -1 && ~lwn.spotStart == ~GameClock.cycle) {
								int animationIndex = SpotAnimDefinition.get(lwn.targetId, 104).animationId;
								if (animationIndex != -1) {
									Animation lgr = EntityDecoder.loadSprite(animationIndex, (byte) -115);
									if (lgr != null && lgr.sounds != null) {
										DefinitionLoader.triggerAnimation(false, 0, lwn.x, lwn.z, lgr, lwn.plane, (byte) -118);
									}
								}
							}
						}
					}
					if ((4 & mask) != 0) {
						int graphic = Connection.inBuffer.readUnsignedShort(-121);
						if (~graphic == -65536) {
							graphic = -1;
						}
						// Arguments are evaluated left to right, so the trailing byte is read
						// after the graphic id.
						Notices.assignEntity(graphic, lwn, (byte) -99, Connection.inBuffer.readUnsignedByteAdd((byte) -21));
					}
					index++;
					state = 1;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("h.C(").append(i).append(')').toString());
		}
	}

	/**
	 * Reads one setting from buffer. Only index 0 has a field, scale, read as an unsigned short;
	 * other indices read nothing. A value of 8192 doubles every gradient in getMonoRow, and 0
	 * makes every output 0.
	 */
	final void readConfig(int i, int check, ByteStream buffer) {
		try {
			if (check != 1) {
				lastValue = -116;
			}
			readCount++;
			if (i != 0) {
				return;
			}
			scale = buffer.readUnsignedShort(-77);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("h.A(").append(i).append(',').append(check).append(',').append(buffer != null ? "{...}" : "null").append(')').toString());
		}
	}

	public SceneLocLoader() {
		super(1, true);
	}

	static final void flushPending(int i) {
		try {
			SceneBuilder.cache.clearAll(-22032);
			if (i >= -8) {
				flushPending(115);
			}
			resetCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("h.H(").append(i).append(')').toString());
		}
	}

	/**
	 * Rescales the low seven bits of value by amount/128 and keeps bits 7 to 15 as they are; bits
	 * above 15 are dropped. The shift count reduces to 7, and the scaled part is clamped to
	 * 2..126, since ~amount <= -3 means amount >= 2. Example: value 0x1240 with amount 64 gives 64
	 * × 64 >> 7 = 32 and returns 0x1200 + 32 = 0x1220. An amount of 0 gives 0, which is raised to
	 * 2.
	 */
	static final int scaleValue(int value, int check, int amount) {
		try {
			scaleCount++;
			amount = (value & 0x7f) * amount >> -1102904185;
			if (~amount <= -3) {
				if (amount > 126) {
					amount = 126;
					if (client.unusedFlag != 0) {
						amount = 2;
					}
				}
			} else {
				amount = 2;
			}
			int divisorCheck = -13 / ((30 - check) / 33);
			return (value & 0xff80) - -amount;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("h.G(").append(value).append(',').append(check).append(',').append(amount).append(')').toString());
		}
	}

	/**
	 * Builds and registers one map location of type locType at tile (x, y). It loads the
	 * definition, swaps the footprint for odd rotations, derives a centre point and an averaged
	 * ground height, and picks a static or an animated renderable. It then hands that renderable
	 * to the matching TileUtil add method. Depending on the type, it then raises terrain minimum
	 * heights, sets OcclusionFlags and adds collision when collision is non-null.
	 */
	static final void placeLocation(boolean placed, int rotation, SceneContext scene, ControlCharsTable collision, int y, int id, boolean update, int level, int animationId, byte tag, int x, int plane, int locType) {
		int flow = client.unusedFlag;
		try {
			placeCount++;
			// Placement goes on only when TileVisibility.drawAllTiles(87) holds or the tile is seen from the
			// player's plane (TileSettings.flags, TileVisibility).
			if (!TileVisibility.drawAllTiles(87) && !CharTable.isInArea(x, y, TileSettings.flags, (byte) 8, plane)) {
				return;
			}
			// ~a < ~b is a > b, so minPlane is lowered to the lowest plane placed so far.
			if (~ClanMessages.minPlane < ~plane) {
				ClanMessages.minPlane = plane;
			}
			ObjectDefinition def = ModelCache2.loadModel(0, id);
			// ~d == -2 is d == 1: at detail level 1, definitions flagged ignoreHeight are skipped.
			if (~Node.detailLevel == -2 && def.ignoreHeight) {
				return;
			}
			if (tag <= 84) {
				return;
			}
			int size_z;
			int size_x;
			// ~r != -2 && ~r != -4 means rotation is neither 1 nor 3. For those quarter turns the
			// footprint is swapped so that size_x runs along x after rotation. Example: a 2 × 3
			// definition at rotation 1 gives size_x 3 and size_z 2.
			if (~rotation != -2 && ~rotation != -4) {
				size_z = def.sizeY;
				size_x = def.sizeX;
				if (flow != 0) {
					size_z = def.sizeX;
					size_x = def.sizeY;
				}
			} else {
				size_z = def.sizeX;
				size_x = def.sizeY;
			}
			int eastX;
			int westX;
			// ~w <= ~(x + s) means mapWidth >= x + size_x. Inside the map, the two sample columns
			// straddle the footprint's centre, and both shifts reduce to 1. Example: x 10 with
			// size_x 3 gives westX 11 and eastX 12. A footprint past the map edge falls back to x
			// and x + 1; the rows below follow the same rule with size_z.
			if (~MapBuilder.mapWidth <= ~(x - -size_x)) {
				eastX = x + (1 + size_x >> 1943181665);
				westX = x + (size_x >> -2052458751);
				if (flow != 0) {
					westX = x;
					eastX = x + 1;
				}
			} else {
				westX = x;
				eastX = x + 1;
			}
			int northY;
			int southY;
			if (MapBuilder.mapHeight >= y + size_z) {
				northY = y - -(1 + size_z >> 796325761);
				southY = y - -(size_z >> -327017375);
				if (flow != 0) {
					southY = y;
					northY = 1 + y;
				}
			} else {
				southY = y;
				northY = 1 + y;
			}
			HeightLayer sLayer = MapDecoder.tiles[level];
			// average height of the four tiles around the centre of the object
			int height = sLayer.getElevation(westX, southY) + sLayer.getElevation(eastX, southY) + (sLayer.getElevation(westX, northY) - -sLayer.getElevation(eastX, northY)) >> -1841069502;
			// The centre of the footprint in units of 128 per tile. The shifts reduce to 7 and 6,
			// so fineX is x × 128 + size_x × 64. Example: x 10 with size_x 3 gives 1280 + 192 =
			// 1472, the middle of tile 11.
			int fineX = (x << 365909799) - -(size_x << -91622426);
			int fineY = (size_z << -1775220314) + (y << -1208107353);
			// Set only for a fresh placement (placed and not update) of a flatShading definition;
			// animated builds never receive it.
			boolean adjustHeight = placed && !update && def.flatShading;
			if (def.hasSound((byte) -10)) {
				SceneHelper.queueEffect(rotation, null, plane, def, y, x, (byte) -46, null);
			}
			// A static model is used only when there is no animation (~animationId == 0 is
			// animationId == -1), no texture id, no frames, no morphs and the definition is not
			// interactable. Each branch below builds a static renderable in that case and an
			// animated one otherwise.
			boolean staticModel = ~animationId == 0 && def.textureId == -1 && def.frameIds == null && def.morphIds == null && !def.interactable;
			// With FrameGroup.dirty set only morphMode 1 definitions are placed.
			if (FrameGroup.dirty && def.morphMode != 1) {
				return;
			}
			// Type 22 is a ground decoration. Without Library3D it is kept only if it has a
			// non-zero interaction flag, has interactMode 1 or is a large object; interactMode 1
			// also sets collision flag 262144 on the tile.
			if (locType == 22) {
				if (!Library3D.enabled && ~def.interactionFlag == -1 && def.interactMode != 1 && !def.isLargeObject) {
					return;
				}
				Dialog lo;
				build: {
					if (staticModel) {
						SceneEntity luk = new SceneEntity(scene, def, level, fineX, height, fineY, update, rotation, adjustHeight);
						// A static build that reports a pending update is flushed into scene at
						// once; the same check follows every static construction below.
						if (luk.hasPendingUpdate(60)) {
							luk.flushModel((byte) 76, scene);
						}
						lo = luk;
						if (flow == 0) {
							break build;
						}
					}
					lo = new AnimatedGroundDecoration(scene, def, rotation, plane, level, fineX, height, fineY, update, animationId);
				}
				TileUtil.addGroundDecoration(plane, x, y, lo);
				if (~def.interactMode == -2 && collision != null) {
					collision.addFlag(x, y, 262144);
				}
				return;
			}
			// Types 10 and 11 span the footprint x..x+size_x-1 by y..y+size_z-1. A static build
			// supplies its own height as shade; an animated one uses 15.
			if (locType == 10 || locType == 11) {
				Renderable lrc = null;
				GroundItem lbs;
				int shade;
				if (staticModel) {
					StaticObject ljf = new StaticObject(scene, def, plane, level, fineX, height, fineY, update, x, -1 + x + size_x, y, -1 + size_z + y,
							locType, rotation, adjustHeight);
					lbs = ljf;
					lrc = ljf;
					shade = ljf.getHeight(false);
				} else {
					shade = 15;
					lbs = new SceneView(scene, def, locType, rotation, plane, level, fineX, height, fineY, update, x, size_x + (x - 1), y, -1 + (y + size_z), animationId);
				}
				// Registration and terrain shading happen only if TileUtil.addObject accepts the
				// object. Collision is added either way.
				if (TileUtil.addObject(lbs, false)) {
					if (lrc != null && lrc.hasPendingUpdate(90)) {
						lrc.flushModel((byte) 76, scene);
					}
					if (def.clipsTerrain && placed) {
						// ~s < -31 is s > 30, so shade is capped at 30.
						if (~shade < -31) {
							shade = 30;
						}
						// shades every tile from x..x+size_x and y..y+size_z inclusive
						int dx = 0;
						int outerState;
						if (flow != 0) {
							outerState = 0;
						} else {
							outerState = 1;
						}
						columns: while (true) {
							if (outerState == 0) {
								int dy = 0;
								int innerState;
								if (flow != 0) {
									innerState = 0;
								} else {
									innerState = 1;
								}
								while (true) {
									if (innerState != 0) {
										// ~size_z > ~dy is dy > size_z, so the inner loop ends
										// after dy == size_z, and the outer loop runs until dx
										// passes size_x.
										if (~size_z > ~dy) {
											dx++;
											outerState = 1;
											continue columns;
										}
										innerState = 0;
										continue;
									}
									sLayer.raiseMinHeight(dx + x, y + dy, shade);
									dy++;
									innerState = 1;
								}
							}
							if (size_x < dx) {
								break;
							}
							outerState = 0;
						}
					}
				}
				// Collision uses the rotated footprint, with blocksRoute inverted, for any
				// interactMode other than 0.
				if (def.interactMode != 0 && collision != null) {
					collision.addObject(size_z, def.needsRebuild, -114, size_x, x, !def.blocksRoute, y);
				}
				return;
			}
			// Types 12 to 21 (~t >= -22 is t <= 21) are built like types 10 and 11 but without
			// terrain shading, and the result of addObject is not used.
			if (locType >= 12 && locType <= 17 || (locType >= 18 && ~locType >= -22)) {
				GroundItem lbs;
				build: {
					if (staticModel) {
						StaticObject ljf = new StaticObject(scene, def, plane, level, fineX, height, fineY, update, x, -1 + x + size_x, y, y + size_z - 1,
								locType, rotation, adjustHeight);
						if (ljf.hasPendingUpdate(-98)) {
							ljf.flushModel((byte) 76, scene);
						}
						lbs = ljf;
						if (flow == 0) {
							break build;
						}
					}
					lbs = new SceneView(scene, def, locType, rotation, plane, level, fineX, height, fineY, update, x, size_x + (x - 1), y, size_z + y - 1, animationId);
				}
				TileUtil.addObject(lbs, false);
				// Occlusion flag 4 goes on tiles above plane 0 (~p < -1 is p > 0) for fresh
				// placements of types 12 to 17 except 13, when morphMode is not 0.
				if (placed && !update && ~locType <= -13 && locType <= 17 && locType != 13 && ~plane < -1 && def.morphMode != 0) {
					OcclusionFlags.flags[plane][x][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][y], 4);
				}
				if (~def.interactMode != -1 && collision != null) {
					collision.addObject(size_z, def.needsRebuild, 69, size_x, x, !def.blocksRoute, y);
				}
				return;
			}
			// Type 0 is a straight wall on a tile edge chosen by rotation. When placed, a
			// terrain-clipping wall raises the two tiles along that edge to at least 50. A
			// morphMode 1 wall on a fresh placement flags the tile that owns the edge. Example:
			// rotation 2 raises (x+1, y) and (x+1, y+1) and sets flag 1 on (x+1, y).
			if (~locType == -1) {
				BaseNode la;
				build: {
					if (!staticModel) {
						la = new AnimatedWall(scene, def, 0, rotation, plane, level, fineX, height, fineY, update, animationId);
						if (flow == 0) {
							break build;
						}
					}
					StaticWall lfm = new StaticWall(scene, def, level, fineX, height, fineY, update, locType, rotation, adjustHeight);
					la = lfm;
					if (lfm.hasPendingUpdate(-89)) {
						lfm.flushModel((byte) 76, scene);
					}
				}
				TileUtil.addWall(plane, x, y, la, null);
				flags: {
					if (placed) {
						if (~rotation == -1) {
							if (def.clipsTerrain) {
								sLayer.raiseMinHeight(x, y, 50);
								sLayer.raiseMinHeight(x, 1 + y, 50);
							}
							if (def.morphMode != 1 || update) {
								break flags;
							}
							OcclusionFlags.flags[plane][x][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][y], 1);
							if (flow == 0) {
								break flags;
							}
						}
						if (~rotation == -2) {
							if (def.clipsTerrain) {
								sLayer.raiseMinHeight(x, y - -1, 50);
								sLayer.raiseMinHeight(x - -1, y + 1, 50);
							}
							if (def.morphMode != 1 || update) {
								break flags;
							}
							OcclusionFlags.flags[plane][x][1 + y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][1 + y], 2);
							if (flow == 0) {
								break flags;
							}
						}
						if (~rotation == -3) {
							if (def.clipsTerrain) {
								sLayer.raiseMinHeight(1 + x, y, 50);
								sLayer.raiseMinHeight(x + 1, y - -1, 50);
							}
							if (~def.morphMode != -2 || update) {
								break flags;
							}
							OcclusionFlags.flags[plane][x - -1][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x - -1][y], 1);
							if (flow == 0) {
								break flags;
							}
						}
						if (~rotation == -4) {
							if (def.clipsTerrain) {
								sLayer.raiseMinHeight(x, y, 50);
								sLayer.raiseMinHeight(x - -1, y, 50);
							}
							if (~def.morphMode == -2 && !update) {
								OcclusionFlags.flags[plane][x][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][y], 2);
							}
						}
					}
				}
				if (def.interactMode != 0 && collision != null) {
					collision.addWall(rotation, x, locType, !def.blocksRoute, def.needsRebuild, (byte) 102, y);
				}
				// A scaleHint other than 16 is passed to BaseScene.scaleTileObjects for this tile;
				// 16 skips the call.
				if (~def.scaleHint != -17) {
					BaseScene.scaleTileObjects(plane, x, y, def.scaleHint);
				}
				return;
			}
			// Type 1, when placed and terrain-clipping, raises a single tile chosen by rotation: 0
			// gives (x, y+1), 1 gives (x+1, y+1), 2 gives (x+1, y) and 3 gives (x, y). It sets no
			// occlusion flags and never calls scaleTileObjects.
			if (~locType == -2) {
				BaseNode la;
				build: {
					if (!staticModel) {
						la = new AnimatedWall(scene, def, 1, rotation, plane, level, fineX, height, fineY, update, animationId);
						if (flow == 0) {
							break build;
						}
					}
					StaticWall lfm = new StaticWall(scene, def, level, fineX, height, fineY, update, locType, rotation, adjustHeight);
					la = lfm;
					if (lfm.hasPendingUpdate(57)) {
						lfm.flushModel((byte) 76, scene);
					}
				}
				TileUtil.addWall(plane, x, y, la, null);
				shading: {
					if (def.clipsTerrain && placed) {
						if (~rotation != -1) {
							if (~rotation == -2) {
								sLayer.raiseMinHeight(x - -1, y + 1, 50);
								if (flow == 0) {
									break shading;
								}
							}
							if (~rotation == -3) {
								sLayer.raiseMinHeight(x + 1, y, 50);
								if (flow == 0) {
									break shading;
								}
							}
							if (~rotation == -4) {
								sLayer.raiseMinHeight(x, y, 50);
								if (flow != 0) {
									sLayer.raiseMinHeight(x, 1 + y, 50);
								}
							}
						} else {
							sLayer.raiseMinHeight(x, 1 + y, 50);
						}
					}
				}
				if (~def.interactMode != -1 && collision != null) {
					collision.addWall(rotation, x, locType, !def.blocksRoute, def.needsRebuild, (byte) 107, y);
				}
				return;
			}
			if (~locType == -3) {
				// The second piece takes the next quarter turn, so rotation 3 pairs with 0.
				int nextRotation = 3 & 1 + rotation;
				BaseNode la;
				BaseNode secondWall;
				build: {
					if (staticModel) {
						StaticWall lfm = new StaticWall(scene, def, level, fineX, height, fineY, update, locType, rotation - -4, adjustHeight);
						StaticWall secondModel = new StaticWall(scene, def, level, fineX, height, fineY, update, locType, nextRotation, adjustHeight);
						if (lfm.hasPendingUpdate(-114)) {
							lfm.flushModel((byte) 76, scene);
						}
						la = lfm;
						if (secondModel.hasPendingUpdate(77)) {
							secondModel.flushModel((byte) 76, scene);
						}
						secondWall = secondModel;
						if (flow == 0) {
							break build;
						}
					}
					la = new AnimatedWall(scene, def, 2, rotation + 4, plane, level, fineX, height, fineY, update, animationId);
					secondWall = new AnimatedWall(scene, def, 2, nextRotation, plane, level, fineX, height, fineY, update, animationId);
				}
				TileUtil.addWall(plane, x, y, la, secondWall);
				flags: {
					// For morphMode 1 on a fresh placement, flags 1 and 2 go on the tiles of both
					// edges; this type raises no terrain.
					if (def.morphMode == 1 && placed && !update) {
						if (~rotation == -1) {
							OcclusionFlags.flags[plane][x][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][y], 1);
							OcclusionFlags.flags[plane][x][1 + y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][1 + y], 2);
							if (flow == 0) {
								break flags;
							}
						}
						if (rotation == 1) {
							OcclusionFlags.flags[plane][x][y - -1] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][y - -1], 2);
							OcclusionFlags.flags[plane][x + 1][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x + 1][y], 1);
							if (flow == 0) {
								break flags;
							}
						}
						if (rotation != 2) {
							if (rotation != 3) {
								break flags;
							}
							OcclusionFlags.flags[plane][x][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][y], 2);
							OcclusionFlags.flags[plane][x][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][y], 1);
							if (flow == 0) {
								break flags;
							}
						}
						OcclusionFlags.flags[plane][1 + x][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][1 + x][y], 1);
						OcclusionFlags.flags[plane][x][y] = (byte) TileUtil.combineFlags(OcclusionFlags.flags[plane][x][y], 2);
					}
				}
				if (def.interactMode != 0 && collision != null) {
					collision.addWall(rotation, x, locType, !def.blocksRoute, def.needsRebuild, (byte) 125, y);
				}
				if (def.scaleHint != 16) {
					BaseScene.scaleTileObjects(plane, x, y, def.scaleHint);
				}
				return;
			}
			// Type 3 raises the same tile per rotation as type 1 when placed and terrain-clipping.
			if (locType == 3) {
				BaseNode la;
				build: {
					if (staticModel) {
						StaticWall lfm = new StaticWall(scene, def, level, fineX, height, fineY, update, locType, rotation, adjustHeight);
						la = lfm;
						if (!lfm.hasPendingUpdate(-113)) {
							break build;
						}
						lfm.flushModel((byte) 76, scene);
						if (flow == 0) {
							break build;
						}
					}
					la = new AnimatedWall(scene, def, 3, rotation, plane, level, fineX, height, fineY, update, animationId);
				}
				TileUtil.addWall(plane, x, y, la, null);
				shading: {
					if (def.clipsTerrain && placed) {
						if (rotation == 0) {
							sLayer.raiseMinHeight(x, y - -1, 50);
							if (flow == 0) {
								break shading;
							}
						}
						if (rotation == 1) {
							sLayer.raiseMinHeight(x + 1, y - -1, 50);
							if (flow == 0) {
								break shading;
							}
						}
						if (~rotation == -3) {
							sLayer.raiseMinHeight(1 + x, y, 50);
							if (flow == 0) {
								break shading;
							}
						}
						if (rotation == 3) {
							sLayer.raiseMinHeight(x, y, 50);
						}
					}
				}
				if (~def.interactMode != -1 && collision != null) {
					collision.addWall(rotation, x, locType, !def.blocksRoute, def.needsRebuild, (byte) 107, y);
				}
				return;
			}
			// Type 9: the static build covers only the single tile (x, y), while the animated
			// build and the collision use the full rotated footprint.
			if (~locType == -10) {
				GroundItem lbs;
				build: {
					if (!staticModel) {
						lbs = new SceneView(scene, def, locType, rotation, plane, level, fineX, height, fineY, update, x, -1 + (x + size_x), y, -1 + (y - -size_z),
								animationId);
						if (flow == 0) {
							break build;
						}
					}
					StaticObject ljf = new StaticObject(scene, def, plane, level, fineX, height, fineY, update, x, x, y, y, locType, rotation, adjustHeight);
					lbs = ljf;
					if (ljf.hasPendingUpdate(-89)) {
						ljf.flushModel((byte) 76, scene);
					}
				}
				TileUtil.addObject(lbs, false);
				if (~def.interactMode != -1 && collision != null) {
					collision.addObject(size_z, def.needsRebuild, 32, size_x, x, !def.blocksRoute, y);
				}
				if (def.scaleHint != 16) {
					BaseScene.scaleTileObjects(plane, x, y, def.scaleHint);
				}
				return;
			}
			// Type 4 is a wall decoration with no offset from the tile.
			if (locType == 4) {
				SceneObject lkp;
				if (!staticModel) {
					lkp = new AnimatedWallDecoration(scene, def, locType, rotation, plane, level, fineX, height, fineY, update, 0, 0, 0, animationId);
					if (flow == 0) {
						TileUtil.addWallDecoration(plane, x, y, lkp, null);
						return;
					}
				}
				WidgetLayer lpp = new WidgetLayer(scene, def, level, fineX, height, fineY, update, 0, 0, 0, locType, rotation);
				if (lpp.hasPendingUpdate(-104)) {
					lpp.flushModel((byte) 76, scene);
				}
				lkp = lpp;
				TileUtil.addWallDecoration(plane, x, y, lkp, null);
				return;
			}
			// Type 5 pushes the decoration out from the wall already on the tile by that wall's
			// scaleHint, or 16 when there is none, multiplied by the per-rotation offset tables. A
			// wall placed after its decoration does not move it.
			if (locType == 5) {
				int offset = 16;
				Renderable lrc = (Renderable) TileUtil.getWall(plane, x, y);
				if (lrc != null) {
					offset = ModelCache2.loadModel(0, lrc.getId(true)).scaleHint;
				}
				SceneObject lkp;
				if (!staticModel) {
					lkp = new AnimatedWallDecoration(scene, def, locType, rotation, plane, level, fineX, height, fineY, update, 0, offset * LocRegistry.offsetX[rotation],
							offset * Sound.offsetY[rotation], animationId);
					if (flow == 0) {
						TileUtil.addWallDecoration(plane, x, y, lkp, null);
						return;
					}
				}
				WidgetLayer lpp = new WidgetLayer(scene, def, level, fineX, height, fineY, update, 0, offset * LocRegistry.offsetX[rotation], offset * Sound.offsetY[rotation],
						locType, rotation);
				lkp = lpp;
				if (lpp.hasPendingUpdate(-69)) {
					lpp.flushModel((byte) 76, scene);
				}
				TileUtil.addWallDecoration(plane, x, y, lkp, null);
				return;
			}
			// Type 6 turns the decoration to rotation + 4 and offsets it along the diagonal tables
			// by half the wall's scaleHint, using integer division, or by 8 when there is no wall.
			if (locType == 6) {
				int offset = 8;
				Renderable lrc = (Renderable) TileUtil.getWall(plane, x, y);
				if (lrc != null) {
					offset = ModelCache2.loadModel(0, lrc.getId(true)).scaleHint / 2;
				}
				SceneObject lkp;
				if (!staticModel) {
					lkp = new AnimatedWallDecoration(scene, def, locType, 4 + rotation, plane, level, fineX, height, fineY, update, rotation, MapTile.diagonalX[rotation] * offset, offset * MapTile.DIRECTIONS[rotation],
							animationId);
					if (flow == 0) {
						TileUtil.addWallDecoration(plane, x, y, lkp, null);
						return;
					}
				}
				WidgetLayer lpp = new WidgetLayer(scene, def, level, fineX, height, fineY, update, rotation, MapTile.diagonalX[rotation] * offset, offset * MapTile.DIRECTIONS[rotation], locType,
						4 + rotation);
				if (lpp.hasPendingUpdate(-51)) {
					lpp.flushModel((byte) 76, scene);
				}
				lkp = lpp;
				TileUtil.addWallDecoration(plane, x, y, lkp, null);
				return;
			}
			if (locType == 7) {
				// Type 7 faces the opposite way, (rotation + 2) & 3, so rotation 3 gives 1, and it
				// uses no offset.
				int oppositeRotation = 3 & 2 + rotation;
				SceneObject lkp;
				if (!staticModel) {
					lkp = new AnimatedWallDecoration(scene, def, locType, oppositeRotation + 4, plane, level, fineX, height, fineY, update, oppositeRotation, 0, 0, animationId);
					if (flow == 0) {
						TileUtil.addWallDecoration(plane, x, y, lkp, null);
						return;
					}
				}
				WidgetLayer lpp = new WidgetLayer(scene, def, level, fineX, height, fineY, update, oppositeRotation, 0, 0, locType, oppositeRotation - -4);
				if (lpp.hasPendingUpdate(56)) {
					lpp.flushModel((byte) 76, scene);
				}
				lkp = lpp;
				TileUtil.addWallDecoration(plane, x, y, lkp, null);
				return;
			}
			// Type 8 places a type 6 piece and a type 7 piece on one tile, and both go to
			// addWallDecoration together.
			if (locType == 8) {
				int oppositeRotation = 3 & 2 + rotation;
				int offset = 8;
				Renderable lrc = (Renderable) TileUtil.getWall(plane, x, y);
				if (lrc != null) {
					offset = ModelCache2.loadModel(0, lrc.getId(true)).scaleHint / 2;
				}
				SceneObject lkp;
				SceneObject secondDecoration;
				if (!staticModel) {
					lkp = new AnimatedWallDecoration(scene, def, locType, rotation + 4, plane, level, fineX, height, fineY, update, rotation, offset * MapTile.diagonalX[rotation],
							MapTile.DIRECTIONS[rotation] * offset, animationId);
					secondDecoration = new AnimatedWallDecoration(scene, def, locType, 4 + oppositeRotation, plane, level, fineX, height, fineY, update, rotation, 0, 0, animationId);
					if (flow == 0) {
						TileUtil.addWallDecoration(plane, x, y, lkp, secondDecoration);
						return;
					}
				}
				WidgetLayer lpp = new WidgetLayer(scene, def, level, fineX, height, fineY, update, rotation, MapTile.diagonalX[rotation] * offset, offset * MapTile.DIRECTIONS[rotation],
						locType, 4 + rotation);
				WidgetLayer secondLayer = new WidgetLayer(scene, def, level, fineX, height, fineY, update, rotation, 0, 0, locType, oppositeRotation + 4);
				if (lpp.hasPendingUpdate(97)) {
					lpp.flushModel((byte) 76, scene);
				}
				if (secondLayer.hasPendingUpdate(-82)) {
					secondLayer.flushModel((byte) 76, scene);
				}
				lkp = lpp;
				secondDecoration = secondLayer;
				TileUtil.addWallDecoration(plane, x, y, lkp, secondDecoration);
				return;
			}
			// Any locType outside 0..22 ends here with nothing built.
			return;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, new StringBuffer("h.E(").append(placed).append(',').append(rotation).append(',').append(scene != null ? "{...}" : "null").append(',').append(collision != null ? "{...}" : "null").append(',').append(y).append(',').append(id).append(',').append(update).append(',').append(level).append(',').append(animationId).append(',').append(tag).append(',').append(x).append(',').append(plane).append(',').append(locType).append(')').toString());
		}
	}
}
