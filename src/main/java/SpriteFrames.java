/**
 * Holds a graph of decoded frame effects and turns three chosen frames into pixel buffers: one
 * gives colour rows, one alpha rows and one a per-pixel gain. Each render call first stores the
 * archive and draw target in static fields of AudioEffect and prepares every frame for the
 * requested size. It then reads rows one y at a time from the layers, packs them into an int or
 * float buffer, and releases frames. matches returns false at the first binding or index that is
 * not ready. Every method wraps a RuntimeException through PacketBuffer.wrapError with a tag and a
 * summary of its arguments.
 */
final class SpriteFrames extends CacheEntry {

	/**
	 * Every decoded frame; the render methods call prepare on each of them, but read rows only
	 * from layerA, alphaLayer and layerC.
	 */
	private AudioEffect[] frames;
	/**
	 * Gain layer, read only by renderFloats.
	 */
	private AudioEffect layerC;
	/**
	 * Incremented once per matches call, as the other counters are by their own methods.
	 */
	static int boolCalls;
	static int floatCalls;

	final boolean matches(DrawTarget drawTarget, Archive archive, int check)
	{
		try
		{
			boolCalls++;
			if (check != -1857)
				return true;
			if (~Settings.value > -1)
			{
				// A negative Settings.value selects isReady for each binding; otherwise
				// isFileReady is asked with that value. An empty bindings array passes either
				// branch.
				for (int id = 0; ~id > ~bindings.length; id++)
					if (!archive.isReady(check ^ 0x71f, bindings[id]))
						return false;
			}
			else
			{
				for (int id = 0; ~bindings.length < ~id; id++)
					if (!archive.isFileReady(Settings.value, bindings[id], check ^ 0x70c7))
						return false;
			}
			// Draw target indexes are checked only after every binding is ready.
			for (int id = 0; ~indexB.length < ~id; id++)
				if (!drawTarget.isLoaded(false, indexB[id]))
					return false;
			return true;
		}
		catch (RuntimeException runtimeexception)
		{
			throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer("ij.B(")).append(drawTarget != null ? "{...}" : "null").append(',').append(archive != null ? "{...}" : "null").append(',').append(check).append(')').toString());
		}
	}

	/**
	 * activeBuffer is cleared on every call; sharedBuffer only when check is 2.
	 */
	public static void clearShared(int check) {
		try {
			activeBuffer = null;
			if (check != 2)
				return;
			sharedBuffer = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer("ij.F(")).append(check).append(')').toString());
		}
	}

	static int defaultScale = 1;
	static int intCalls;
	static ClientActions sharedBuffer = new ClientActions(73, -2);
	static int arrayCalls;
	static int charCalls;

	/**
	 * Default instance with three fresh layers of cache size 1 and empty binding and index arrays,
	 * so matches has nothing to check.
	 */
	public SpriteFrames() {
		try {
			indexB = new int[0];
			bindings = new int[0];
			layerC = new FrameImpl(0);
			layerC.cacheSize = 1;
			layerA = new FrameImpl();
			layerA.cacheSize = 1;
			alphaLayer = new FrameImpl();
			frames = (new AudioEffect[] { layerA, alphaLayer, layerC });
			alphaLayer.cacheSize = 1;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer("ij.<init>(")).append(')').toString());
		}
	}

	final int[] renderInts(DrawTarget drawTarget, int width, int height, boolean flipX, double brightness, boolean flipY, Archive archive, int startIndex) {
		try {
			AudioEffect.spriteArchive = archive;
			arrayCalls++;
			AudioEffect.drawTarget = drawTarget;
			for (int index = 0; index < frames.length; index++)
				frames[index].prepare(width, 72, height);

			AudioEffect.setBrightness(116, brightness);
			ResampleRenderer.setDimensions(height, 2016454732, width);
			int[] out = new int[width * height];
			int k;
			int j_55_;
			int i_56_;
			// flipX walks each source row from x = width-1 down to 0, otherwise from 0 up to
			// width; the loop stops when t equals the bound, so the bound is exclusive in both
			// directions.
			if (flipX) {
				k = width - 1;
				j_55_ = -1;
				i_56_ = -1;
			} else {
				k = 0;
				j_55_ = width;
				i_56_ = 1;
			}
			// Without flipY each row continues where the previous row ended, which gives row-major
			// output.
			int workerOffset = 0;
			for (int y = 0; ~y > ~height; y++) {
				int[] row;
				int[] sub1;
				int[] sub2;
				// A monochrome layer gives one row that serves all three channels.
				if (layerA.monochrome) {
					sub1 = layerA.getMonoRow(startIndex + 1, y);
					sub2 = row = sub1;
				} else {
					int red[][] = layerA.getColorRows(false, y);
					row = red[0];
					sub1 = red[1];
					sub2 = red[2];
				}
				// with flipY each source row becomes an output column
				int j = flipY ? y : workerOffset;
				int jt = j_55_;
				for (int t = k; ~t != ~jt; t += i_56_) {
					// channel values are 12-bit fixed point, scaled down to 0..255
					int red = row[t] >> 4;
					// Clamps to 0..255: ~red < -256 means red > 255 and ~red > -1 means red < 0;
					// for example 4096 >> 4 = 256 becomes 255.
					if (~red < -256)
						red = 255;
					if (~red > -1)
						red = 0;
					int green = sub1[t] >> 4;
					if (~green < -256)
						green = 255;
					if (~green > -1)
						green = 0;
					int blue = sub2[t] >> 4;
					if (~blue < -256)
						blue = 255;
					if (~blue > -1)
						blue = 0;
					blue = AudioEffect.brightnessTable[blue];

					// Packs the brightness-mapped channels as 0xRRGGBB.
					int clr = (AudioEffect.brightnessTable[red] << 16) + ((AudioEffect.brightnessTable[green] << 8) + blue);
					// Any nonzero colour gets full alpha; pure black stays 0, a fully transparent
					// pixel.
					if (~clr != -1)
						clr |= 0xff000000;
					out[j++] = clr;
					if (flipY)
						j += width - 1;
				}
				workerOffset = j;
			}
			for (int index = startIndex; index < frames.length; index++)
				frames[index].release(startIndex ^ 0x3668);
			return out;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer("ij.D(")).append(drawTarget != null ? "{...}" : "null").append(',').append(width).append(',').append(height).append(',').append(flipX).append(',').append(brightness).append(',').append(flipY).append(',').append(archive != null ? "{...}" : "null").append(',').append(startIndex).append(')').toString());
		}
	}

	/**
	 * False for any ISO control character; otherwise true when CharTable.contains accepts c or c
	 * is in either listed table.
	 */
	static final boolean isSpecialChar(char c, byte check) {
		try {
			charCalls++;
			if (Character.isISOControl(c))
				return false;
			if (check != 102) {
				sharedBuffer = null;
			}
			if (CharTable.contains(-1, c))
				return true;
			char[] chars = ControlCharsTable.chars;
			for (int i = 0; ~chars.length < ~i; i++)
				if (~c == ~chars[i])
					return true;
			chars = SpecialCharsTable.chars;
			for (int j = 0; ~chars.length < ~j; j++)
				if (chars[j] == c)
					return true;
			return false;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer("ij.C(")).append(c).append(',').append(check).append(')').toString());
		}
	}

	/**
	 * Renders four floats per pixel: three colour channels scaled by the gain layer, then alpha.
	 */
	final float[] renderFloats(int check, int width, DrawTarget drawTarget, boolean flipX, Archive archive, int height) {
		try {
			AudioEffect.spriteArchive = archive;
			floatCalls++;
			AudioEffect.drawTarget = drawTarget;
			for (int index = 0; ~frames.length < ~index; index++)
				frames[index].prepare(width, 118, height);

			ResampleRenderer.setDimensions(height, 2016454732, width);
			float[] out = new float[width * height * 4];
			int index = 0;
			for (int y = 0; ~y > ~height; y++) {
				int[] detlahs;
				int[] deltabs;
				int[] deltags;
				if (layerA.monochrome) {
					detlahs = layerA.getMonoRow(1, y);
					deltabs = detlahs;
					deltags = detlahs;
				} else {
					int[][] rows = layerA.getColorRows(false, y);
					deltags = rows[2];
					deltabs = rows[1];
					detlahs = rows[0];
				}
				int[] deltaas;
				if (alphaLayer.monochrome)
					deltaas = alphaLayer.getMonoRow(1, y);
				else
					deltaas = alphaLayer.getColorRows(false, y)[0];

				int[] gammas;
				if (layerC.monochrome)
					gammas = layerC.getMonoRow(1, y);
				else
					gammas = layerC.getColorRows(false, y)[0];

				if (flipX) {
					// four floats per pixel, one output column per source row
					int tmp = y << 2;
					index = tmp;
				}
				// Pixels are read from the rightmost x down to 0, so without flipX each output row
				// holds its source row right to left.
				for (int dx = width - 1; dx >= 0; dx--) {
					// Alpha is 12-bit fixed point, so 4096 maps to 1.0, and it is clamped to 0..1;
					// colour channels are not clamped.
					float oa = deltaas[dx] / 4096F;
					// Gain runs from 1/4096 at gain 0 to 32/4096 at gain 4096; for example colour
					// 4096 gives 1.0 at gain 0 and 32.0 at gain 4096.
					float gamma = (1.0F + (31F * gammas[dx]) / 4096F) / 4096F;
					if (oa < 0.0F) {
						oa = 0.0F;
					} else if (oa > 1.0F) {
						oa = 1.0F;
					}
					out[index++] = detlahs[dx] * gamma;
					out[index++] = gamma * deltabs[dx];
					out[index++] = gamma * deltags[dx];
					out[index++] = oa;
					if (flipX)
						index += (width << 2) - 4;
				}
			}
			if (check < 43)
				return null;
			for (int j = 0; j < frames.length; j++)
				frames[j].release(0x3668);
			return out;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer("ij.A(")).append(check).append(',').append(width).append(',').append(drawTarget != null ? "{...}" : "null").append(',').append(flipX).append(',').append(archive != null ? "{...}" : "null").append(',').append(height).append(')').toString());
		}
	}

	/**
	 * Alpha source for renderFloats and renderArgb.
	 */
	private AudioEffect alphaLayer;
	/**
	 * Colour source for all three render methods.
	 */
	private AudioEffect layerA;
	/**
	 * Indexes that matches checks with DrawTarget.isLoaded.
	 */
	private int[] indexB;
	static Buffer activeBuffer;
	/**
	 * Ids that matches checks against the archive.
	 */
	private int[] bindings;

	/**
	 * Renders ARGB ints like renderInts, but alpha comes from alphaLayer instead of being forced
	 * opaque.
	 */
	final int[] renderArgb(int check, int height, Archive archive, double brightness, int width, boolean flipX, DrawTarget drawTarget) {
		try {
			if (check >= -66)
				layerA = null;
			intCalls++;
			AudioEffect.drawTarget = drawTarget;
			AudioEffect.spriteArchive = archive;
			for (int index = 0; index < frames.length; index++)
				frames[index].prepare(width, 72, height);

			AudioEffect.setBrightness(114, brightness);
			ResampleRenderer.setDimensions(height, 2016454732, width);
			int[] out = new int[height * width];
			int j = 0;
			for (int y = 0; ~y > ~height; y++) {
				int[] lums;
				int[] crs;
				int[] cbs;
				if (layerA.monochrome) {
					lums = layerA.getMonoRow(1, y);
					cbs = lums;
					crs = lums;
				} else {
					int[][] rows = layerA.getColorRows(false, y);
					lums = rows[0];
					crs = rows[1];
					cbs = rows[2];
				}
				int[] alphas;
				if (alphaLayer.monochrome)
					alphas = alphaLayer.getMonoRow(1, y);
				else
					alphas = alphaLayer.getColorRows(false, y)[0];

				int k;
				// flipX starts row y at index y and steps by width per pixel, writing it as output
				// column y; otherwise rows follow each other, each written right to left.
				if (flipX)
					k = y;
				else
					k = j;
				for (int x = width - 1; ~x <= -1; x--) {
					int cr = lums[x] >> 4;
					if (~cr < -256)
						cr = 255;
					if (cr < 0)
						cr = 0;
					int cb = crs[x] >> 4;
					if (cb > 255)
						cb = 255;
					if (~cb > -1)
						cb = 0;
					int cc = cbs[x] >> 4;
					if (~cc < -256)
						cc = 255;
					cr = AudioEffect.brightnessTable[cr];
					if (~cc > -1)
						cc = 0;
					cb = AudioEffect.brightnessTable[cb];
					cc = AudioEffect.brightnessTable[cc];
					// fully black pixels are made transparent
					int alpha;
					if (~cr == -1 && ~cb == -1 && cc == 0) {
						alpha = 0;
					} else {
						// Alpha gets the same >> 4 scaling and 0..255 clamp as the colour
						// channels.
						alpha = alphas[x] >> 4;
						if (~alpha < -256)
							alpha = 255;
						if (~alpha > -1)
							alpha = 0;
					}
					// Alpha sits in bits 24..31, then the channels from rows 0, 1 and 2 in bits
					// 16, 8 and 0.
					out[k++] = cc + ((alpha << 24) + (cr << 16) + (cb << 8));
					if (flipX)
						k += -1 + width;
				}
				j = k;
			}
			for (int index = 0; ~index > ~frames.length; index++)
				frames[index].release(0x3668);
			return out;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer("ij.E(")).append(check).append(',').append(height).append(',').append(archive != null ? "{...}" : "null").append(',').append(brightness).append(',').append(width).append(',').append(flipX).append(',').append(drawTarget != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Reads a frame count, then each frame followed by one byte per child naming that child's
	 * index among the frames, then three bytes that choose the layers.
	 */
	SpriteFrames(ByteStream buffer) {
		try {
			int count = buffer.readUnsignedByte(255);
			int bindingCount = 0;
			int indexCount = 0;
			frames = new AudioEffect[count];
			int childIds[][] = new int[count][];
			for (int frame = 0; frame < count; frame++) {
				AudioEffect framesetimpl = AudioEffect.decodeEffect(buffer, -101);
				// The first pass only counts frames with a non-negative binding or index so the
				// arrays can be sized before filling.
				if (framesetimpl.getBinding((byte) -92) >= 0)
					bindingCount++;
				if (framesetimpl.getIndex(false) >= 0)
					indexCount++;
				int childCount = framesetimpl.children.length;
				childIds[frame] = new int[childCount];
				for (int child = 0; child < childCount; child++)
					childIds[frame][child] = buffer.readUnsignedByte(255);

				frames[frame] = framesetimpl;
			}

			bindings = new int[bindingCount];
			indexB = new int[indexCount];
			bindingCount = 0;
			indexCount = 0;
			// resolve child references now that every frame is decoded
			for (int frame = 0; frame < count; frame++) {
				AudioEffect framesetimpl = frames[frame];
				int childCount = framesetimpl.children.length;
				for (int child = 0; child < childCount; child++)
					framesetimpl.children[child] = frames[childIds[frame][child]];

				int binding = framesetimpl.getBinding((byte) -92);
				int index = framesetimpl.getIndex(false);
				// ~binding < -1 holds only for binding > 0; the index test works the same way.
				if (~binding < -1)
					bindings[bindingCount++] = binding;
				if (~index < -1)
					indexB[indexCount++] = index;
				childIds[frame] = null;
			}

			// These three bytes pick layerA, alphaLayer and layerC by frame index, so the render
			// methods draw from frames in this graph.
			layerA = frames[buffer.readUnsignedByte(255)];
			alphaLayer = frames[buffer.readUnsignedByte(255)];
			layerC = frames[buffer.readUnsignedByte(255)];
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, (new StringBuffer("ij.<init>(")).append(buffer != null ? "{...}" : "null").append(')').toString());
		}
	}
}
