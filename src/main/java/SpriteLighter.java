/**
 * Computes a lit grey row for a texture effect. readConfig sets a slope strength, a yaw and a
 * pitch as unsigned 16-bit values. postDecode turns the two angles into a fixed-point light
 * direction. getMonoRow shades each pixel by the dot product of that direction with a surface
 * normal taken from the slopes of the surrounding input rows. Rows are kept in monoCache and
 * recomputed only when the cache reports a change. getMonoRow needs postDecode to have run with a
 * tick of at least 103, since until then lightDir stays all zero and every output is 0.
 */
final class SpriteLighter extends AudioEffect {
	/**
	 * Slope strength in 12-bit fixed point, so 4096 means 1.0.
	 */
	private int scale = 4096;

	/**
	 * Light direction as x, y and z components, with 4096 as unit length.
	 */
	private int[] lightDir = new int[3];

	/**
	 * Angles are in units of 1/4096 radian, so 3216 is about 0.785 radian.
	 */
	private int yaw = 3216;

	private int pitch = 3216;

	public SpriteLighter() {
		super(1, true);
	}

	final void readConfig(int sel, int key, ByteStream stream) {
		try {
			// Only selectors 0, 1 and 2 read a value. Any other selector leaves the fields
			// unchanged.
			if (sel == 0)
				scale = stream.readUnsignedShort(key ^ 0xffffffab);
			else if (sel == 1)
				yaw = stream.readUnsignedShort(key ^ 0xffffffe6);
			else if (sel == 2)
				pitch = stream.readUnsignedShort(-110);
			if (key != 1)
				drawSprite(null, null,114,-67,64, 117);
			updateCalls++;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.A(" + sel + ',' + key + ','
					+ (stream != null ? "{...}" : "null") + ')');
		}
	}

	final void postDecode(int tick) {

		try {
			// The light vector is rebuilt only when tick is 103 or more.
			if (tick >= 103)
			{
				computeLightVector(15376);
				++tickCalls;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.F(" + tick + ')');
		}
	}

	private final void computeLightVector(int flag) {
		try {
			++computeCalls;
			// Gives x = sin(yaw)·cos(pitch), y = cos(yaw)·cos(pitch) and z = sin(pitch), each
			// times 4096.
			double cosPitch = Math.cos((double) ((float) pitch / 4096.0F));
			lightDir[0] = (int) (4096.0D * (Math.sin((double) ((float) yaw
					/ 4096.0F)) * cosPitch));
			lightDir[1] = (int) (4096.0D * (cosPitch * Math
					.cos((double) ((float) yaw / 4096.0F))));
			lightDir[2] = (int) (4096.0D * Math
					.sin((double) ((float) pitch / 4096.0F)));

			// Only a flag other than 15376 marks dirty, and postDecode passes 15376.
			if (flag != 15376)
				dirty = true;

			// Java uses only the low five bits of an int shift distance, so each shift here is by
			// 12. The squared length in whole units goes into the square root, then it is scaled
			// by 4096. With the default angles the components are about 2047, 2048 and 2895. Their
			// scaled squares add to just under 4096, which shifts to 0, so length is 0 and
			// normalisation is skipped.
			int length = (int) (Math.sqrt((double) ((lightDir[0]
					* lightDir[0] >> -1440926324)
					- -(lightDir[1] * lightDir[1] >> -1624185908)
					+ (lightDir[2] * lightDir[2] >> -2110732948) >> 1344207724)) * 4096.0D);

			// normalise the light vector to fixed-point unit length
			if (length != 0) {
				// When the squared length shifts to 1, length is 4096, and (c << 12) / 4096 leaves
				// each component unchanged.
				lightDir[0] = (lightDir[0] << 1768029356) / length;
				lightDir[2] = (lightDir[2] << -447236372) / length;
				lightDir[1] = (lightDir[1] << 11938732) / length;
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.C(" + flag + ')');
		}
	}

	final int[] getMonoRow(int x,int y) {
		try {
			++sampleCalls;
			int[] output = monoCache.getRow(x^0x78f2,y);
			if (monoCache.changed) {
				// The shift is by 12, so while scale is 4096 the strength equals AudioEffect.widthTimes32.
				int strength = AudioEffect.widthTimes32 * scale >> 1852028460;
				// Neighbouring rows wrap through heightMask, so row 0 reads the last row as the
				// row above.
				int[] rowAbove = getInputRow(0, y - 1 & AudioEffect.heightMask,x^-1);
				int[] rowCenter = getInputRow(0, y, -2);
				int[] rowBelow = getInputRow(0, 1 + y & AudioEffect.heightMask, -2);
				// shade each pixel by the surface normal taken from the neighbouring rows and columns
				for (int pos = 0; AudioEffect.width > pos; ++pos) {
					// dy is the vertical difference and dx is left minus right, with columns
					// wrapping through widthMask. Both are scaled by strength and shifted right by
					// 12.
					int dy = strength * (rowBelow[pos] - rowAbove[pos]) >> -1701138996 ;
					int dx = strength * (rowCenter[-1 + pos & AudioEffect.widthMask] - rowCenter[pos + 1 & AudioEffect.widthMask]) >> -1548190868 ;
					// Both values are shifted by 4 and clamped to 0 to 255. The table index
					// absDy·(absDy+1)/2 + absDx therefore stays at most 32895.
					int absDx = dx >> 171661988 ;
					int absDy = dy >> -37911580 ;
					if (absDx < 0) {
						absDx = -absDx;
					}

					if (~absDx < -256) {
						absDx = 255;
					}

					if (~absDy > -1) {
						absDy = -absDy;
					}
					if (~absDy < -256) {
						absDy = 255;
					}
					// The table entry, masked to 0 to 255, scales dx and dy with a shift of 8, and
					// dz becomes normal × 16.
					int normal = 255 & ByteArrays.table[(absDy * (absDy + 1) >> 2111136193) + absDx];
					dy = dy * normal >> 1772935432;
					dx = normal * dx >> -698462968;
					int dz = normal * 4096 >> 404044968;
					// Each component is multiplied by the matching light component and shifted by
					// 12. The output is the dot product.
					dy = dy * lightDir[1] >> -2146862804;
					dz = dz * lightDir[2] >> 857022924;
					dx = dx * lightDir[0] >> -1557883508;
					output[pos] = dy + dx + dz;
				}
			}
			if(x!=1)
				extractBits(68,56);

			return output;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.L(" + x + ',' + y + ')');
		}
	}

	final static void initRandomTables(boolean init) {
		try {
			// Only runs when init is true and TextureGenerator is ready. It then builds the string
			// table if lines is null, allocates the 100-entry star arrays, resets
			// ImageCache.currentIndex and opens the console.
			if (init) {
				++initCalls;
				if (TextureGenerator.isReady(-1)) {
					if (TextInputHandler.lines == null) {
						ToneOscillator.initStringTable((byte) 106);
					}

					TextInputHandler.starY = new int[100];
					TextInputHandler.starActive = new boolean[100];
					ImageCache.currentIndex = 0;
					TextInputHandler.starX = new int[100];
					TextInputHandler.starBrightness = new int[100];
					TextInputHandler.consoleOpen = true;

					// randomC falls in [0, TextInputHandler.baseValue), randomA in [0, 350), randomB in
					// [0, 102), and each flag is set with probability one half.
					for (int index = 0; index < 100; ++index) {
						TextInputHandler.starX[index] = (int) (TextInputHandler.baseValue * Math.random());
						TextInputHandler.starY[index] = (int) (350.0D * Math.random());
						TextInputHandler.starBrightness[index] = (int) (102.0D * Math.random());
						TextInputHandler.starActive[index] = Math.random() < 0.5D;
					}

					// Any failure to get the clipboard is ignored, and TextInputHandler.clipboard keeps its
					// previous value.
					try {
						TextInputHandler.clipboard = TextInputHandler.gameClient.getToolkit()
								.getSystemClipboard();
					} catch (Exception ignored) {
						;
					}
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.G(" + init + ')');
		}
	}

	static int sampleCalls;

	static int initCalls;

	static int updateCalls;

	static int  computeCalls;

	static int tickCalls;

	static int extractCalls;

	static int drawCalls;

	static ClientActions  randomSource = new ClientActions(68,7);

	static int lookupCalls;

	/**
	 * A non-zero flag always returns 111. Only the low two bits of index are used, and rotation 1
	 * or 3 reads from ItemLoader.sizeTable instead of ItemLoader.wallMasks.
	 */
	static final int lookupTable(int rotation, int index,int flag) {
		try {
			++lookupCalls;
			if(flag != 0)
				return 111;
			return rotation != 1 && rotation != 3 ? ItemLoader.wallMasks[3 & index] : ItemLoader.sizeTable[index & 3];
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.H(" + rotation + ',' + index + ','+flag+')');
		}
	}

	static int lastIndex = -1;

	final static void drawSprite(ObjectDefinition def, SceneContext scene, int seed,
								 int rotation, int screenY, int screenX) {

		try {
			++drawCalls;
			// def must be non-null, since its mapSceneId selects the definition.
			MapSceneDefinition definition = CachedFile.loadObject(
								 def.mapSceneId, 34);


			// A baseId of -1 draws nothing.
			if (definition.baseId != -1) {
				if (def.rotateMapScene) {
					// Adding the map-scene rotation and masking keeps the rotation in 0..3. Without rotateMapScene
					// the sprite is never rotated.
					rotation = def.mapSceneRotation + rotation & 3;
				} else {
					rotation = 0;
				}

				int pw = def.sizeX;
				int ph = def.sizeY;
				Bitmap bitmap = definition.getSprite(rotation, true, scene, def.isTransparent);
				if (bitmap != null) {
					// Rotations 1 and 3 swap the footprint, so a 1×3 object draws 3 wide and 1
					// high.
					if (rotation == 0 || rotation == 2) {
						pw = def.sizeX;
						ph = def.sizeY;
					} else {
						pw = def.sizeY;
						ph = def.sizeX;
					}
					int cw = bitmap.getWidth();
					int ch = bitmap.getHeight();
					// useObjectSize draws at 4 pixels per tile instead of the bitmap's own size.
					if (definition.useObjectSize) {
						cw = pw * 4;
						ch = ph * 4;
					}
					int guard = -64 / ((seed - -9) / 40);
					// A tint is drawn with its alpha forced opaque. Both branches raise y by
					// 4·(ph−1), so a 3-tile footprint draws 8 pixels above screenY.
					if (definition.tintColor != 0) {
						bitmap.drawScaled(screenX,screenY-4*(-1+ph),
								cw,ch,1,definition.tintColor | 0xFF000000, 1);
					} else {
						bitmap.drawScaled(screenX, -4 * (-1 + ph) + screenY,
								cw, ch);
					}
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.D(" + (def != null ? "{...}" : "null") + ',' + (scene != null ? "{...}" : "null") + ',' + seed + ',' + rotation + ',' + screenY + ',' + screenX + ')');
		}
	}

	public static void releaseStatics(int flag) {

		try {
			// Drops the static randomSource and bufferPool references.
			randomSource = null;
			int guard = -79 % ((flag - 14) / 36);
			bufferPool = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.J(" + flag + ')');
		}
	}

	static int flagCalls;

	static final void flagDirty(boolean flag,int i1) {

		try {
			++flagCalls;

			// A false flag sets dirty. An update of type 2 carrying i1 is submitted in every case.
			if(!flag)
				dirty = true;

			QueuedUpdate.create(2, (byte) 82, i1).submit(-17451);

		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.I(" + flag + ',' + i1 + ')');
		}
	}

	static final int extractBits(int bits,int lowest ) {
		try {
			++extractCalls;
			if (lowest < 88)
				mode = -48;
			// The shift masks to 11, so this returns bits 11 to 17; for example, 6144 gives 3. A
			// lowest below 88 sets mode to -48 as a side effect.
			return bits >> -235266229 & 127;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "hf.E(" + bits + ',' + lowest + ')');
		}
	}

	/**
	 * Set by flagDirty when its flag is false, and by computeLightVector for any flag other than
	 * 15376.
	 */
	static boolean dirty = false;

	static int mode = 0;
	static int mode2 = 0;

	static NodeQueue bufferPool = new NodeQueue();

	/** The world number, which client.setUpGame sets when sc.n is 3 (client.java's hf.Q); no file reads it. */
	static int worldId;
}
