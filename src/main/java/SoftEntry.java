import java.lang.ref.SoftReference;

/**
 * ObjectCache's soft entry: its value stays until the garbage collector needs the memory.
 */
final class SoftEntry extends BaseScene {
	private SoftReference<Object> referent;

	SoftEntry(Object value, int priority) {
		super(priority);
		referent = new SoftReference<Object>(value);
	}

	/**
	 * Null once the garbage collector has cleared the reference. The argument is not used.
	 */
	final Object fetchItem(int dummy) {
		return referent.get();
	}

	/**
	 * A soft entry answers true. The argument is not used.
	 */
	final boolean checkReady(boolean dummy) {
		return true;
	}
}
