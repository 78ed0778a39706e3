/**
 * Decodes one Vorbis-style residue. The constructor reads a header from VorbisReader's bit stream:
 * range, partition size, class count, classbook, and a codebook per class and pass. decodeResidue
 * zeroes the output, then over eight passes reads partition classes on pass 0 and adds decoded
 * codebook vectors into each partition. Skipping, or a classbook outside VorbisReader.codebooks,
 * leaves all zeros.
 */
final class ResidueDecoder {
	final void decodeResidue(float[] output, int length, boolean skip) {
		for (int index = 0; index < length; index++) {
			output[index] = 0.0F;
		}

		if (!skip && this.residueType < VorbisReader.codebooks.length) {
			int classDimensions = VorbisReader.codebooks[this.residueType].dimensions;
			int begin = Math.min(this.offset, length);
			int limit = Math.min(this.end, length);
			// Example: offset 0, end 64, valueDim 16 gives 4 partitions; with length 32 the limit
			// becomes 32, giving 2.
			int partitionCount = limit > begin ? (limit - begin) / this.valueDim : 0;
			int[] classes = new int[partitionCount];

			for (int pass = 0; pass < 8; pass++) {
				int partition = 0;

				while (partition < partitionCount) {
					if (pass == 0) {
						int packed = VorbisReader.codebooks[this.residueType].decodeScalar();

						// One scalar holds classDimensions classes as base-classCount digits, last
						// slot lowest: classCount 3, packed 7 gives classes 2 then 1.
						for (int slot = classDimensions - 1; slot >= 0; --slot) {
							if (partition + slot < partitionCount) {
								classes[partition + slot] = packed % this.classCount;
							}
							
							packed /= this.classCount;
						}

					}

					for (int slot = 0; slot < classDimensions; slot++) {
						int classId = classes[partition];

						int book = this.codebook[classId * 8 + pass];
						if (book >= 0 && book < VorbisReader.codebooks.length) {
							int base = begin + partition * this.valueDim;
							Codebook entryBook = VorbisReader.codebooks[book];

							if (this.mode == 0) {
								// Interleaved: each vector is spread across the partition
								int step = this.valueDim / entryBook.dimensions;

								for (int start = 0; start < step; start++) {
									float[] values = entryBook.decodeVector();

									for (int component = 0; component < entryBook.dimensions; component++) {
										output[base + start + component * step] += values[component];
									}
								}
							} else {
								int position = 0;

								while (position < this.valueDim) {
									float[] values = entryBook.decodeVector();

									for (int component = 0; component < entryBook.dimensions && position < this.valueDim; component++) {
										output[base + position] += values[component];
										position++;
									}
								}
							}
						}

						partition++;
						if (partition >= partitionCount) {
							break;
						}
					}
				}
			}

		}
	}

	/**
	 * Field initializers run before the constructor body, so these 16 bits are read before offset;
	 * the stream order depends on it.
	 */
	private int mode = VorbisReader.readBits(16);
	private int offset;
	private int end;
	private int valueDim;
	private int classCount;
	private int residueType;
	private int[] codebook;

	ResidueDecoder() {
		this.offset = VorbisReader.readBits(24);
		this.end = VorbisReader.readBits(24);
		this.valueDim = VorbisReader.readBits(24) + 1;
		this.classCount = VorbisReader.readBits(6) + 1;
		this.residueType = VorbisReader.readBits(8);
		int[] cascades = new int[this.classCount];
		for (int classId = 0; this.classCount > classId; classId++) {
			int highBits = 0;
			int lowBits = VorbisReader.readBits(3);
			if (VorbisReader.readBit() != 0) {
				highBits = VorbisReader.readBits(5);
			}

			// An 8-bit mask where bit p means pass p has a book; low bits 5 with no high bits
			// enable passes 0 and 2.
			cascades[classId] = highBits << 3 | lowBits;
		}

		this.codebook = new int[this.classCount * 8];

		// One codebook per class and pass, or -1 where the pass bit is unset
		for (int index = 0; index < this.classCount * 8; index++) {
			// index >> 3 is the class and index & 7 the pass, matching the classId * 8 + pass
			// lookup in decodeResidue.
			int bit = cascades[index >> 3];
			bit &= 1 << (index & 7);
			if (bit != 0) {
				this.codebook[index] = VorbisReader.readBits(8);
			} else {
				this.codebook[index] = -1;
			}
		}
	}
}
