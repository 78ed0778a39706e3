final class ModelCache3 extends Base {

	static short[] shortBuffer;

	static int count;

	/**
	 * Clears entries while holding their lock. Passing false also drops current.
	 */
	static final void clearCache(boolean force) {
		try {
			ModelCache3.count++;
			synchronized (ModelStore.entries) {
				if (force != true) {
					ModelCache3.current = null;
				}
				ModelStore.entries.clearAll(-22032);
			}
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("sk.N(" + force + ')'));
		}
	}

	public static void reset(int i) {
		try {
			if (i >= -72)
				reset(28);
			ModelCache3.current = null;
			ModelCache3.cache = null;
			ModelCache3.shortBuffer = null;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("sk.M(" + i + ')'));
		}
	}

	static ObjectCache cache = new ObjectCache(64);

	static int resetCount;

	static int[] current;

	// The world map's centre x, in map units from MapRegion.regionBaseX (sk.v in client.java):
	// FormattedText sets it from a click on the overview; client.java reads it for clicks and drags.
	static int mapCentreX;
	// Its centre y, from MapRegion.regionBaseY (ga.p in client.java; FormattedText's ViewTarget.y,
	// GameUtils.reset's InterfaceState.current, which set it).
	static int mapCentreY;

}
