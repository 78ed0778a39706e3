/**
 * Decodes per-instance rendering settings and provides helpers for the client's frame loop.
 * readBlock reads opcode bytes until a zero and hands each to decodeFlags, which fills scale,
 * transparent, the origin, flags, ambient or fogColor. drawDialog paints the loading screen, and
 * updateCamera eases CameraController toward the active scene. buildSprite reuses or builds a
 * cached ring model and fits it to a base model, setColorEntry writes Buffer.colorTable, and
 * processPendingFrame ends spell selection.
 */
final class GameCamera {

	int originX;

	int originY;

	int originZ;

	int ambient;

	int flags;

	int scale = 8;

	boolean transparent;

	int fogColor = 16777215;

	/**
	 * Opcodes: 1 reads a short scale, 2 sets transparent, 3 reads three short origin values,
	 * 4 reads an unsigned-byte flags value, 5 reads a short ambient value and 6 reads an int fog
	 * colour. Any other opcode reads no bytes.
	 */
	private final void decodeFlags(ByteStream genBuffer, int opcode, int irby, int irbo) {
		int flag = client.unusedFlag;
		try {
			do {
				if (~opcode == -2) {
					scale = genBuffer.readUnsignedShort(-14);
					if (flag == 0) {
						break;
					}
				}
				if (opcode == 2) {
					transparent = true;
					if (flag == 0) {
						break;
					}
				}
				if (opcode == 3) {
					originX = genBuffer.readShort((byte) -116);
					originY = genBuffer.readShort((byte) -116);
					originZ = genBuffer.readShort((byte) -116);
					if (flag == 0) {
						break;
					}
				}
				if (~opcode != -5) {
					if (~opcode == -6) {
						ambient = genBuffer.readUnsignedShort(-89);
						if (flag == 0) {
							break;
						}
					}
					if (~opcode == -7) {
						fogColor = genBuffer.readInt((byte) -105);
						if (flag != 0) {
							flags = genBuffer.readUnsignedByte(255);
						}
					}
				} else {
					flags = genBuffer.readUnsignedByte(255);
				}
			} while (false);
			// readBlock passes 107, so decoding through it never calls createInstance.
			if (irby <= 72) {
				createInstance(false);
			}
			tickCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					("sg.A(" + (genBuffer != null ? "{...}" : "null") + ','
							+ opcode + ',' + irby + ',' + irbo + ')'));
		}
	}

	/** The text of the selected spell or item, first word of every "use on" menu entry (client.java sg.c; the file's own label, which reset and updateCamera clear). */
	static String selectedActionText;

	/** The selected spell's name with its white colour tag, written by SoundMixer.handleEvent (opcode 25) and shown after it in ClientHelper's "use on" entries. */
	static String selectedName;

	/**
	 * Each opcode's data is consumed by decodeFlags before the next opcode byte is read, and a 0
	 * ends the block. With opcodeKey 12865 the read argument is 255 and drawDialog is skipped.
	 */
	final void readBlock(int interfaceWidth, int opcodeKey, ByteStream RaHandler) {
		int flag = client.unusedFlag;
		try {
			do {
				int sayType = RaHandler.readUnsignedByte(opcodeKey - 12610);
				if (sayType == 0) {
					break;
				}
				decodeFlags(RaHandler, sayType, 107, interfaceWidth);
			} while (flag == 0);
			readCount++;
			if (opcodeKey != 12865)
				drawDialog(true, -73, null, 73, -112, null, -125);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					(("sg.D(" + interfaceWidth) + ',' + opcodeKey + ','
							+ (RaHandler != null ? "{...}" : "null") + ')'));
		}
	}	
	
	/**
	 * Everything is centred on the canvas: the status text 26 pixels above the middle, a 304 by 34
	 * rectangle with a 302 by 32 one inside it, the bar, then pendingText 4 pixels below the
	 * middle. The status text is CacheEntry.fallback when StaticObject.currentMode equals
	 * titleLabel, and MidiSynth.loadingText otherwise.
	 */
	static final void drawDialog(boolean showFrame, int width, TextRenderer font, int progress, int textColor, SceneContext DrawContext, int xhigh) {
		try {
			drawCount++;
			if (showFrame) {
				Interface.titleBackground.draw((Skeleton.canvasWidth - Interface.titleBackground.getWidth()) / 2,
						(Skeleton.canvasHeight - Interface.titleBackground.getHeight()) / 2);
				GameShell.titleLogo.draw((Skeleton.canvasWidth - GameShell.titleLogo.getWidth()) / 2, 18);
			}
			String text;
			if (StaticObject.currentMode == StaticObject.titleLabel)
				text = CacheEntry.fallback.get((byte) -49, LocalizedText.language);
			else
				text = MidiSynth.loadingText.get((byte) -49, LocalizedText.language);
			font.drawCenteredText(-3700, textColor, -1,
					-26 + Skeleton.canvasHeight / 2, Skeleton.canvasWidth / 2,
					text);
			int y_offset = Skeleton.canvasHeight / 2 - 18;
			DrawContext.drawRect(-152 + Skeleton.canvasWidth / 2, y_offset, 304, 34,
					width, 0);
			DrawContext.drawRect(Skeleton.canvasWidth / 2 - 151, 1 + y_offset, 302,
					32, 0, 0);
			// The bar grows by progress pixels per percent loaded.
			int barWidth = progress * LoadProgress.percent;
			DrawContext.fillRect(-150 + Skeleton.canvasWidth / 2, 2 + y_offset, barWidth,
					30, xhigh, 0);
			// The rest is filled with colour 0, starting 3 pixels per percent in and running to
			// the 300-pixel end, so it meets the bar only when progress is 3. At 40 percent the
			// bar is 120 wide, and the rest starts 120 in and is 180 wide.
			DrawContext.fillRect(3 * LoadProgress.percent + (-150 + Skeleton.canvasWidth / 2), 2 + y_offset,
					300 + -(LoadProgress.percent * 3), 30, 0, 0);
			font.drawCenteredText(-3700, textColor, -1, Skeleton.canvasHeight / 2 - -4,
					Skeleton.canvasWidth / 2, ScriptBuffer.pendingText);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					("sg.E(" + showFrame + ',' + width + ','
							+ (font != null ? "{...}" : "null") + ',' + progress
							+ ',' + textColor + ','
							+ (DrawContext != null ? "{...}" : "null") + ',' + xhigh + ')'));
		}
	}

	static int updateCount;

	/**
	 * The target is the active scene's x and z plus CameraOffsets.x and MapOrigin.y. Being over
	 * 500 units off on either axis snaps both coordinates; otherwise each axis moves by deltaTime
	 * * delta / 320, at least one unit and never past the target. Example: delta 100 with
	 * deltaTime 20 steps 6, and delta 3 with deltaTime 500 gives 4, clamped to 3.
	 */
	static final void updateCamera(long deltaTime, boolean clearLabel) {
		int flag = client.unusedFlag;
		try {
			updateCount++;
			int targetX = SceneHelper.activeScene.x - -CameraOffsets.x;
			int targetY = SceneHelper.activeScene.z + MapOrigin.y;
			// The z tests in ~ form mean a difference below -500 or above 500, as on x.
			if (CameraController.cameraX + -targetX < -500
					|| -targetX + CameraController.cameraX > 500
					|| ~(CameraController.cameraZ - targetY) > 499
					|| ~(-targetY + CameraController.cameraZ) < -501) {
				CameraController.cameraZ = targetY;
				CameraController.cameraX = targetX;
			}
			if (~CameraController.cameraX != ~targetX) {
				int delta = targetX - CameraController.cameraX;
				int fraction = (int) (deltaTime * delta / 320L);
				label_813: {
					// For a negative delta, a zero step becomes -1 and a step beyond delta is
					// clamped to it; a positive delta mirrors this. The z axis below follows the
					// same cases.
					if ((delta <= 0)) {
						if (~fraction == -1) {
							fraction = -1;
							if (flag == 0)
								break label_813;
						}
						if (fraction >= delta)
							break label_813;
						fraction = delta;
						if (flag == 0)
							break label_813;
					}
					if (fraction != 0) {
						if (~delta > ~fraction) {
							fraction = delta;
							if (flag != 0)
								fraction = 1;
						}
					} else
						fraction = 1;
				}
				CameraController.cameraX += fraction;
			}
			if (CameraController.cameraZ != targetY) {
				int delta = targetY - CameraController.cameraZ;
				int fraction = (int) (deltaTime * delta / 320L);
				label_811: {
					if (~delta < -1) {
						if (~fraction != -1) {
							if (fraction <= delta)
								break label_811;
							fraction = delta;
							if (flag == 0)
								break label_811;
						}
						fraction = 1;
						if (flag == 0)
							break label_811;
					}
					if (fraction == 0) {
						fraction = -1;
						if (flag == 0)
							break label_811;
					}
					if (~fraction > ~delta)
						fraction = delta;
				}
				CameraController.cameraZ += fraction;
			}
			// Zoom and yaw advance only while the yaw is unlocked, but
			// CameraController.updateCamera runs either way.
			if (!CameraYaw.cameraLocked) {
				Mixer.zoom += deltaTime * Mixer.turnSpeed / 6.0F;
				CameraYaw.angle += deltaTime * CameraYaw.turnSpeed / 6.0F;
			}
			CameraController.updateCamera(-109);
			if (clearLabel)
				selectedActionText = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					(("sg.F(" + deltaTime) + ',' + clearLabel + ')'));
		}
	}

	static int createCount;

	/**
	 * Returns a new MouseWheelHandler made by reflection, or null when anything thrown while
	 * loading, creating or casting it is caught.
	 */
	static final MouseWheel createInstance(boolean i) {
		try {
			createCount++;
			try {
				if (i != true)
					createInstance(false);
				return (MouseWheel) Class.forName("MouseWheelHandler").newInstance();
			} catch (Throwable throwable) {
				return null;
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("sg.H(" + i + ')'));
		}
	}

	public static void reset(int i) {
		try {
			colorCache = null;
			if (i != -151)
				reset(114);
			pendingFrame = null;
			selectedActionText = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("sg.J(" + i + ')'));
		}
	}

	static final void resetCounters(byte b) {
		try {
			nullCount++;
			StateManager.cachedModel.setAmbient(SpecialCharsTable.table, TableConfig.mode,
					PanelWindow.zoom);
			// Throws when (-47 - b) / 34 is zero.
			int mathLoopCount = 26 / ((-47 - b) / 34);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("sg.G(" + b + ')'));
		}
	}

	static int drawCount;
	static int readCount;
	static int nullCount;
	
	/**
	 * Returns null if base is null or guard is not -1. Otherwise a disc model keyed by colours,
	 * lightness and type is taken from SceneController.lock's cache, or built and stored there. A
	 * child of it is fitted to base's extents and given an animation frame if there is one.
	 * Height, alpha and a y offset are applied only when non-zero.
	 */
	static final ToolkitModel buildSprite(int x, int y, Animation anim,
			int type, int height, int innerLight, int outerColor, int animID,
			SceneContext ctx, int outerLight, int alpha, ToolkitModel base,
			boolean fullTile, int innerColor, int guard) {
		int flag = client.unusedFlag;
		try {
			buildCount++;
			if (base == null) {
				return null;
			}
			// Renderer flags start at 1031, gain those the animation needs for animID, and always
			// lose 0x200.
			int orient = 1031;
			label_2438: {
				if (anim == null)
					break label_2438;
				{
					orient |= anim.getRequiredFlags(28432, -1, false, animID);
					orient &= ~0x200;
				}
			}
			// Cache key packs the colours, lightness values and type.
			long key = ((long) outerColor << 48)
					+ ((outerLight << 24) + (innerLight << 16) + type)
					+ ((long) innerColor << 32);
			ToolkitModel stitched = null;
			synchronized (SceneController.lock) {
				stitched = ((ToolkitModel) SceneController.lock.getObject(key, 0));
			}
			ToolkitModel sprite = stitched;
			// A cached model is rebuilt when filterFlags reports orient flags it lacks; the
			// rebuild then requests combineFlags of orient and the cached model's flags.
			if (stitched == null
					|| ~ctx.filterFlags(stitched.getFlags(), orient) != -1) {
				if (stitched != null)
					orient = ctx
							.combineFlags(orient, stitched.getFlags());
				int segments;
				// Segments per ring: type 1 gives 9, 2 gives 12, 3 gives 15, 4 gives 18 and any
				// other 21.
				if (~type == -2)
					segments = 9;
				else if (~type == -3)
					segments = 12;
				else if (type == 3)
					segments = 15;
				else if (type != 4)
					segments = 21;
				else
					segments = 18;
				int rings = 3;
				int[] ringRadius = new int[] { 64, 96, 128 };
				// One centre vertex plus a vertex per ring segment; the inner ring has one
				// triangle per segment and the others two each. Type 1 gives 28 vertices and 45
				// faces.
				RawModel sc = (new RawModel(
						1 + rings * segments,
						-segments + 2 * rings * segments, 0));
				int base_light = sc.addVertex(0, -128, 0, 0);
				int[][] vertices = (new int[rings][segments]);
				for (int ring = 0; ring < rings; ring++) {
					int ringSize = ringRadius[ring];
					int ringSpan = ringRadius[ring];
					for (int segment = 0; segment < segments; segment++) {
						// Angles divide 0..16383 evenly, and each table value times the radius is
						// shifted down 15 bits.
						int angle = (segment << 14) / segments;
						int cosValue = MapDecoder.cosTable[angle] * ringSize >> 15;
						int sinValue = MapDecoder.sinTable[angle] * ringSpan >> 15;
						vertices[ring][segment] = sc.addVertex(
								sinValue, -128, 0, cosValue);
					}
				}
				for (int ring = 0; ring < rings; ring++) {
					// Rings 0, 1 and 2 weigh the outer values by 42, 128 and 213 out of 256, and
					// the inner ones by the remainder.
					int distance = (128 + 256 * ring) / rings;
					int distance2 = 256 - distance;
					byte light = (byte) (distance2 * innerLight + outerLight
							* distance >> 8);
					// The colour fields under masks 127, 896 and 64512 are blended separately and
					// masked before the final >> 8, so none carries into its neighbour.
					short color = (short) (((distance * (outerColor & 127) + (innerColor & 127)
							* distance2) & 32512)
							+ ((((innerColor & 64512) * distance2 + distance
									* (outerColor & 64512)) & 16515072)
							+ ((distance * (outerColor & 896) + distance2
									* (innerColor & 896)) & 229376)) >> 8);
					for (int segment = 0; segment < segments; segment++) {
						// Ring 0 fans out to the centre vertex, while outer rings form two
						// triangles per segment with the ring inside them. The % segments wraps
						// the last segment back to the first.
						label_2274: {
							if (~ring == -1) {
								sc.addFace(
										color,
										vertices[0][(1 + segment) % segments],
										base_light,
										(short) -1,
										light,
										(byte) 1,
										(byte) -1,
										vertices[0][segment], (byte) -74);
								if (flag == 0)
									break label_2274;
							}
							sc.addFace(
									color,
									vertices[ring - 1][(1 + segment)
											% segments],
									vertices[ring - 1][segment],
									(short) -1, light, (byte) 1, (byte) -1,
									vertices[ring][(segment - -1)
											% segments],
									(byte) -74);
							sc.addFace(
									color,
									vertices[ring][(segment - -1)
											% segments],
									vertices[ring - 1][segment],
									(short) -1, light, (byte) 1, (byte) -1,
									vertices[ring][segment],
									(byte) -74);
						}
					}
				}
				sprite = ctx.createRenderer(sc, orient, ClanMessages.stateFlag, 64,
						768);
				synchronized (SceneController.lock) {
					SceneController.lock.insertAt(128, key, sprite);
				}
			}
			// The fit box spans ±(64 * type - 1), which is 63 for type 1; with fullTile, some
			// ranges of x widen a side by 128.
			int two_w = -1 + 64 * type;
			int two_w_neg = -two_w;
			int tSouth = -two_w;
			int tWest = two_w;
			int tNorth = two_w;
			if (fullTile) {
				if (x > 5120 && ~x > -11265)
					tNorth += 128;
				if (~x < -9217 && x < 15360)
					tWest += 128;
				if (x > 1024 && ~x > -7169)
					two_w_neg -= 128;
				if (~x < -13313 || x < 3072)
					tSouth -= 128;
			}
			// Base's extents are clamped into the box: west and south no lower than its low sides,
			// and east and north no higher than its high sides. A base spanning -200..200 with
			// type 1 becomes -63..63, scaled by 63, 128, 63 and centred at 0.
			int west = base.getX();
			int east = base.getY();
			int south = base.getFrame();
			if (~south > ~tSouth)
				south = tSouth;
			if (west < two_w_neg)
				west = two_w_neg;
			if (~tWest > ~east)
				east = tWest;
			int NWUplift = base.getLevel();
			if (tNorth < NWUplift)
				NWUplift = tNorth;
			MapDimensions model = null;
			label_2437: {
				if (anim != null) {
					// Java uses only the low five bits of an int shift count, so this shifts by
					// 16: loadFrames gets the frame entry's high 16 bits and drawObject its low
					// 16.
					animID = anim.frames[animID];
					model = MapDimensions.loadFrames(false,
							animID >> 14088528);
					animID &= 65535;
					break label_2437;
				}
			}
			label_2440: {
				if (model == null) {
					sprite = sprite.createChild((byte) 3, orient, true);
					sprite.scale((-west + east) / 2, 128,
							(NWUplift + -south) / 2);
					sprite.moveTo((west - -east) / 2, 0,
							(NWUplift + south) / 2);
					if (flag == 0)
						break label_2440;
				}
				sprite = sprite.createChild((byte) 3, orient, true);
				sprite.scale((east + -west) / 2, 128,
						(-south + NWUplift) / 2);
				sprite.moveTo((west - -east) / 2, 0,
						(south + NWUplift) / 2);
				sprite.drawObject(animID, 116, model);
			}
			if (height != 0) {
				sprite.setHeight(height);
			}
			if (alpha != 0) {
				sprite.setAlpha(alpha);
			}
			// The y offset is applied only on the returned path.
			if (guard != -1)
				return null;
			if (y != 0)
				sprite.moveTo(0, y, 0);
			return sprite;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					(("sg.C(" + x) + ',' + y + ','
							+ (anim != null ? "{...}" : "null") + ',' + type
							+ ',' + height + ',' + innerLight + ',' + outerColor + ','
							+ animID + ','
							+ (ctx != null ? "{...}" : "null") + ',' + outerLight
							+ ',' + alpha + ','
							+ (base != null ? "{...}" : "null") + ',' + fullTile
							+ ',' + innerColor + ',' + guard + ')'));
		}
	}

	public GameCamera() {
	}

	static int buildCount;

	static int lastIndex = -1;

	static int tickCount;

	static TextRenderer pendingFrame;

	/**
	 * textureID keeps its low 24 bits, and bits 3 to 10 of fx move into bits 24 to 31, so fx = 8
	 * sets bit 24. Nothing is written while colorTable is null.
	 */
	final static void setColorEntry(int index, int hsl, int textureID, int fx) {
		if (Buffer.colorTable != null) {
			int highBits = (fx & 2040) << 21;
			Buffer.colorTable[index][hsl] = textureID & 16777215 | highBits;
		}
	}

	/**
	 * With a spell selected, the widget at selectedSlot and selectedComponentId runs its
	 * targetLeaveHandler script if it has one. The selection then resets to false, -1, -1 even
	 * when no widget is found, and a found widget is marked dirty.
	 */
	final static void processPendingFrame(int y) {
		try {
			handleCount++;
			if (y != -1)
				reset(123);
			if (!SceneController.spellSelected)
				return;
			CachedTile task = Widgets.find(SceneController.selectedSlot,
					false, SceneController.selectedComponentId);
			if (task != null && task.targetLeaveHandler != null) {
				ChatSender o = new ChatSender();
				o.argList = task.targetLeaveHandler;
				o.sourceTile = task;
				ScriptRunner.runScriptState(o);
			}
			SceneController.spellSelected = false;
			SceneController.selectedSlot = -1;
			SceneController.selectedComponentId = -1;
			if (task == null)
				return;
			AudioResampler.markEntityDirty(task, 127);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("sg.I(" + y + ')'));
		}
	}

	static int handleCount;

	static ClientActions colorCache = new ClientActions(96, 7);

	static int scrollCount;
}
