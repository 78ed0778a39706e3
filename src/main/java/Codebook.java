/**
 * One Vorbis codebook: a canonical Huffman code over its entries and, when it has a lookup table,
 * the vector of dimensions floats that each entry stands for. Read from VorbisReader's bits.
 */
final class Codebook {
	/**
	 * Values in each vector.
	 */
	int dimensions;
	/**
	 * Number of entries.
	 */
	int entries;
	/**
	 * Code length of each entry in bits; 0 for an unused entry.
	 */
	int[] lengths;
	/**
	 * The decode tree. Each branch node takes two slots: slot 2n is followed on a 0 bit and slot
	 * 2n+1 on a 1 bit. A value of ~entry (negative) is a leaf; otherwise it is the index of the
	 * next branch node. A code of a single bit-less entry leaves the tree empty.
	 */
	private int[] tree;
	/**
	 * The vector of each entry, or null for a codebook without lookup.
	 */
	private float[][] vectors;

	/**
	 * The entry of a book with only one used entry and a zero-length code; -1 otherwise.
	 */
	private int singleEntry = -1;

	Codebook() {
		VorbisReader.readBits(24);
		this.dimensions = VorbisReader.readBits(16);
		this.entries = VorbisReader.readBits(24);
		this.lengths = new int[this.entries];
		boolean ordered = VorbisReader.readBit() != 0;
		if (ordered) {
			// Runs of entries share a length, each length one more than the run before.
			int entry = 0;
			int length = VorbisReader.readBits(5) + 1;
			while (entry < this.entries) {
				int run = VorbisReader.readBits(FormattedText.floorLog2(this.entries - entry, -17));
				for (int i = 0; i < run; i++) {
					this.lengths[entry++] = length;
				}
				length++;
			}
		} else {
			boolean sparse = VorbisReader.readBit() != 0;
			for (int entry = 0; entry < this.entries; entry++) {
				if (sparse && VorbisReader.readBit() == 0) {
					this.lengths[entry] = 0;
				} else {
					this.lengths[entry] = VorbisReader.readBits(5) + 1;
				}
			}
		}
		this.buildTree();
		int lookupType = VorbisReader.readBits(4);
		if (lookupType > 0) {
			float minimum = VorbisReader.unpackFloat(VorbisReader.readBits(32));
			float delta = VorbisReader.unpackFloat(VorbisReader.readBits(32));
			int valueBits = VorbisReader.readBits(4) + 1;
			boolean sequence = VorbisReader.readBit() != 0;
			int valueCount;
			if (lookupType == 1) {
				valueCount = lookup1Values(this.entries, this.dimensions);
			} else {
				valueCount = this.entries * this.dimensions;
			}
			int[] multiplicands = new int[valueCount];
			for (int i = 0; i < valueCount; i++) {
				multiplicands[i] = VorbisReader.readBits(valueBits);
			}
			this.vectors = new float[this.entries][this.dimensions];
			for (int entry = 0; entry < this.entries; entry++) {
				float last = 0.0F;
				// Type 1 picks each dimension's value by a digit of the entry in base valueCount;
				// type 2 stores every value.
				int divisor = 1;
				for (int dimension = 0; dimension < this.dimensions; dimension++) {
					int offset;
					if (lookupType == 1) {
						offset = entry / divisor % valueCount;
						divisor *= valueCount;
					} else {
						offset = entry * this.dimensions + dimension;
					}
					float value = (float) multiplicands[offset] * delta + minimum + last;
					this.vectors[entry][dimension] = value;
					if (sequence) {
						last = value;
					}
				}
			}
		}
	}

	/**
	 * Builds the canonical tree: entries in order take the lowest free code of their length, the
	 * first bit read being the code's highest.
	 */
	private final void buildTree() {
		int used = 0;
		int lastUsed = -1;
		for (int entry = 0; entry < this.entries; entry++) {
			if (this.lengths[entry] > 0) {
				used++;
				lastUsed = entry;
			}
		}
		this.tree = new int[Math.max(2, used * 2)];
		if (used == 1) {
			// A single used entry decodes without reading any bit.
			this.singleEntry = lastUsed;
			return;
		}
		// marker[n] is the next free code of length n.
		int[] marker = new int[33];
		int nodes = 1;
		for (int entry = 0; entry < this.entries; entry++) {
			int length = this.lengths[entry];
			if (length == 0) {
				continue;
			}
			int code = marker[length];
			if (length < 32 && code >>> length != 0) {
				throw new IllegalStateException("overspecified codebook");
			}
			for (int j = length; j > 0; j--) {
				if ((marker[j] & 1) != 0) {
					if (j == 1) {
						marker[1]++;
					} else {
						marker[j] = marker[j - 1] << 1;
					}
					break;
				}
				marker[j]++;
			}
			int taken = code;
			for (int j = length + 1; j < 33; j++) {
				if (marker[j] >>> 1 != taken) {
					break;
				}
				taken = marker[j];
				marker[j] = marker[j - 1] << 1;
			}
			int node = 0;
			for (int bit = length - 1; bit > 0; bit--) {
				int slot = node * 2 + (code >>> bit & 1);
				if (this.tree[slot] == 0) {
					this.tree[slot] = nodes++;
				}
				node = this.tree[slot];
			}
			this.tree[node * 2 + (code & 1)] = ~entry;
		}
	}

	/**
	 * Reads one code from VorbisReader and returns its entry.
	 */
	final int decodeScalar() {
		if (this.singleEntry >= 0) {
			return this.singleEntry;
		}
		int node = 0;
		while (true) {
			int value = this.tree[node * 2 + VorbisReader.readBit()];
			if (value < 0) {
				return ~value;
			}
			if (value == 0) {
				throw new IllegalStateException("undefined code");
			}
			node = value;
		}
	}

	/**
	 * Reads one code and returns the vector of its entry.
	 */
	final float[] decodeVector() {
		return this.vectors[this.decodeScalar()];
	}

	/**
	 * The largest count whose dimensions-th power does not exceed entries.
	 */
	private static final int lookup1Values(int entries, int dimensions) {
		int values = (int) Math.pow((double) entries, 1.0D / (double) dimensions) + 1;
		while (pow(values, dimensions) > entries) {
			values--;
		}
		return values;
	}

	private static final long pow(int base, int exponent) {
		long result = 1L;
		for (int i = 0; i < exponent; i++) {
			result *= (long) base;
		}
		return result;
	}
}
