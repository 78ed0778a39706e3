/**
 * A class of the program that is not in these files (client.java's vh): an object that supplies
 * its own bytes (client.toByteArray asks it for them), and the title count of loading stage 70.
 */
abstract class ByteProvider {
	/** The object's bytes. */
	abstract byte[] getBytes(byte dummy);

	/**
	 * How many title sprites stage 70 waits for: SceneUtil.adjustFlag counts the background and the
	 * logo. The dummy is not used.
	 */
	static final int titleSpriteCount(int dummy) {
		return 2;
	}
}
