/**
 * An item container the server keeps in step: per slot an item id (-1 for an empty slot) and an
 * amount. The containers are kept by id in one table; a container the packets flag with bit 1
 * (extended) is kept apart from the plain one with the same id. CommandNode's container packets
 * fill (setSlot, prepareContainer) and drop (reset) them and record each id in ChangeLog.changed;
 * Tally.sumValues and BlurEffect.countMissingLocs read ids and amounts, WidgetRenderer draws the
 * model of a container (model types 8 and 9). Other files call it LocConfig, LocCache, LocConfigs,
 * Inventories, and HintIcon for prepareContainer.
 */
final class Inventory extends Node {
	/** The containers by key (see keyFor). */
	static NodeTable containers = new NodeTable(32);
	// call counters
	static int getCount;
	static int setCount;
	static int prepareCount;
	static int resetCount;

	/** The item id in each slot, -1 for an empty slot. */
	int[] ids = new int[] {-1};
	/** The amount in each slot, 0 for an empty slot. */
	int[] amounts = new int[] {0};

	/** The table key of a container: its id, with bit 32 set for an extended container. */
	private static final long keyFor(boolean extended, int id) {
		return extended ? (long) id | 0x100000000L : (long) id;
	}

	/**
	 * The container with this id, or null while the server has sent none. The dummy is accepted
	 * as callers pass it.
	 */
	static final Inventory get(byte dummy, boolean extended, int id) {
		getCount++;
		return (Inventory) containers.get(keyFor(extended, id), 23576);
	}

	/**
	 * Puts itemId and amount in a slot, creating the container when there is none yet and growing
	 * its arrays to reach the slot; new slots between stay empty (-1, 0).
	 */
	static final void setSlot(boolean extended, int slot, int amount, int itemId, int id, boolean dummy) {
		setCount++;
		Inventory inventory = get((byte) 114, extended, id);
		if (inventory == null) {
			inventory = new Inventory();
			containers.put(119, inventory, keyFor(extended, id));
		}
		if (slot >= inventory.ids.length) {
			int[] ids = new int[slot + 1];
			int[] amounts = new int[slot + 1];
			for (int i = 0; i < ids.length; i++) {
				if (i < inventory.ids.length) {
					ids[i] = inventory.ids[i];
					amounts[i] = inventory.amounts[i];
				} else {
					ids[i] = -1;
				}
			}
			inventory.ids = ids;
			inventory.amounts = amounts;
		}
		inventory.ids[slot] = itemId;
		inventory.amounts[slot] = amount;
	}

	/**
	 * Empties every slot of the container before a packet that sends the whole container, so that
	 * slots beyond the new count do not keep old items. Nothing happens when there is none.
	 */
	static final void prepareContainer(int id, boolean extended, int dummy) {
		prepareCount++;
		Inventory inventory = get((byte) 114, extended, id);
		if (inventory == null) {
			return;
		}
		for (int i = 0; i < inventory.ids.length; i++) {
			inventory.ids[i] = -1;
			inventory.amounts[i] = 0;
		}
	}

	/** Drops the container: get returns null for it until the server sends it again. */
	static final void reset(boolean extended, int id, byte dummy) {
		resetCount++;
		Inventory inventory = get((byte) 114, extended, id);
		if (inventory != null) {
			inventory.unlink((byte) -50);
		}
	}

	// call counters, zeroed by ParamTable.resetState (its name for this class is LocConfig)
	static int openCounter;
	static int sendAltCounter;
	static int notifyCounter;
	static int tickCounter;

	/**
	 * The model of the container (a model component of type 8 or 9 whose model id is the
	 * container's id, WidgetRenderer.drawWidgets): a figure wearing the container's items, slot i
	 * of the container in part slot i of the 12 (bit 30 with the item id, as an appearance block
	 * holds worn items), with appearance's colours when one is given, built and animated as an
	 * appearance model (PlayerAppearance.loadModel); secondModels (type 9) takes the items' second worn
	 * models. Null while a part is still loading. The byte and key are accepted as callers pass
	 * them.
	 */
	final ToolkitModel getLocModel(int frame, int flags, SceneContext context, boolean secondModels, int cycle, byte dummy, PlayerAppearance appearance, Animation animation, long key, int nextFrame) {
		int[] parts = new int[12];
		for (int slot = 0; slot < parts.length && slot < ids.length; slot++) {
			if (ids[slot] != -1) {
				parts[slot] = ids[slot] | 0x40000000;
			}
		}
		int[] colours = appearance != null && appearance.frameIndices != null ? appearance.frameIndices : new int[5];
		PlayerAppearance figure = new PlayerAppearance();
		figure.setState(colours, -1, -1, -100, parts, secondModels);
		return figure.loadModel(-1, animation, nextFrame, SceneController.itemLoader, flags, frame, cycle, context);
	}
}
