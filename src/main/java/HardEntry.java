/**
 * ObjectCache's strong entry: holds its value until the cache drops it.
 */
final class HardEntry extends BaseScene {
	private Object value;

	HardEntry(Object value, int priority) {
		super(priority);
		this.value = value;
	}

	/**
	 * The argument is not used.
	 */
	final Object fetchItem(int dummy) {
		return value;
	}

	/**
	 * A strong entry is never soft. The argument is not used.
	 */
	final boolean checkReady(boolean dummy) {
		return false;
	}
}
