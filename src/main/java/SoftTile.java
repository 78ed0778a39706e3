/*
 * A cache entry that holds its value through a SoftReference, so getReferent yields null once the
 * garbage collector clears it, or when tag exceeds -4.
 */
import java.lang.ref.SoftReference;

final class SoftTile extends TileRenderer {

	final Object getReferent(byte tag) {
		try {
			if (tag > -4)
				return null;
			return referent.get();
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final boolean isAvailable(byte tag) {
		try {
			// The division throws ArithmeticException when (-26 - tag) / 63 is 0, that is for tag
			// from -88 to 36; any other tag returns true.
			int check = 73 / ((-26 - tag) / 63);
			return true;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	SoftTile(Object value, int size) {
		super(size);
		try {
			referent = new SoftReference<Object>(value);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	private SoftReference referent;
}
