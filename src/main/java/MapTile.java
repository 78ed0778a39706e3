/**
 * Holds one definition read from a ByteStream as a run of opcode records that ends at a zero byte.
 * readOpcodes loops over the records, and readOpcode fills one field group per opcode, so any
 * field with no record keeps its constructor default. computeShading is then run on the filled
 * fields: it splits the packed byte ranges into channels and turns the anchor, rotation and target
 * colour into fixed-point steps. Each of those three parts runs only when its field has moved off
 * its default (-1, -1 and 0). On the static side, clearStatics nulls the shared tables, queue and
 * archive, and interpolatedNoise blends the four SceneUtil.computeSmoothHeight corners of a grid
 * cell through Interpolator.interpolate.
 */
final class MapTile {
	int red;
	static String[] MONTH_TABLES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	int heightBase;
	int shadeR;
	int sizeX;
	short shiftY;
	int slopeLevel;
	int stepSize;
	int minY;
	boolean flagA;
	static int updateCount;
	int colorCode;
	short shiftZ;
	int maxY;
	int shadeBase;
	private int detail;
	int[] palette;
	short shiftX;
	int spanX;
	boolean shaded = false;
	private int packedA;
	int sizeY;
	short originX;
	int textureId;
	static NodeQueue queue;
	int spanY;
	private int baseScale;
	int lightMap = -1;
	boolean visibleFlag = true;
	int leftEdge;
	private int packedB;
	int stepY;
	int slope;
	static int[] DIRECTIONS = {-1, -1, 1, 1};
	/**
	 * With DIRECTIONS (the z steps), the x steps from a diagonal wall's corner into its tile by
	 * rotation: 0 the north-west corner, 1 north-east, 2 south-east, 3 south-west (the corners the
	 * straight sides of SceneLocLoader.placeLocation turn through: 0 west, 1 north, 2 east, 3
	 * south, as its occlusion flags show). placeLocation moves a diagonal wall decoration (loc types
	 * 6 and 8) off the wall by these times the wall's scaleHint / 2.
	 */
	static int[] diagonalX = {1, -1, -1, 1};
	int tiltA;
	int rotation;
	int[] overlays;
	int stepX;
	int deltaB;
	int anchor;
	private int packedC;
	static int callCount;
	int[] heights;
	int groupId;
	boolean hasOverride;
	static int readCount;
	private int packedG;
	static int decodeCount;
	int stepZ;
	static Archive archive;
	int stepB;
	int shadeB;
	private int scaleGroup;
	int stepTop;
	int shadeG;
	int stepLeft;
	int overlay;
	int groupKey;
	private int packedBlue;
	int mask;
	int scale;
	static int loadCount;
	int[] shadows;
	int lightX;
	int heightOffset;
	private int packedSum;
	static int maxCount = 0;
	private int opacityScale;
	static int readOpcodeCount;
	int smoothStep;
	int shadeDelta;
	int lightZ;
	boolean blocked;
	boolean clearable;

	static {
		queue = new NodeQueue();
	}

	/**
	 * Java uses only the low five bits of an int shift count, so the shifts below are by 16, 8, 0
	 * and 24. packedA supplies each channel's low byte and packedSum its high byte, and spanX,
	 * spanY, deltaB and shadeDelta hold high minus low for each channel.
	 */
	final void computeShading(byte check) {
		try {
			this.red = this.packedA >> 337256848 & 255;
			this.packedG = (this.packedSum & 0xffead8) >> -226494384;
			++updateCount;
			// Opcodes 12 and 13 are the only ones that change tiltA and slope; reading a value
			// above the constructor's -2 sets shaded, and nothing here clears it.
			if(this.tiltA > -2 || this.slope > -2) {
				this.shaded = true;
			}

			this.packedBlue = (this.packedSum & 0xff5f) >> -1805243544;
			this.shadeG = this.packedA >> -340940472 & 255;
			this.spanX = -this.red + this.packedG;
			this.packedB = this.packedSum & 255;
			this.mask = this.packedA & 255;
			this.spanY = -this.shadeG + this.packedBlue;
			this.deltaB = this.packedB - this.mask;
			this.shadeB = this.packedA >> -1866512424 & 255;
			this.packedC = this.packedSum >> 490666488 & 255;
			this.shadeDelta = -this.shadeB + this.packedC;
			if(check != 89) {
				this.shiftZ = 46;
			}

			// anchor stays -1 until opcode 27 sets it. The expression equals anchor minus the
			// midpoint of sizeX and sizeY, divided by stepLeft; e.g. sizeX 4096, sizeY 8192,
			// anchor 8192, scale 100 and detail 100 give 2048 / 100 = 20.
			if(this.anchor != -1) {
				this.stepLeft = this.scale * this.detail / 100;
				// ~stepLeft == -1 means stepLeft is 0, which is what happens when scale keeps its
				// default 0 because no opcode 7 was read; forcing 1 prevents a division by zero.
				if(~this.stepLeft == -1) {
					this.stepLeft = 1;
				}

				this.stepX = (-((this.sizeY - this.sizeX) / 2) - (this.sizeX - this.anchor)) / this.stepLeft;
			}

			// Uses the same midpoint pattern as the anchor step: rotation against the minY..maxY
			// range from opcode 3, scaled by opacityScale.
			if(this.rotation != -1) {
				this.stepTop = this.scale * this.opacityScale / 100;
				if(~this.stepTop == -1) {
					this.stepTop = 1;
				}

				this.stepY = (-this.minY + -((-this.minY + this.maxY) / 2) + this.rotation) / this.stepTop;
			}

			// A colorCode of 0 (the default when no opcode 18 was read) skips all of the colour
			// steps below.
			if(~this.colorCode == -1) {
				return;
			}

			this.stepZ = this.scale * this.scaleGroup / 100;
			this.stepSize = this.baseScale * this.scale / 100;
			if(this.stepSize == 0) {
				this.stepSize = 1;
			}

			// Each channel takes its colorCode byte minus the midpoint of that channel's range,
			// shifts it left by 8 and divides by the step; e.g. low 16, high 48, target 64 and
			// stepSize 1 give (64 - 16 - 16) << 8 = 8192, which becomes 8188 below.
			this.shadeBase = (-this.red + -(this.spanX / 2) + ((this.colorCode & 0xffe692) >> -983395664) << 1504055112) / this.stepSize;
			this.stepB = ((this.colorCode >> -459509176 & 255) + (-(this.spanY / 2) + -this.shadeG) << 1864039208) / this.stepSize;
			this.shadeR = ((this.colorCode & 255) + -(this.deltaB / 2) + -this.mask << 1251026312) / this.stepSize;
			if(this.stepZ == 0) {
				this.stepZ = 1;
			}

			// Each result is then moved by 4: down when positive, up when zero or negative, so a 0
			// becomes 4.
			if(this.shadeR > 0) {
				this.shadeR -= 4;
			} else {
				this.shadeR += 4;
			}

			if(this.shadeBase <= 0) {
				this.shadeBase += 4;
			} else {
				this.shadeBase -= 4;
			}

			if(this.stepB <= 0) {
				this.stepB += 4;
			} else {
				this.stepB -= 4;
			}

			this.smoothStep = (-(this.shadeDelta / 2) + (-this.shadeB + (this.colorCode >> -972307176 & 255)) << 1376259784) / this.stepZ;
			if(this.smoothStep > 0) {
				this.smoothStep -= 4;
			} else {
				this.smoothStep += 4;
			}

		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gg.A(" + check + ')');
		}
	}

	/**
	 * Reads one opcode's payload; a test written as ~opcode == -n matches opcode n - 1. An opcode
	 * with no branch reads no bytes, so any payload it carries is read as the following opcodes.
	 */
	private void readOpcode(int opcode, byte check, ByteStream stream) {
		try {
			if(check < 108) {
				this.slope = -4;
			}

			++readOpcodeCount;
			// Opcode 1: four unsigned shorts, each stored as a short and multiplied by 8; the
			// compound shift narrows the result back to short, so only its low 16 bits are kept.
			if(~opcode == -2) {
				this.shiftX = (short)stream.readUnsignedShort(-113);
				this.shiftY = (short)stream.readUnsignedShort(-53);
				this.shiftZ = (short)stream.readUnsignedShort(-90);
				this.originX = (short)stream.readUnsignedShort(-12);
				this.shiftX <<= 3;
				this.shiftY <<= 3;
				this.shiftZ <<= 3;
				this.originX <<= 3;
			} else if(opcode == 2) {
				// This byte is read only to keep the stream aligned, and the same holds for the
				// short of opcode 29.
				stream.readUnsignedByte(255);
			} else if(~opcode == -4) {
				this.minY = stream.readInt(255);
				this.maxY = stream.readInt(255);
			} else if(~opcode == -5) {
				this.heightBase = stream.readUnsignedByte(255);
				this.heightOffset = stream.readByte((byte)54);
			} else if(opcode == 5) {
				// A shift count of -1930239924 acts as 12, so both sizes become the short times
				// 4096. Opcode 31 sets the two sizes separately and opcode 27 sets anchor with the
				// same scaling, which lets stepX compare them in one unit.
				this.sizeX = this.sizeY = stream.readUnsignedShort(-111) << -1930239924;
			} else if(opcode == 6) {
				this.packedA = stream.readInt(255);
				this.packedSum = stream.readInt(255);
			} else if(opcode == 7) {
				this.slopeLevel = stream.readUnsignedShort(-73);
				this.scale = stream.readUnsignedShort(-117);
			} else if(~opcode == -9) {
				this.lightX = stream.readUnsignedShort(-35);
				this.lightZ = stream.readUnsignedShort(-51);
			} else if(~opcode == -10) {
				// Reads a count byte and then that many unsigned shorts; a count of 0 gives an
				// empty array, and ~index > ~count is the same test as index < count.
				int count = stream.readUnsignedByte(255);
				this.heights = new int[count];

				for(int index = 0; ~index > ~count; ++index) {
					this.heights[index] = stream.readUnsignedShort(-109);
				}
			} else if(opcode == 10) {
				int count = stream.readUnsignedByte(255);
				this.shadows = new int[count];

				for(int index = 0; index < count; ++index) {
					this.shadows[index] = stream.readUnsignedShort(-3);
				}
			} else if(~opcode == -13) {
				this.tiltA = stream.readByte((byte)54);
			} else if(~opcode == -14) {
				this.slope = stream.readByte((byte)54);
			} else if(opcode == 14) {
				this.leftEdge = stream.readUnsignedShort(-58);
			} else if(~opcode == -16) {
				this.overlay = stream.readUnsignedShort(-84);
			} else if(opcode == 16) {
				// Each flag is true only when its byte is exactly 1.
				this.hasOverride = stream.readUnsignedByte(255) == 1;
				this.textureId = stream.readUnsignedShort(-7);
				this.lightMap = stream.readUnsignedShort(-52);
				this.visibleFlag = stream.readUnsignedByte(255) == 1;
			} else if(opcode == 17) {
				this.groupKey = stream.readUnsignedShort(-40);
			} else if(~opcode == -19) {
				this.colorCode = stream.readInt(255);
			} else if(~opcode == -20) {
				this.groupId = stream.readUnsignedByte(255);
			} else if(~opcode == -21) {
				this.baseScale = stream.readUnsignedByte(255);
			} else if(opcode == 21) {
				this.scaleGroup = stream.readUnsignedByte(255);
			} else if(opcode == 22) {
				this.rotation = stream.readInt(255);
			} else if(opcode == 23) {
				this.opacityScale = stream.readUnsignedByte(255);
			} else if(~opcode == -25) {
				// Opcodes 24, 26 and 30 carry no payload: they clear flagA, clear clearable and
				// set blocked.
				this.flagA = false;
			} else if(opcode == 25) {
				int count = stream.readUnsignedByte(255);
				this.palette = new int[count];

				for(int index = 0; ~count < ~index; ++index) {
					this.palette[index] = stream.readUnsignedShort(-37);
				}
			} else if(~opcode == -27) {
				this.clearable = false;
			} else if(opcode == 27) {
				this.anchor = stream.readUnsignedShort(-66) << -5242420;
			} else if(opcode == 28) {
				this.detail = stream.readUnsignedByte(255);
			} else if(opcode == 29) {
				stream.readShort((byte) -116);
			} else if(opcode == 30) {
				this.blocked = true;
			} else if(~opcode == -32) {
				this.sizeX = stream.readUnsignedShort(-81) << 646307084;
				this.sizeY = stream.readUnsignedShort(-61) << -1264371124;
			}

		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gg.C(" + opcode + ',' + check + ',' + (stream != null?"{...}":"null") + ')');
		}
	}

	/**
	 * Sets the defaults that computeShading tests: anchor and rotation at -1 skip their steps, the
	 * scale factors at 100 leave scale unchanged, and colorCode left at 0 skips the colour steps.
	 */
	public MapTile() {
		this.textureId = -1;
		this.baseScale = 100;
		this.opacityScale = 100;
		this.clearable = true;
		this.scaleGroup = 100;
		this.anchor = -1;
		this.leftEdge = 0;
		this.rotation = -1;
		this.tiltA = -2;
		this.blocked = false;
		this.groupKey = -1;
		this.flagA = true;
		this.slope = -2;
		this.hasOverride = true;
		this.detail = 100;
		this.groupId = 0;
		this.overlay = -1;
		this.heightBase = 0;
	}

	/**
	 * Expects the stream at the first opcode and leaves it just past the zero terminator.
	 */
	final void readOpcodes(byte check, ByteStream stream) {
		try {
			if(check > -90) {
				interpolatedNoise(-82, 4, -57, 69);
			}

			while(true) {
				int opcode = stream.readUnsignedByte(255);
				if(opcode == 0) {
					++readCount;
					return;
				}

				// Passes 124, which is not below 108, so readOpcode leaves slope as it was read.
				this.readOpcode(opcode, (byte)124, stream);
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gg.E(" + check + ',' + (stream != null?"{...}":"null") + ')');
		}
	}

	/**
	 * After this call, any use of the nulled tables, the queue or the archive sees null.
	 */
	public static void clearStatics(int check) {
		try {
			if(check != 18769) {
				maxCount = -101;
			}

			MONTH_TABLES = null;
			DIRECTIONS = null;
			queue = null;
			archive = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gg.D(" + check + ')');
		}
	}

	// interpolates the grid noise values of the cell around (x, y)
	static final int interpolatedNoise(int y, int cellSize, int check, int x) {
		try {
			++callCount;
			// fracX and fracY are the low bits of the coordinate, which equal the remainder only
			// when cellSize is a power of two; e.g. x 69 with cellSize 4 gives cell 17 and offset
			// 1.
			int cellX = x / cellSize;
			int fracX = x & cellSize - 1;
			int cellY = y / cellSize;
			int fracY = cellSize - 1 & y;
			int corner00 = SceneUtil.computeSmoothHeight(25570, cellX, cellY);
			// When check is 31676, check - 6106 is 25570, the same argument the other three
			// corners pass.
			int corner10 = SceneUtil.computeSmoothHeight(check - 6106, cellX + 1, cellY);
			int corner01 = SceneUtil.computeSmoothHeight(25570, cellX, 1 + cellY);
			int corner11 = SceneUtil.computeSmoothHeight(25570, cellX + 1, 1 + cellY);
			// Blends horizontally along the top and bottom edges of the cell, then blends
			// vertically between those two results using fracY.
			int top = Interpolator.interpolate(fracX, cellSize, corner00, 47, corner10);
			int bottom = Interpolator.interpolate(fracX, cellSize, corner01, 47, corner11);
			// Any check other than 31676 returns 67 instead of the blended value.
			if(check != 31676) {
				return 67;
			}

			return Interpolator.interpolate(fracY, cellSize, top, 47, bottom);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, "gg.B(" + y + ',' + cellSize + ',' + check + ',' + x + ')');
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int visitCounter;

	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into Renderer.loadedSprites; loading stage 30 sets its id (ResourceLinks.setSpriteGroups). */
	static int spriteGroup;
}
