/**
 * One operation of a procedural texture (SpriteFrames holds a graph of them). Despite the name it
 * has nothing to do with audio. An operation reads rows from its inputs (children) and writes
 * either one monochrome row or three colour rows (red, green, blue) per texture row, each value
 * in 12-bit fixed point (4096 is full intensity). Rows are kept in a row cache made by prepare
 * and dropped by release.
 */
class AudioEffect {
	/** Width of the texture being rendered, set by ResampleRenderer.setDimensions. */
	static int width;
	/** Height of the texture being rendered. */
	static int height;
	/** width - 1: wraps a column index when width is a power of two. */
	static int widthMask;
	/** height - 1: wraps a row index when height is a power of two. */
	static int heightMask;
	/** 32 * width. */
	static int widthTimes32;
	/** Column x as x * 4096 / width. */
	static int[] xTable;
	/** Row y as y * 4096 / height; the same array as xTable when width equals height. */
	static int[] yTable;
	/** Channel level 0..255 to brightness-adjusted level 0..255, built by setBrightness. */
	static int[] brightnessTable;
	/** The texture source of the render in progress, for operations that draw from a texture. */
	static DrawTarget drawTarget;
	/** The sprite archive of the render in progress, for operations that draw from a sprite. */
	static Archive spriteArchive;
	static int brightnessCount;
	static int inputRowCount;
	static int inputChannelCount;

	/** The operations this one reads from, filled in by SpriteFrames once all are decoded. */
	AudioEffect[] children;
	/** True when this operation has one output channel, false for three. */
	boolean monochrome;
	/** Number of rows the row cache keeps. */
	int cacheSize;
	/** Colour rows, made by prepare when the operation is not monochrome. */
	ImageCache colorCache;
	/** Monochrome rows, made by prepare when the operation is monochrome. */
	MonoRowCache monoCache;

	/**
	 * Builds brightnessTable as a power curve: level i becomes 255 * (i / 255) ^ brightness, so a
	 * brightness below 1 lightens (0.7 turns 128 into 157) and 1 leaves levels as they are.
	 */
	static final void setBrightness(int check, double brightness) {
		brightnessCount++;
		if (brightnessTable == null)
			brightnessTable = new int[256];
		for (int level = 0; level < 256; level++)
			brightnessTable[level] = (int) (Math.pow(level / 255.0D, brightness) * 255.0D);
	}

	AudioEffect(int inputCount, boolean monochrome) {
		this.children = new AudioEffect[inputCount];
		this.monochrome = monochrome;
	}

	/**
	 * Reads one operation of a texture's graph (SpriteFrames passes -101): its type, which
	 * EntityDecoder.createByType turns into the operation, then its settings, each an opcode that
	 * readConfig reads the value of, then postDecode. The children follow in SpriteFrames.
	 */
	static final AudioEffect decodeEffect(ByteStream stream, int check) {
		// This project's own layout: type byte, setting count byte, then per setting its opcode
		// byte and the value readConfig reads for it.
		AudioEffect effect = EntityDecoder.createByType(stream.readUnsignedByte(255), true);
		int count = stream.readUnsignedByte(255);
		for (int setting = 0; setting < count; setting++)
			effect.readConfig(stream.readUnsignedByte(255), 1, stream);
		effect.postDecode(104);
		return effect;
	}

	/** Reads the setting for opcode. version is 1; an operation without settings reads nothing. */
	void readConfig(int opcode, int version, ByteStream stream) {
	}

	/** Runs once all settings are read; an operation that derives nothing from them does nothing. */
	void postDecode(int check) {
	}

	/** The sprite this operation draws from, or -1 when it uses none. */
	int getBinding(byte check) {
		return -1;
	}

	/** The texture this operation draws from, or -1 when it uses none. */
	int getIndex(boolean check) {
		return -1;
	}

	/**
	 * Makes the row cache for a texture of width by height; a cacheSize of 0 (a decoded operation's)
	 * keeps every row.
	 */
	final void prepare(int width, int check, int height) {
		int rows = this.cacheSize > 0 ? this.cacheSize : height;
		if (this.monochrome)
			this.monoCache = new MonoRowCache(rows, height, width);
		else
			this.colorCache = new ImageCache(rows, height, width);
	}

	/** Drops the row cache made by prepare. */
	final void release(int check) {
		if (this.monochrome) {
			this.monoCache.clear(3);
			this.monoCache = null;
		} else {
			this.colorCache.clearFrames(0);
			this.colorCache = null;
		}
	}

	/** The monochrome row y; check is 1. */
	int[] getMonoRow(int check, int y) {
		throw new IllegalStateException("This operation does not have a monochrome output");
	}

	/** The three colour rows of row y. */
	int[][] getColorRows(boolean check, int y) {
		throw new IllegalStateException("This operation does not have a colour output");
	}

	/**
	 * Row y of input index as one channel: a colour input gives its first (red) row. check is -2.
	 */
	final int[] getInputRow(int index, int y, int check) {
		inputRowCount++;
		AudioEffect input = this.children[index];
		if (input.monochrome)
			return input.getMonoRow(1, y);
		return input.getColorRows(false, y)[0];
	}

	/**
	 * Row y of input index as three channels: a monochrome input gives its row three times.
	 */
	final int[][] getInputChannels(int y, byte check, int index) {
		inputChannelCount++;
		AudioEffect input = this.children[index];
		if (input.monochrome) {
			int[] row = input.getMonoRow(1, y);
			return new int[][] { row, row, row };
		}
		return input.getColorRows(false, y);
	}
}
