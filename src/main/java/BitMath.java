/**
 * Bit helpers of int values: xorBits (CommandNode, FrameGroup, where it builds the dummy argument
 * of a buffer read), and smearBits, the capacity of a parameter table: the smallest power of two
 * not below count (ObjectDefinition2 and WidgetDefinition, opcode 249; ObjectDefinition does the
 * same with a doubling loop). The bitwise and is BitUtils.and.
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
}
