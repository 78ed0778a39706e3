import java.util.ArrayList;
import java.util.Arrays;

/**
 * A music sample kept as a mono Vorbis I stream (SoundRequest.loadSample reads it from the Vorbis
 * sample archive) and its decode into an 8-bit PcmSample. The setup follows VorbisReader's
 * codebooks, ResidueDecoder and BitstreamHeader; the floors (type 1), the inverse transform, the
 * windows and the overlap follow the public Vorbis I specification.
 */
final class VorbisSample {
	/** 10^(7 (i - 255) / 256): the floor's amplitude for each of its 256 steps. */
	private static final float[] FLOOR_STEPS = new float[256];

	static {
		for (int i = 0; i < 256; i++)
			FLOOR_STEPS[i] = (float) Math.pow(10.0, 7.0 * (i - 255) / 256.0);
	}

	int sampleRate;
	int sampleCount;
	int loopStart;
	int loopEnd;
	boolean looped;
	private byte[][] packets;

	private int[] blockSizes = new int[2];
	private Floor[] floors;
	private ResidueDecoder[] residues;
	private BitstreamHeader[] mappings;
	private boolean[] modeLong;
	private int[] modeMapping;

	VorbisSample(byte[] data) {
		// This project's own layout: sample count, loop start and loop end as ints, a looped byte,
		// then the Vorbis packets (identification, setup, audio), each an int length and its bytes.
		ByteStream stream = new ByteStream(data);
		sampleCount = stream.readInt(0);
		loopStart = stream.readInt(0);
		loopEnd = stream.readInt(0);
		looped = stream.readUnsignedByte(255) == 1;
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		while (stream.position < data.length) {
			byte[] packet = new byte[stream.readInt(0)];
			stream.readRawBytes(0, packet, 0, packet.length);
			list.add(packet);
		}
		packets = list.toArray(new byte[0][]);
	}

	/**
	 * The sample of the given id, or null while its file is not there.
	 */
	static final VorbisSample load(Archive archive, int id) {
		byte[] data = archive.getFileById(id, 0);
		if (data == null)
			return null;
		return new VorbisSample(data);
	}

	/** Reads the identification header (packet 0) and the setup header (packet 1). */
	private final void readHeaders() {
		VorbisReader.setBuffer(packets[0], 0);
		VorbisReader.readBits(8); // packet type 1
		VorbisReader.readBits(24); // "vor"
		VorbisReader.readBits(24); // "bis"
		VorbisReader.readBits(32); // version
		VorbisReader.readBits(8); // channels (one)
		sampleRate = VorbisReader.readBits(32);
		VorbisReader.readBits(32);
		VorbisReader.readBits(32);
		VorbisReader.readBits(32); // bit rates
		blockSizes[0] = 1 << VorbisReader.readBits(4);
		blockSizes[1] = 1 << VorbisReader.readBits(4);

		VorbisReader.setBuffer(packets[1], 7); // after the packet type and "vorbis"
		VorbisReader.readCodebooks();
		int times = VorbisReader.readBits(6) + 1;
		for (int i = 0; i < times; i++)
			VorbisReader.readBits(16);
		floors = new Floor[VorbisReader.readBits(6) + 1];
		for (int i = 0; i < floors.length; i++)
			floors[i] = new Floor();
		residues = new ResidueDecoder[VorbisReader.readBits(6) + 1];
		for (int i = 0; i < residues.length; i++)
			residues[i] = new ResidueDecoder();
		mappings = new BitstreamHeader[VorbisReader.readBits(6) + 1];
		for (int i = 0; i < mappings.length; i++)
			mappings[i] = new BitstreamHeader();
		int modes = VorbisReader.readBits(6) + 1;
		modeLong = new boolean[modes];
		modeMapping = new int[modes];
		for (int i = 0; i < modes; i++) {
			modeLong[i] = VorbisReader.readBit() != 0;
			VorbisReader.readBits(16); // window type
			VorbisReader.readBits(16); // transform type
			modeMapping[i] = VorbisReader.readBits(8);
		}
	}

	/**
	 * Decodes every audio packet, overlapping each block with the one before, into 8-bit samples
	 * (sampleCount of them).
	 */
	final PcmSample toPcm() {
		readHeaders();
		float[] out = new float[sampleCount];
		int written = 0;
		float[] previous = null;
		for (int p = 2; p < packets.length && written < sampleCount; p++) {
			float[] block = decodePacket(packets[p]);
			if (block == null)
				continue;
			if (previous != null) {
				int pn = previous.length;
				int cn = block.length;
				int start = 3 * pn / 4 - cn / 4;
				for (int t = pn / 2; t < 3 * pn / 4 + cn / 4 && written < sampleCount; t++) {
					float value = 0.0F;
					if (t < pn)
						value += previous[t];
					if (t >= start)
						value += block[t - start];
					out[written++] = value;
				}
			}
			previous = block;
		}
		byte[] samples = new byte[sampleCount];
		for (int i = 0; i < sampleCount; i++) {
			int value = Math.round(out[i] * 128.0F);
			samples[i] = (byte) (value < -128 ? -128 : value > 127 ? 127 : value);
		}
		return new PcmSample(sampleRate, samples, loopStart, loopEnd, looped);
	}

	/**
	 * One audio packet: its block after the floor, the residue, the inverse transform and the
	 * window; null for a packet that is not audio.
	 */
	final float[] decodePacket(byte[] packet) {
		VorbisReader.setBuffer(packet, 0);
		if (VorbisReader.readBit() != 0)
			return null;
		int mode = VorbisReader.readBits(FormattedText.floorLog2(modeLong.length - 1, -17));
		boolean longBlock = modeLong[mode];
		int n = blockSizes[longBlock ? 1 : 0];
		boolean previousLong = false;
		boolean nextLong = false;
		if (longBlock) {
			previousLong = VorbisReader.readBit() != 0;
			nextLong = VorbisReader.readBit() != 0;
		}
		BitstreamHeader mapping = mappings[modeMapping[mode]];
		int submap = mapping.channelCount > 1 ? mapping.offset : 0;
		Floor floor = floors[mapping.values[submap]];
		int[] floorValues = floor.decode();
		float[] spectrum = new float[n / 2];
		residues[mapping.flags[submap]].decodeResidue(spectrum, n / 2, floorValues == null);
		if (floorValues == null)
			return new float[n];
		float[] curve = floor.curve(floorValues, n / 2);
		for (int k = 0; k < n / 2; k++)
			spectrum[k] *= curve[k];
		float[] block = inverseTransform(spectrum, n);
		applyWindow(block, longBlock, previousLong, nextLong);
		return block;
	}

	/**
	 * The inverse MDCT of the n / 2 coefficients into n samples.
	 */
	private static final float[] inverseTransform(float[] spectrum, int n) {
		int half = n / 2;
		// cos(2 pi m / 4n) for every m: the angles below are all multiples of 2 pi / 4n.
		double[] cosines = new double[4 * n];
		for (int m = 0; m < 4 * n; m++)
			cosines[m] = Math.cos(2.0 * Math.PI * m / (4 * n));
		float[] out = new float[n];
		for (int i = 0; i < n; i++) {
			// (2 pi / n)(i + 1/2 + n/4)(k + 1/2) = (2 pi / 4n)(2i + 1 + n/2)(2k + 1)
			long a = 2 * i + 1 + half;
			double sum = 0.0;
			for (int k = 0; k < half; k++) {
				if (spectrum[k] != 0.0F)
					sum += spectrum[k] * cosines[(int) (a * (2 * k + 1) % (4 * n))];
			}
			out[i] = (float) sum;
		}
		return out;
	}

	/**
	 * Multiplies a block by its window: the slopes are short where the neighbouring block is short.
	 */
	private final void applyWindow(float[] block, boolean longBlock, boolean previousLong, boolean nextLong) {
		int n = block.length;
		int shortN = blockSizes[0];
		int leftStart = 0, leftEnd = n / 2, leftN = n / 2;
		int rightStart = n / 2, rightEnd = n, rightN = n / 2;
		if (longBlock && !previousLong) {
			leftStart = n / 4 - shortN / 4;
			leftEnd = n / 4 + shortN / 4;
			leftN = shortN / 2;
		}
		if (longBlock && !nextLong) {
			rightStart = 3 * n / 4 - shortN / 4;
			rightEnd = 3 * n / 4 + shortN / 4;
			rightN = shortN / 2;
		}
		for (int i = 0; i < n; i++) {
			double w;
			if (i < leftStart || i >= rightEnd)
				w = 0.0;
			else if (i < leftEnd)
				w = slope((i - leftStart + 0.5) / leftN * Math.PI / 2);
			else if (i < rightStart)
				w = 1.0;
			else
				w = slope((i - rightStart + 0.5) / rightN * Math.PI / 2 + Math.PI / 2);
			block[i] *= (float) w;
		}
	}

	private static final double slope(double x) {
		double s = Math.sin(x);
		return Math.sin(Math.PI / 2 * s * s);
	}

	/**
	 * A floor of type 1: a line through points whose heights each packet sends.
	 */
	private static final class Floor {
		private int[] partitionClasses;
		private int[] classDimensions;
		private int[] classSubclasses;
		private int[] classMasterbooks;
		private int[][] subclassBooks;
		private int multiplier;
		private int[] xs;

		Floor() {
			VorbisReader.readBits(16); // floor type (1)
			partitionClasses = new int[VorbisReader.readBits(5)];
			int maximumClass = -1;
			for (int i = 0; i < partitionClasses.length; i++) {
				partitionClasses[i] = VorbisReader.readBits(4);
				maximumClass = Math.max(maximumClass, partitionClasses[i]);
			}
			classDimensions = new int[maximumClass + 1];
			classSubclasses = new int[maximumClass + 1];
			classMasterbooks = new int[maximumClass + 1];
			subclassBooks = new int[maximumClass + 1][];
			for (int i = 0; i <= maximumClass; i++) {
				classDimensions[i] = VorbisReader.readBits(3) + 1;
				classSubclasses[i] = VorbisReader.readBits(2);
				if (classSubclasses[i] != 0)
					classMasterbooks[i] = VorbisReader.readBits(8);
				subclassBooks[i] = new int[1 << classSubclasses[i]];
				for (int j = 0; j < subclassBooks[i].length; j++)
					subclassBooks[i][j] = VorbisReader.readBits(8) - 1;
			}
			multiplier = VorbisReader.readBits(2) + 1;
			int rangeBits = VorbisReader.readBits(4);
			int count = 2;
			for (int c : partitionClasses)
				count += classDimensions[c];
			xs = new int[count];
			xs[1] = 1 << rangeBits;
			int value = 2;
			for (int c : partitionClasses) {
				for (int j = 0; j < classDimensions[c]; j++)
					xs[value++] = VorbisReader.readBits(rangeBits);
			}
		}

		private final int range() {
			return new int[] {256, 128, 86, 64}[multiplier - 1];
		}

		/** The point heights of one packet, or null when the floor is not used in it. */
		final int[] decode() {
			if (VorbisReader.readBit() == 0)
				return null;
			int[] ys = new int[xs.length];
			int bits = FormattedText.floorLog2(range() - 1, -17);
			ys[0] = VorbisReader.readBits(bits);
			ys[1] = VorbisReader.readBits(bits);
			int offset = 2;
			for (int c : partitionClasses) {
				int cbits = classSubclasses[c];
				int csub = (1 << cbits) - 1;
				int cval = cbits > 0 ? VorbisReader.codebooks[classMasterbooks[c]].decodeScalar() : 0;
				for (int j = 0; j < classDimensions[c]; j++) {
					int book = subclassBooks[c][cval & csub];
					cval >>>= cbits;
					ys[offset + j] = book >= 0 ? VorbisReader.codebooks[book].decodeScalar() : 0;
				}
				offset += classDimensions[c];
			}
			return ys;
		}

		/** The floor's amplitude at each of the n coefficients. */
		final float[] curve(int[] ys, int n) {
			int count = xs.length;
			int range = range();
			int[] finalY = new int[count];
			boolean[] used = new boolean[count];
			finalY[0] = ys[0];
			finalY[1] = ys[1];
			used[0] = used[1] = true;
			for (int i = 2; i < count; i++) {
				int low = 0, high = 1;
				for (int j = 0; j < i; j++) {
					if (xs[j] < xs[i] && xs[j] > xs[low])
						low = j;
					if (xs[j] > xs[i] && xs[j] < xs[high])
						high = j;
				}
				int predicted = renderPoint(xs[low], finalY[low], xs[high], finalY[high], xs[i]);
				int value = ys[i];
				int highRoom = range - predicted;
				int lowRoom = predicted;
				int room = Math.min(highRoom, lowRoom) * 2;
				if (value != 0) {
					used[low] = used[high] = used[i] = true;
					if (value >= room)
						finalY[i] = highRoom > lowRoom ? value - lowRoom + predicted : predicted - value + highRoom - 1;
					else
						finalY[i] = (value & 1) != 0 ? predicted - (value + 1) / 2 : predicted + value / 2;
				} else {
					finalY[i] = predicted;
				}
			}
			Integer[] order = new Integer[count];
			for (int i = 0; i < count; i++)
				order[i] = i;
			Arrays.sort(order, (a, b) -> xs[a] - xs[b]);
			int[] line = new int[Math.max(n, xs[1])];
			int lx = 0, ly = finalY[order[0]] * multiplier, hx = 0, hy = 0;
			for (int s = 1; s < count; s++) {
				int i = order[s];
				if (used[i]) {
					hy = finalY[i] * multiplier;
					hx = xs[i];
					renderLine(lx, ly, hx, hy, line);
					lx = hx;
					ly = hy;
				}
			}
			if (hx < n)
				renderLine(hx, hy, n, hy, line);
			float[] curve = new float[n];
			for (int i = 0; i < n; i++)
				curve[i] = FLOOR_STEPS[Math.max(0, Math.min(255, line[i]))];
			return curve;
		}

		private static final int renderPoint(int x0, int y0, int x1, int y1, int x) {
			int dy = y1 - y0;
			int adx = x1 - x0;
			int offset = Math.abs(dy) * (x - x0) / adx;
			return dy < 0 ? y0 - offset : y0 + offset;
		}

		private static final void renderLine(int x0, int y0, int x1, int y1, int[] v) {
			int dy = y1 - y0;
			int adx = x1 - x0;
			if (adx <= 0)
				return;
			int base = dy / adx;
			int sy = dy < 0 ? base - 1 : base + 1;
			int ady = Math.abs(dy) - Math.abs(base) * adx;
			int y = y0;
			int error = 0;
			if (x0 < v.length)
				v[x0] = y;
			for (int x = x0 + 1; x < x1; x++) {
				error += ady;
				if (error >= adx) {
					error -= adx;
					y += sy;
				} else {
					y += base;
				}
				if (x < v.length)
					v[x] = y;
			}
		}
	}
}
