/**
 * Serves per-id frame data and part attributes to rendering code, and also places minimap icons.
 * The constructor decodes one TextureInfo record per id from file 0 of the index archive, and
 * keeps the frame archive and a second archive whose data goes to the frame methods. loadModel
 * decodes an id's frames on first use and caches them. isLoaded and the three pixel getters all go
 * through loadModel, passing this renderer, the second archive and the part's isBridgeEdge
 * attribute. The static drawMinimapIcon works independently of any instance and uses shared static
 * state such as the camera yaw.
 */
final class ModelRenderer implements DrawTarget {


	/**
	 * Each counter here and below is a static tally that one method increments once per call.
	 */
	static int renderCount;
	static int drawCount;
	static int transformCount;
	static int partCount;
	static int loadCount;
	/**
	 * Not read here; each loaded entry receives it in its matches and render calls.
	 */
	private Archive modelArchive;
	static SceneModel lastState;
	/**
	 * Indexed by id; a slot stays null when that id's presence byte was not 1.
	 */
	private TextureInfo[] parts;
	/**
	 * Holds the decoded frames, keyed by id.
	 */
	private Cache modelCache;
	static int transformIntCount;
	static int setCount;
	static int floatCount;
	static LayoutHelper mask;
	/**
	 * The raw frame bytes for each id are read from this archive.
	 */
	private Archive archive;
	static int unused;
	// The camera x in scene units (client.java kf.S): TextRenderer.updateCamera eases it toward the
	// focus tile, ClientHelper.buildMenu hands it to the view transform.
	static int cameraX;
	static int[][] groupLinks;


	private final SpriteFrames loadModel(int guard, int id) {
		try {
			loadCount++;
			// Every call in this class passes a guard above 89, so this archive reset is skipped.
			if (guard <= 89) {
				setArchives(true, (Archive) null, (Archive) null);
			}

			// A hit returns the shared decoded instance, so callers must not assume a fresh
			// object.
			CacheEntry cached = modelCache.get((long) id, -117);
			if (cached != null) {
				return (SpriteFrames) cached;
			} else {
				byte[] data = archive.getFileById(id, 0);
				if (data == null) {
					// A missing file is not cached, so the next call for this id reads the archive
					// again.
					return null;
				} else {
					ByteStream stream = new ByteStream(data);
					SpriteFrames frames = new SpriteFrames(stream);

					// Stored only after decoding succeeds; a parse exception leaves the cache
					// without this id.
					modelCache.put(id, frames, false);
					return frames;
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.H(" + guard + ',' + id + ')');
		}
	}


	public final boolean isLoaded(boolean clear, int id) {
		try {
			renderCount++;
			if (clear) {
				lastState = null;
			}

			SpriteFrames frames = this.loadModel(126, id);
			// True only when the frames exist and their own matches check accepts this renderer
			// and the archive.
			if (frames != null && frames.matches(this, modelArchive, -1857)) {
				return true;
			} else {
				return false;
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.B(" + clear + ',' + id + ')');
		}
	}

	public static void reset(int guard) {
		try {
			groupLinks = null;

			mask = null;


			lastState = null;
			if (guard == 0) {
				return;
			}


			lastState = null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.G(" + guard + ')');
		}
	}

	public final TextureInfo getTexture(int index, int guard) {
		try {
			// The divisor (guard + 61) / 44 is zero for guards from -104 to -18, and then the
			// division throws.
			int check = -10 % ((guard + 61) / 44);
			partCount++;
			// Returns the shared record, which is null for an undefined id.
			return parts[index];
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.D(" + index + ',' + guard + ')');
		}
	}

	static final void drawMinimapIcon(CachedTile tile, int maxDistanceSq, LoginConnector connector, int x, int y, int dx, int icon, boolean visible, int dy) {

		try {
			drawCount++;
			if (!visible) {
				return;
			} else {
				int distanceSq = dy * dy + dx * dx;
				// Since ~a > ~b exactly when a < b, this returns when the icon is beyond range;
				// for dx 3 and dy 4, distanceSq is 25, so a maxDistanceSq of 20 skips it.
				if (~maxDistanceSq > ~distanceSq) {
					return;
				} else {
					int radius = Math.min(tile.renderWidth / 2, tile.renderHeight / 2);
					// Inside the largest circle that fits the tile, the sprite is drawn at its own
					// offset.
					if (radius * radius >= distanceSq) {
						Rasterizer.drawSprite(LoginController.cachedSprites[icon], 0, connector, tile, y, x, dy, dx);
					} else {
						// icon lies outside the map circle: pin it to the rim, pointing towards it
						radius -= 10;
						int angle;
						// ~mode == -5 means mode is 4; the angle is masked to 14 bits, the range
						// the sin and cos tables are indexed with.
						if (~Channel.mode == -5) {
							angle = 16383 & (int) CameraYaw.angle;
							if (client.unusedFlag != 0) {
								angle = 16383 & CameraYaw.yawOffset + (int) CameraYaw.angle;
							}
						} else {
							angle = 16383 & CameraYaw.yawOffset + (int) CameraYaw.angle;
						}

						int sin = MapDecoder.sinTable[angle];
						int cos = MapDecoder.cosTable[angle];
						if (~Channel.mode != -5) {
							// Divides both values by the same factor; an instanceCounter of 256
							// halves them.
							sin = sin * 256 / (256 + ModelLoader.instanceCounter);
							cos = cos * 256 / (ModelLoader.instanceCounter + 256);
						}

						// Java uses only the low five bits of an int shift count, so both shifts
						// are by 15.
						double theta = Math.atan2(dx * sin + cos * dy >> 1277470863, cos * dx - sin * dy >> -2070397265);
						// The offsets are in screen pixels around the tile centre, and the y
						// offset is subtracted because screen y grows downward.
						int offsetX = (int) (radius * Math.sin(theta));
						int offsetY = (int) ((double) radius * Math.cos(theta));
						// The angle is converted to a 65535-per-turn value; theta of pi/2 puts the
						// marker at radius to the right with a rotation of about -16383.
						FormattedText.entries[icon].drawRotated(offsetX + (tile.renderWidth / 2.0F + x), y + tile.renderHeight / 2.0F - offsetY, 4096, (int) (65535.0D * (-theta / 6.283185307179586D)));
					}
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.I(" + (tile != null ? "{...}" : "null") + ',' + maxDistanceSq + ',' + (connector != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + dx + ',' + icon + ',' + visible + ',' + dy + ')');
		}
	}

	public final float[] getFloats(int size, int id, boolean flag, float value, byte guard, int count) {
		try {
			// Returns null for any guard of -29 or above.
			if (guard >= -29) {
				return null;
			} else {
				floatCount++;
				// id must name a defined part with stored frame data; otherwise the null part or
				// null frames throw, and the error is wrapped.
				return loadModel(95, id).renderFloats(44, count, this, parts[id].isBridgeEdge, modelArchive, size);
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.A(" + size + ',' + id + ',' + flag + ',' + value + ',' + guard + ',' + count + ')');
		}
	}

	public final int[] getTexturePixelsArgb(int guard, float value, int size, int id, boolean flag, int count) {
		try {
			// Renders only for guard 30111; any other value returns null.
			if (guard != 30111) {
				return null;
			} else {
				transformIntCount++;
				return loadModel(118, id).renderArgb(-76, count, modelArchive, value, size, parts[id].isBridgeEdge, this);
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.E(" + guard + ',' + value + ',' + size + ',' + id + ',' + flag + ',' + count + ')');
		}
	}

	static final void setArchives(boolean recurse, Archive primary, Archive secondary) {
		try {
			FailingOutputStream.configArchive = primary;
			// Both values go into static fields, so every user of FailingOutputStream sees the
			// change.
			FailingOutputStream.spriteSource = secondary;
			setCount++;
			if (recurse) {
				// The nested call stores null in both fields before the size query below runs.
				setArchives(false, (Archive) null, (Archive) null);
			}

			FailingOutputStream.configArchive.getEntrySize(34, (byte) -41);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.F(" + recurse + ',' + (primary != null ? "{...}" : "null") + ',' + (secondary != null ? "{...}" : "null") + ')');
		}
	}

	public final int[] getTexturePixels(int size, boolean flag, int count, float value, int guard, int id) {
		try {
			// A guard other than 17486 only clears lastState; rendering still goes ahead.
			if (guard != 17486) {

				lastState = null;
			}

			transformCount++;
			return loadModel(101, id).renderInts(this, count, size, flag, value, parts[id].isBridgeEdge, modelArchive, 0);
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.C(" + size + ',' + flag + ',' + count + ',' + value + ',' + guard + ',' + id + ')');
		}
	}

	static {
		mask = new LayoutHelper(45, 4);

		// Thirteen rows of indices, with row lengths from three to eight.
		groupLinks = new int[][]{new int[]{2, 4, 6, 0}, new int[]{0, 2, 3, 5, 6, 4}, new int[]{0, 1, 4, 5}, new int[]{4, 6, 0, 2}, new int[]{2, 4, 0}, new int[]{0, 2, 4}, new int[]{6, 0, 1, 2, 4, 5}, new int[]{0, 1, 2, 4, 6, 7}, new int[]{4, 7, 6, 0}, new int[]{0, 8, 6, 1, 9, 2, 9, 4}, new int[]{2, 9, 4, 0, 8, 6}, new int[]{2, 11, 3, 7, 10, 10, 6, 6}, new int[]{2, 4, 6, 0}};
	}

	ModelRenderer(Archive indexArchive, Archive archive, Archive modelArchive) {
		int flag = client.unusedFlag;

		// Created before the try block, so the cache exists even when decoding fails.
		this.modelCache = new Cache(256);
		try {
			this.archive = archive;
			this.modelArchive = modelArchive;
			// The stream starts with a two-byte count, followed by one block per attribute, each
			// block covering all parts.
			ByteStream stream = new ByteStream(indexArchive.getFile(0, -20334, 0));
			int count = stream.readUnsignedShort(-70);
			this.parts = new TextureInfo[count];

			// each pass reads one attribute for every defined part; with the flag set,
			// a pass runs its first step before checking the count
			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				// For a count of 3 and presence bytes 1, 0, 1, only slots 0 and 2 are created, and
				// every later pass reads two values.
				if (stream.readUnsignedByte(255) == 1) {
					this.parts[index] = new TextureInfo();
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					// ~b == -1 holds only when b is 0, so a zero byte marks the part disabled.
					this.parts[index].isDisabled = ~stream.readUnsignedByte(255) == -1;
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					// ~b == -2 holds only when b is 1, which is the same test as == 1.
					this.parts[index].hasBridge = ~stream.readUnsignedByte(255) == -2;
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].hasUnderlay = stream.readUnsignedByte(255) == 1;
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].isBlended = stream.readUnsignedByte(255) == 1;
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					// Signed read, so bytes from 128 upward give negative flags.
					this.parts[index].tileFlagsC = stream.readByte((byte) 54);
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].tileFlagsR = stream.readByte((byte) 54);
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].tileFlagsT = stream.readByte((byte) 54);
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].tileFlagsW = stream.readByte((byte) 54);
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					// The only two-byte attribute; a value above 32767 wraps negative, so 40000 is
					// stored as -25536.
					this.parts[index].regionSeed = (short) stream.readUnsignedShort(-13);
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].tileFlagsE = stream.readByte((byte) 54);
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].tileFlagsV = stream.readByte((byte) 54);
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].isWalkable = stream.readUnsignedByte(255) == 1;
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					// Every pixel getter passes this attribute to the renderer.
					this.parts[index].isBridgeEdge = stream.readUnsignedByte(255) == 1;
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].tileFlagsZ = stream.readByte((byte) 54);
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].hasDecoration = ~stream.readUnsignedByte(255) == -2;
				}
			}

			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].isRoof = ~stream.readUnsignedByte(255) == -2;
				}
			}

			// The last pass ends the layout; adding or reordering passes changes the format this
			// decoder expects.
			for (int index = 0; index < count || (index == 0 && flag != 0); index++) {
				if (this.parts[index] != null) {
					this.parts[index].hasOverlay = stream.readUnsignedByte(255) == 1;
				}
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "ak.<init>(" + (indexArchive != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ',' + (modelArchive != null ? "{...}" : "null") + ')');
		}
	}
}
