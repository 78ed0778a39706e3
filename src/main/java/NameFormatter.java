/**
 * Returns a display name for an id according to mode. Modes 0, 6, 7 and 11 look the id up in the
 * landscape entry chosen by info[0], modes 1 and 10 use the item loader's location name, and the
 * other modes give null.
 */
final class NameFormatter implements Formatter {
	public final String formatName(int[] info, int tag, long id, int mode) {
		try {
			callCount++;
			if (~mode == -1)
				return LandscapeCache.loadEntry(false, info[0]).lookup((int) id, (byte) 24);
			if (tag != -22976)
				formatName(null, 51, 17L, 34);
			if (mode == 1 || mode == 10)
				return SceneController.itemLoader.loadLocation(50, (int) id).name;
			if (~mode == -7 || ~mode == -8 || mode == 11)
				return LandscapeCache.loadEntry(false, info[0]).lookup((int) id, (byte) 24);
			return null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, ("dp.A(" + (info != null ? "{...}" : "null") + ',' + tag + ',' + id + ',' + mode + ')'));
		}
	}

	public NameFormatter() {
	}

	static double minimumScale = -1.0;
	static int lookupCount = 0;
	static int callCount = 0;
}
