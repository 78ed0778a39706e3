/**
 * Draws a coloured shape scaled by four fixed-point factors, and holds static helpers used during
 * player updates. The helpers are a factory that maps type numbers to AudioEffect instances, an
 * alpha blend of two packed colours, two id-keyed loaders, and the decoder of a player's flagged
 * update block. Each loader checks a shared cache under its lock before reading and decoding an
 * archive file. decodeUpdate reads each present block from the PacketBuffer in one fixed order and
 * writes the results into the Player. It hands animation changes to applyUpdate and animation
 * loads to loadSprite, whose cached Animation objects are reused across calls. Most methods bump a
 * static call counter first and rethrow any RuntimeException through PacketBuffer.wrapError, with
 * a tag naming the call and its arguments.
 */
final class EntityDecoder extends Drawable {
	static String label;
	/**
	 * Call counter, incremented at the start of each drawTransformed call.
	 */
	static int drawCount = 0;
	static int flagCount = 0;
	/**
	 * One of four scale factors set only by the constructor; the draw methods multiply by it and
	 * shift right by 12, so 4096 stands for 1.0.
	 */
	private int scaleY;
	static int loadCount = 0;
	/**
	 * Type numbers 0 to 38 map directly to one new object each; 39 depends on a global flag, and
	 * any other number, negative ones included, yields null.
	 */
	static final AudioEffect createByType(int type, boolean flag) {
		try {
			++createCount;
			// With flag false, loadSprite runs with check -52; since only check -115 builds an
			// Animation, this does a cache lookup and a file fetch, and the result is dropped.
			if (!flag)
				loadSprite(-52, (byte) -52);
			int selector = type;
			if (selector == 0)
				return new FrameImpl();
			if (selector == 1)
				return new ChoiceEffect();
			if (selector == 2)
				return new ParticleEffect();
			if (selector == 3)
				return new SortEffect();
			if (selector == 4)
				return new TerrainDecorator();
			if (selector == 5)
				return new BlurEffect();
			if (selector == 6)
				return new ThresholdEffect();
			if (selector == 7)
				return new TransformSampler();
			if (selector == 8)
				return new CurveEffect();
			if (selector == 9)
				return new FilterEffect();
			if (selector == 10)
				return new ColorPalette();
			if (selector == 11)
				return new InvertEffect();
			if (selector == 12)
				return new ClampEffect();
			if (selector == 13)
				return new TextureEffect();
			if (selector == 14)
				return new EchoEffect();
			if (selector == 15)
				return new OverlayEffect();
			if (selector == 16)
				return new LoginController();
			if (selector == 17)
				return new FadeEffect();
			if (selector == 18)
				return new GainEffect();
			if (selector == 19)
				return new PhaseEffect();
			if (selector == 20)
				return new ResampleRenderer();
			if (selector == 21)
				return new GameTick();
			if (selector == 22)
				return new MixEffect();
			if (selector == 23)
				return new HoldEffect();
			if (selector == 24)
				return new PitchEffect();
			if (selector == 25)
				return new MapConfig();
			if (selector == 26)
				return new MirrorEffect();
			if (selector == 27)
				return new SpriteEffect();
			if (selector == 28)
				return new TextureGenerator();
			if (selector == 29)
				return new TrigEffect();
			if (selector == 30)
				return new RampEffect();
			if (selector == 31)
				return new ReverbEffect();
			if (selector == 32)
				return new SpriteLighter();
			if (selector == 33)
				return new ShapeEffect();
			if (selector == 34)
				return new TremoloEffect();
			if (selector == 35)
				return new SceneLocLoader();
			if (selector == 36)
				return new VibratoEffect();
			if (selector == 37)
				return new WaveEffect();
			if (selector == 38)
				return new NoiseEffect();
			if (selector == 39) {
				// Type 39 gives LimiterEffect only while the global client.unusedFlag is zero,
				// FrameImpl otherwise.
				if (client.unusedFlag == 0)
					return new LimiterEffect();
				return new FrameImpl();
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("fd.I(" + type + ',' + flag + ')'));
		}
	}
	/**
	 * Counts only when bool is true; value and extra appear only in the error tag.
	 */
	final void tickFlag(int value, boolean bool, int extra) {
		try {
			if (bool)
				flagCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("fd.D(" + value + ',' + bool + ',' + extra + ')'));
		}
	}
	private int scaleW;
	private int scaleX;

	/**
	 * Alpha-blends overlayColour onto baseColour. Java masks the shift count -262582984 to 24, so
	 * weight is the overlay's top byte, and the two later counts mask to 8. Red and blue are
	 * scaled together in the 0xff00ff lanes and green on its own, so no channel carries into
	 * another.
	 */
	static final int blendColor(int baseColour, int overlayColour, boolean oss) {
		try {
			mixCount++;
			int weight = overlayColour >>> -262582984;
			// With oss true the fixed value 123 comes back and no blending happens.
			if (oss)
				return 123;
			// Each overlay channel times alpha, divided by 256: for 0x80FF0000, red becomes 0xFF *
			// 0x80 >> 8 = 0x7F, giving 0x007F0000.
			overlayColour = (~0xff00ff & (0xff00ff & overlayColour) * weight | (0xff00 & overlayColour) * weight & 0xff0000) >>> -1941802456;
			// The base gets the complementary weight, 255 - 128 = 127 in the example.
			weight = 255 - weight;
			// Subtracting the negation adds the scaled overlay; base 0x000000FF scales to 0x7E, so
			// the result is 0x007F007E, and the top byte always comes out zero.
			return ((weight * (baseColour & 0xff00ff) & ~0xff00ff | (baseColour & 0xff00) * weight & 0xff0000) >>> -1598789400) - -overlayColour;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("fd.C(" + baseColour + ',' + overlayColour + ',' + oss + ')'));
		}
	}

	/**
	 * Parameter order is x, z, y, w; the last three go unchanged to the Drawable constructor.
	 */
	EntityDecoder(int xScale, int zScale, int yScale, int wScale, int colourValue, int secondaryValue,
			int alphaValue) {
		super(colourValue, secondaryValue, alphaValue);
		try {
			scaleY = yScale;
			scaleX = xScale;
			scaleW = wScale;
			scaleZ = zScale;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					("fd.<init>(" + xScale + ',' + zScale + ',' + yScale + ',' + wScale
							+ ',' + colourValue + ',' + secondaryValue + ',' + alphaValue + ')'));
		}
	}

	static int lastId = -1;
	private int scaleZ;

	/**
	 * Always clears model and label; cache is dropped too only when check is -62 or lower, so the
	 * reset(100) in drawTransformed keeps it.
	 */
	public static void reset(int check) {
		try {
			model = null;
			label = null;
			if (check >= -61)
				return;
			cache = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("fd.A(" + check + ')'));
		}
	}

	/**
	 * Returns the UpdateReader for id from MapLoader.pool, building and caching it on a miss;
	 * dummy ^ dummy is 0 for any dummy.
	 */
	static final UpdateReader loadModel(int dummy, int id) {
		try {
			fetchCount++;
			UpdateReader reader;
			synchronized (MapLoader.pool) {
				reader = (UpdateReader) MapLoader.pool.getObject((long) id, dummy ^ dummy);
			}
			if (reader != null)
				return reader;
			// The archive read runs outside the lock, between the locked lookup and the locked
			// insert.
			byte[] bs = ClientVars.archive.getFile(16, -20334, id);
			reader = new UpdateReader();
			// A missing file still yields an empty reader, which is cached like any other, so
			// later calls for that id skip the fetch.
			if (bs != null)
				reader.readEntries(-67, new ByteStream(bs));
			synchronized (MapLoader.pool) {
				MapLoader.pool.insertAt(128, id, reader);
			}
			return reader;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					("fd.E(" + dummy + ',' + id + ')'));
		}
	}	
	static int createCount = 0;

	/**
	 * Set to null, together with label, on every reset call.
	 */
	static CachedTile model = null;
	static LayoutHelper cache = new LayoutHelper(28, 3);

	static long timestamp = 0L;

	static int sentinel = -2;

	static int fetchCount = 0;

	static int mixCount = 0;

	static int renderCount = 0;

	static int decodeCount = 0;

	/**
	 * Scales width by scaleX and scaleY, and beyonders by scaleW and scaleZ. Every shift count
	 * here masks to 12, so width 200 with scaleX 2048 gives newX 100. The results go with the
	 * inherited colours and alpha to CachedFile.dispatchTransfer.
	 */
	final void drawAt(int width, int AA, int beyonders) {
		try {
			renderCount++;
			int newX = width * scaleX >> 1557250188;
			int newY = width * scaleY >> 1413191276;
			if (AA != 307)
				decodeUpdate(-87, null, -109, null, 29);
			int newDeltaTime = beyonders * scaleW >> -1442768916;
			int newHeight2 = beyonders * scaleZ >> -1029896468;
			CachedFile.dispatchTransfer(newX, colour, newY, newHeight2, secondaryColour, alpha,
					newDeltaTime, -13117);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("fd.H(" + width + ',' + AA + ',' + beyonders + ')'));
		}
	}

	/**
	 * Uses the same fixed-point scaling as drawAt, with info in the role of width, and hands the
	 * results to EllipseRenderer.drawShape with colour alone.
	 */
	final void drawTransformed(byte check, int info, int beyonders) {
		try {
			drawCount++;
			// A check above -67 first clears model and label through reset(100), leaving cache in
			// place.
			if (check > -67)
				reset(100);
			int newHeight = beyonders * scaleZ >> 1112025644;
			int newWidth = beyonders * scaleW >> -1226053428;
			int newX = info * scaleX >> -412442836;
			int newY = info * scaleY >> 91599180;
			EllipseRenderer.drawShape(newY, colour, newWidth, newHeight, (byte) -100, newX);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("fd.G(" + check + ',' + info + ',' + beyonders + ')'));
		}
	}

	/**
	 * Returns the cached Animation for id from LayerRenderer.objectCache, or fetches, decodes and
	 * caches one; a cache hit is returned whatever check is.
	 */
	static final Animation loadSprite(int id, byte check) {
		try {
			loadCount++;
			Animation animation;
			synchronized (LayerRenderer.objectCache) {
				animation = (Animation) LayerRenderer.objectCache.getObject((long) id, 0);
			}
			if (animation != null)
				return animation;
			// For the usual check of -115, check - 20219 is -20334, the same constant loadModel
			// passes to its archive.
			byte[] buffer = NodeQueue.pendingIq.getFile(NodeCache.hash(123, id), check
					- 20219, NodeCache.fileId(id, -57));
			// Only check -115 builds the Animation; any other value returns null after the fetch,
			// and each call here that uses the result passes -115.
			if (check == -115) {
				animation = new Animation();
				animation.id = id;
				if (buffer != null)
					animation.decode(new ByteStream(buffer), 0);
				// postDecode runs even when no file was found, and that Animation is cached as
				// well.
				animation.postDecode((byte) -76);
				synchronized (LayerRenderer.objectCache) {
					LayerRenderer.objectCache.insertAt(128, id, animation);
				}
				return animation;
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("fd.B(" + id + ',' + check + ')'));
		}
	}

	/**
	 * Each bit set in updateFlags means one block follows in the packet, so the blocks must be
	 * read in exactly this order: each consumes the bytes before the next. slot indexes this
	 * player's entries in AppearanceStore.buffers and ToneCurve.slotModes. Movement is applied
	 * last, after all blocks.
	 */
	static final void decodeUpdate(int guardValue, Player entity, int slot,
			PacketBuffer packet, int updateFlags) {
		// Read once; while it is non-zero, several branches below also take paths they would
		// otherwise skip.
		int unusedFlag = client.unusedFlag;
		try {
			decodeCount++;
			int amount;
			// Block 0x2000 holds a count byte, then per entry a short (65535 standing for -1) and
			// two bytes; the three arrays go to TextInputHandler.updateEntities together.
			if ((updateFlags & 0x2000) != 0) {
				amount = packet.readUnsignedByteNeg((byte) 101);
				int[] defaultMask = new int[amount];
				int[] targetSlot = new int[amount];
				int[] type = new int[amount];
				// with the flag set, the first entry is read before the bound is checked
				for (int index = 0; (unusedFlag != 0 && index == 0) || index < amount; index++) {
					int mask = packet.readUnsignedShort(-74);
					if (mask == 65535)
						mask = -1;
					defaultMask[index] = mask;
					targetSlot[index] = packet.readUnsignedByteNeg((byte) 81);
					type[index] = packet.readUnsignedByteAdd(-69);
				}
				TextInputHandler.updateEntities(entity, (byte) 67, type,
						defaultMask, targetSlot);
			}
			if ((updateFlags & 0x200) != 0) { // chat text
				entity.overheadText = packet.readString(66);
				// A leading '~' is stripped and the text is always logged; without it, only the
				// local player's text is logged. An empty string makes charAt(0) throw, and the
				// catch below wraps that.
				if (entity.overheadText.charAt(0) == '~') {
					entity.overheadText = entity.overheadText.substring(1);
					ChatLog.addMessage(
							0,
							entity.displayName(true, (byte) 34),
							(byte) 108,
							2,
							entity.overheadText,
							entity.formattedName(false, -6464));
					if (unusedFlag != 0 && SceneHelper.activeScene == entity)
						ChatLog.addMessage(0, entity.displayName(true, (byte) 34), (byte) 108, 2,
								entity.overheadText, entity.formattedName(false, -6464));
				}
				else if (SceneHelper.activeScene == entity)
					ChatLog.addMessage(0, entity.displayName(true, (byte) 34), (byte) 108, 2,
							entity.overheadText, entity.formattedName(false, -6464));
				// overheadTextCycle gets 150, as in the 0x20 block.
				entity.chatColour = 0;
				entity.chatEffect = 0;
				entity.overheadTextCycle = 150;
			}
			int y;
			if ((updateFlags & 0x400) != 0) {
				y = packet.readUnsignedShort(-123);
				// The first commit names "Alt" short reads here and below; which transform that is no file shows.
				entity.effectDuration = packet.readShort(255);
				entity.effectHeight = packet.readUnsignedByteSub(0);
				// The low 15 bits are the delay and the top bit is the flag: 0x8010 gives delay 16
				// and flag true, and the end cycle is the current cycle plus duration plus delay.
				entity.effectDelay = y & 0x7fff;
				entity.effectFlag = (y & 0x8000) != 0;
				entity.effectEndCycle = (GameClock.cycle + entity.effectDuration) + entity.effectDelay;
			}
			if ((updateFlags & 0x8) != 0) {
				entity.faceTarget = packet.readUnsignedByteAdd(-87);
				// With forcedMoveFlag 0 the facing is applied at once and faceTarget reset to -1;
				// otherwise the value stays stored.
				if (entity.forcedMoveFlag == 0) {
					entity.setTileOffset(entity.faceTarget, 16384);
					entity.faceTarget = -1;
				}
			}
			if ((updateFlags & 0x4) != 0) {
				y = packet.readUnsignedShortLE(-59);
				if (y == 65535)
					y = -1;
				entity.targetIndex = y;
			}
			if ((updateFlags & 0x20) != 0) { // chat message with optional icon
				y = packet.readUnsignedShortLE(-94);
				int mask = packet.readUnsignedByteNeg((byte) 104);
				int ps = packet.readUnsignedByteAdd((byte) -21); // size
				// start and ps let the block's last line skip the whole payload whether it was
				// read or not, so an ignored message, or a player without name or appearance,
				// leaves the packet aligned.
				int start = packet.position;
				boolean use = (y & 0x8000) != 0;
				if (entity.name != null && entity.appearance != null) {
					boolean ignored = false;
					// Only masks 0 and 1 can be ignored: without the top bit, the zapFlag, flagged
					// and initialized state can ignore it, and so can a name
					// ConnectionState.isKnownName accepts.
					if (mask <= 1) {
						if (!use && (CollisionCheck.zapFlag && !CollisionCheck.flagged
								|| LandscapeCache.initialized))
							ignored = true;
						if ((!ignored || unusedFlag != 0)
								&& ConnectionState.isKnownName(entity.name, (byte) -25))
							ignored = true;
					}
					if (!ignored && ChatLog.muteLevel == 0) {
						int offset = 0;
						MusicTrack.scratchReader.position = 0;
						// The payload goes into the shared MusicTrack.scratchReader, rewound
						// before and after, so the text readers start at its first byte.
						packet.readRawBytes(128, MusicTrack.scratchReader.data, 0, ps);
						MusicTrack.scratchReader.position = 0;
						int colour;
						String name;
						if (use) {
							// With the top bit set, it is cleared before y splits into colour and
							// effect, the text comes from the state readState returns, and
							// link.count becomes colour.
							y &= 0x7fff;
							SpriteLoader link = InputHandler
									.readState(
											14,
											MusicTrack.scratchReader);
							colour = link.count;
							name = link.sprites
									.buildText(true, MusicTrack.scratchReader);
							if (unusedFlag != 0)
								name = EntityMover.escapeHtml(
										-63,
										TextCodec.filter(PlayerAppearance.readString(
												106, MusicTrack.scratchReader),
												31906));
						} else {
							colour = -1;
							name = EntityMover.escapeHtml(-63, TextCodec.filter(
									PlayerAppearance.readString(106, MusicTrack.scratchReader), 31906));
						}
						entity.overheadText = name.trim();
						// The shift count masks to 8, so 0x0A03 gives chatColour 10 and chatEffect
						// 3.
						entity.chatColour = y >> 559512008;
						entity.chatEffect = y & 0xff;
						entity.overheadTextCycle = 150;
						// offset is 17 whenever the top bit was set; otherwise 1 for mask 1 or 2,
						// and 2 for any other mask.
						if (mask == 1 || mask == 2 || unusedFlag != 0)
							offset = use ? 17 : 1;
						else
							offset = use ? 17 : 2;
						// Mask 1 logs the name prefixed with <img=0>, mask 2 with <img=1>, and
						// mask 0 or any mask above 2 logs it plainly.
						if (mask != 2) {
							if (mask != 1)
								ChatLog.addMessage(name, offset, entity.displayName(true, (byte) 34),
										entity.formattedName(false, -6464),
										colour, null, (byte) 119, 0);
							if (mask == 1 || unusedFlag != 0)
								ChatLog.addMessage(
										name,
										offset,
										("<img=0>" + entity.displayName(true, (byte) 34)),
										("<img=0>" + entity.formattedName(false, -6464)),
										colour, null, (byte) 117,
										0);
						}
						if (mask == 2 || unusedFlag != 0)
							ChatLog.addMessage(
									name,
									offset,
									("<img=1>" + entity.displayName(true, (byte) 34)),
									("<img=1>" + entity.formattedName(false, -6464)),
									colour, null, (byte) 122,
									0);
					}
				}
				packet.position = start + ps;
			}
			if ((updateFlags & 0x2) != 0) { // appearance data
				// Block 0x2 holds a length byte, then that many bytes read reversed into a fresh
				// buffer, which is kept per slot and decoded into the player.
				y = packet.readUnsignedByteSub(0);
				byte[] buffer = new byte[y];
				ByteStream animation = new ByteStream(buffer);
				packet.readBytesReversed(buffer, y, 2, 0);
				AppearanceStore.buffers[slot] = animation;
				entity.decodeAppearance((byte) -55, animation);
			}
			int guard = 50 / ((-32 - guardValue) / 55);
			if ((updateFlags & 0x10) != 0)
			{
				// An "Alt" short read in the first commit; its transform is in no file.
				y = packet.readUnsignedShort(true);
				int effectId = packet.readUnsignedByteSub(0);
				// The entry is queued at the current cycle and healthBarCycle is set 300 cycles
				// ahead; the ratio byte follows the effect byte in the packet.
				entity.enqueueEntry(y, GameClock.cycle, effectId, true);
				entity.healthBarCycle = GameClock.cycle - -300;
				entity.healthRatio = packet.readUnsignedByteSub(0);
			}
			if ((updateFlags & 0x100) != 0) {
				y = packet.readUnsignedShortAddLE(112);
				// The int packs two halves: the top 16 bits (the shift count masks to 16) become
				// spotHeight and the low 16 a delay; 0x00640005 gives height 100 and a start five
				// cycles from now.
				int npcId = packet.readIntME(26);
				if (y == 65535)
					y = -1;
				boolean dupera = true;
				// When the new and current spot animations are the same id and replayable,
				// replayMode decides: 0 keeps the current one, 1 restarts it, 2 keeps it but
				// clears spotLoopCount; otherwise a matching id restarts. A different id replaces
				// the current one unless the current animation has the higher priority.
				if (y != -1 && entity.targetId != -1) {
					boolean compare = true;
					if (entity.targetId == y) {
						compare = false;
						SpotAnimDefinition identikit = SpotAnimDefinition
								.get(y, 75);
						if (identikit.replayable
								&& identikit.animationId != -1) {
							int npcDefsz2 = loadSprite(
									identikit.animationId, (byte) -115).replayMode;
							if (npcDefsz2 == 0) {
								dupera = false;
								compare = unusedFlag != 0;
							} else if (npcDefsz2 == 1) {
								dupera = true;
							} else if (npcDefsz2 == 2) {
								dupera = false;
								entity.spotLoopCount = 0;
								compare = unusedFlag != 0;
							}
						}
					}
					if (compare) {
						SpotAnimDefinition auksis = SpotAnimDefinition
								.get(y, 85);
						SpotAnimDefinition trudonk = SpotAnimDefinition
								.get(entity.targetId, 126);
						if (auksis.animationId != -1
								&& trudonk.animationId != -1) {
							Animation l2fites = loadSprite(
									auksis.animationId, (byte) -115);
							Animation currentAnim = loadSprite(
									trudonk.animationId, (byte) -115);
							if (currentAnim.priority > l2fites.priority)
								dupera = false;
						}
					}
				}
				if (dupera) {
					entity.spotHeight = npcId >> 2106948336;
					int time = GameClock.cycle;
					entity.targetId = y;
					entity.spotTick = 0;
					entity.spotStart = time + (npcId & 0xffff);
					entity.clipCount = 0;
					entity.spotLoop = 1;
					// A positive delay sets clipCount to -1; a zero delay plays the frame sounds
					// at once if the animation has any.
					if (time < entity.spotStart)
						entity.clipCount = -1;
					if (entity.targetId != -1 && time - entity.spotStart == 0) {
						SpotAnimDefinition identikit = SpotAnimDefinition
								.get(entity.targetId, 91);
						if (identikit.animationId != -1) {
							Animation anim = loadSprite(
									identikit.animationId, (byte) -115);
							if (anim != null
									&& anim.sounds != null) {
								DefinitionLoader.triggerAnimation(
										((SceneHelper.activeScene == entity) ? true
												: false),
										0,
										entity.x,
										entity.z,
										anim,
										entity.plane,
										(byte) -118);
							}
						}
					}
				}
			}
			int amount2 = -1;
			if ((updateFlags & 0x4000) != 0)
				amount2 = packet.readByteSubtracted(128);
			if ((updateFlags & 0x1000) != 0) {
				int time = GameClock.cycle;
				// Java evaluates arguments left to right, so the unsigned short is read before the
				// signed one.
				entity.enqueueEntry(packet.readUnsignedShort(true), time, packet.readShort(255), true);
			}
			if ((updateFlags & 0x800) != 0) { // forced movement
				// Block 0x800 holds four signed byte coordinates, then start and end cycles sent
				// relative to the current cycle, then a direction byte.
				entity.moveStartX = packet.readByteAdded(49);
				entity.moveStartY = packet.readByte((byte) 54);
				entity.moveEndX = packet.readByteAdded(75);
				entity.moveEndY = packet.readByteNegated(-117);
				entity.moveStartCycle = packet.readUnsignedShortLE(-15) + GameClock.cycle;
				entity.moveEndCycle = packet.readUnsignedShort(81) - -GameClock.cycle;
				entity.moveDirection = packet.readUnsignedByteSub(0);
				// Without a base position, the coordinates are made relative to offsets[0] and
				// heights[0] and forcedMoveFlag becomes 1, which the 0x8 block checks; otherwise
				// baseX and baseY are added and the flag is 0.
				if (-1 == entity.baseX) {
					entity.moveStartY += entity.heights[0];
					entity.moveEndX += entity.offsets[0];
					entity.moveStartX += entity.offsets[0];
					entity.moveEndY += entity.heights[0];
					entity.forcedMoveFlag = 1;
				}
				if (-1 != entity.baseX || unusedFlag != 0) {
					entity.forcedMoveFlag = 0;
					entity.moveStartX += entity.baseX;
					entity.moveStartY += entity.baseY;
					entity.moveEndY += entity.baseY;
					entity.moveEndX += entity.baseX;
				}
				entity.ticksLeft = 0;
			}
			if ((updateFlags & 0x80) != 0) {
				// Block 0x80 holds an animation id (65535 standing for -1) and a delay byte, both
				// for applyUpdate.
				int oplocx = packet.readUnsignedShort(-111);
				if (oplocx == 65535)
					oplocx = -1;
				y = packet.readUnsignedByteAdd((byte) -21);
				applyUpdate(90, y, oplocx, entity);
			}
			if ((updateFlags & 0x40) != 0)
				ToneCurve.slotModes[slot] = packet.readByteAdded(123);
			// A player whose baseX is -1 gets no movement from this update.
			if (entity.baseX == -1)
				return;
			// Type 127 teleports to the base position; any other type walks there, with -1
			// replaced by the slot's stored mode, so no 0x4000 block and slotModes[slot] of 1
			// gives moveTo with type 1.
			if (amount2 != 127) {
				if (amount2 == -1 || unusedFlag != 0)
					amount2 = ToneCurve.slotModes[slot];
				entity.moveTo((byte) amount2, entity.baseY, -110, entity.baseX);
			} else
				entity.teleportTo(-22006, entity.baseY, entity.baseX);
		} catch (RuntimeException runtimeexception) {
			// Only whether the player and packet were null goes into the tag, not their contents.
			throw PacketBuffer.wrapError(
					runtimeexception,
					("fd.F(" + guardValue + ',' + (entity != null ? "{...}" : "null")
							+ ',' + slot + ','
							+ (packet != null ? "{...}" : "null") + ','
							+ updateFlags + ')'));
		}
	}

	/**
	 * The player animation of update mask 0x80: the player side of Notices.assignEntity (the NPC
	 * one). When the requested animation is already playing, replay mode 1 restarts it from the
	 * first frame and mode 2 only clears the loop count; otherwise a new animation replaces the
	 * current one unless the current one has the higher priority. The frame-sound call is told
	 * whether this player is the local one (SceneHelper.activeScene), as CommandNode's player
	 * spot animation tells it. The mask reader passes 90 as dummy.
	 */
	static final void applyUpdate(int dummy, int startTime, int animId, Player player) {
		update: {
			// A repeat of the playing animation never reaches the priority test below: mode 1 also
			// stores the new delay in cachedValue, modes other than 1 and 2 change nothing, and
			// only mode 2 with client.unusedFlag non-zero falls through.
			if (player.focusIndex == animId && animId != -1) {
				Animation animation = loadSprite(animId, (byte) -115);
				int state = animation.replayMode;
				if (state == 1) {
					player.tileMode = 0;
					player.animLoopCount = 0;
					player.lastFace = 1;
					player.rotation = 0;
					player.cachedValue = startTime;
					DefinitionLoader.triggerAnimation(SceneHelper.activeScene == player, player.tileMode, player.x, player.z, animation, player.plane, (byte) -118);
				}
				if (state != 2) {
					break update;
				}
				player.animLoopCount = 0;
				if (client.unusedFlag == 0) {
					break update;
				}
			}
			// a new animation only replaces one of higher priority
			if (animId == -1 || player.focusIndex == -1 || loadSprite(animId, (byte) -115).priority >= loadSprite(player.focusIndex, (byte) -115).priority) {
				// stepCount keeps the ticksLeft value from the moment the animation changes.
				player.stepCount = player.ticksLeft;
				player.focusIndex = animId;
				player.animLoopCount = 0;
				player.cachedValue = startTime;
				player.rotation = 0;
				player.tileMode = 0;
				player.lastFace = 1;
				if (player.focusIndex != -1) {
					DefinitionLoader.triggerAnimation(SceneHelper.activeScene == player, player.tileMode, player.x, player.z, loadSprite(player.focusIndex, (byte) -115), player.plane, (byte) -118);
				}
			}
		}
	}

	// screen x of the dragged component, set where the interface draws it
	static int x;
}
