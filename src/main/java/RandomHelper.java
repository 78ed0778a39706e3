import java.util.Random;

/**
 * Random draws for the texture operations (TextureGenerator's bricks, TerrainDecorator's
 * boundaries and tiers), which seed their own Random so a texture comes out the same each time.
 */
final class RandomHelper {
	static int nextCounter;
	static int mergeCounter;
	static int offsetCounter;
	static int lookupCounter;

	/**
	 * A value from 0 to bound - 1, each equally likely; the callers pass a positive bound. The
	 * draw is an unsigned 32-bit value scaled to the bound; draws from the uneven top part of the
	 * 32-bit range are rejected and drawn again. check is any constant.
	 */
	static final int nextInt(int check, int bound, Random random) {
		nextCounter++;
		if (bound <= 0)
			throw new IllegalArgumentException();
		long range = 4294967296L - 4294967296L % bound;
		long value;
		do
			value = random.nextInt() & 0xffffffffL;
		while (value >= range);
		return (int) (value % bound);
	}
}
