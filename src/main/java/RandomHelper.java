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
	 * A value from 0 to bound - 1 drawn from the Random the caller passes (the JDK's
	 * Random.nextInt(bound)); the callers pass a positive bound. check is any constant.
	 */
	static final int nextInt(int check, int bound, Random random) {
		nextCounter++;
		return random.nextInt(bound);
	}
}
