/**
 * Bit helpers of int values: xorBits (CommandNode, FrameGroup, where it builds the dummy argument
 * of a buffer read), and smearBits, the capacity of a parameter table: the smallest power of two
 * not below count (ItemDefinition and WidgetDefinition, opcode 249; ObjectDefinition does the
 * same with a doubling loop), and floorPowerOfTwo, the largest power of two not above value
 * (CelestialBody caps its image size with it at the view distance). The bitwise and is
 * BitUtils.and.
 */
final class BitMath {

	static final int xorBits(int a, int b) {
		return a ^ b;
	}

	static final int smearBits(int dummy, int count) {
		count--;
		count |= count >>> 1;
		count |= count >>> 2;
		count |= count >>> 4;
		count |= count >>> 8;
		count |= count >>> 16;
		return count + 1;
	}

	// The largest power of two not above value: 600 gives 512, 512 itself. 0 and negative values
	// give 0 and Integer.MIN_VALUE as Integer.highestOneBit does. The flag is passed as true.
	static final int floorPowerOfTwo(int value, boolean flag) {
		return Integer.highestOneBit(value);
	}
}
