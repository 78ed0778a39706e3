final class BitUtils {
	static final int and(int value, int mask) {
		return value & mask;
	}
}
