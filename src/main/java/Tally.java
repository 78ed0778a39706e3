/**
 * Holds the list that render draws. flagged decides whether render measures the depth range or
 * takes it from low and high.
 */
final class Tally {
	/**
	 * Returns 0 when no config is found and -60 when dummy is 73 or less. Otherwise it returns a
	 * sum of per-id values, weighted by amounts when flag is set.
	 */
	static final int sumValues(boolean flag, int objectId, boolean fleshedFlag, int type, byte dummy) {
		int controlFlag = client.unusedFlag;
		try {
			calls++;
			Inventory config = Inventory.get((byte)(126 - 12), fleshedFlag, type);
			if(config == null) {
				return 0;
			}
			if(dummy <= 73) {
				return -60;
			}
			int sum = 0;
			// a set control flag skips the length check before the first entry
			for(int i = 0; (controlFlag != 0 && i == 0) || i < config.ids.length; i++) {
				// Ids outside 0 to slotLimit-1 are skipped.
				if((config.ids[i] < 0) || (config.ids[i] >= SceneController.itemLoader.slotLimit)) {
					continue;
				}
				int modelValue = SceneController.itemLoader.loadLocation(50, config.ids[i]).getIntParam(-30283, objectId, SceneCache.loadModel(objectId, (byte)-80).params);
				// Without flag, each value counts once, plus its weighted amount when controlFlag
				// is set.
				if(!flag) {
					sum += modelValue;
					if(controlFlag != 0) {
						sum += config.amounts[i] * modelValue;
					}
				} else {
					sum += config.amounts[i] * modelValue;
				}
			}
			return sum;
		} catch(RuntimeException re) {
			throw PacketBuffer.wrapError(re, ("wa.A(" + flag + ',' + objectId + ',' + fleshedFlag + ',' + type + ',' + dummy + ')'));
		}
	}
	static int counter = 0;
	static int calls;
	/** The cursor of "use on" menu entries while a spell or item is selected (client.java un.N). */
	static int useCursor;
	static byte[] table = new byte[] {1, 1, 0, 0, 0, 8, 0, 0, 8};
	public static void reset(int dummy)
	{
		try {
			// sumValues runs only when dummy differs from -7780.
			table = null;
			if (dummy != -7780)
				sumValues(false, 32, true, -88, (byte)-35);
		} catch (RuntimeException re) {
			throw PacketBuffer.wrapError(re, ("wa.B(" + dummy + ')'));
		}
	}

	public Tally() {
		flagged = false;
		items = new DrawingList();
	}
	boolean flagged;
	int low;
	int high;
	DrawingList items;

	/**
	 * The statics reset of client.resetStatics (client.java's un.f): the statics traced to un are numbers and
	 * a table of numbers that stays, so there is nothing to drop. The code is not used.
	 */
	static final void clearStatics(int code) {
	}
}
