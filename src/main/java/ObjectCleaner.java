/**
 * Removes nodes from MapLocation.overrides by key and resets selection state. processNodes walks
 * that list and unlinks each node whose key's top 16 bits equal its argument. setState sets
 * SelectionState.selectedX to -1, optionally sweeps key 73, stores its value in StateSlot.value
 * and calls Refresher.refresh. applyOffsets stores focus and selection coordinates. Each static
 * method counts its calls and rewraps a RuntimeException through PacketBuffer.wrapError with its
 * arguments.
 */
class ObjectCleaner extends Node {

	static final void processNodes(byte tag, int key) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			// Any tag but 69 first runs setState(false, 89), which does not sweep again, so
			// StateSlot.value is 89 before the walk starts.
			if (tag != 69) {
				setState(false, 89);
			}
			Node node = MapLocation.overrides.first((byte) 87);
			if (flowFlag || node != null) {
				do {
					// compares the top 16 bits of the node key
					if ((node.key >> 1098821488 & 0xffffL) == key) {
						node.unlink((byte) -13);
					}
					// next is given no node, so advancing relies on the cursor the list set up in
					// first.
					node = MapLocation.overrides.next((byte) -88);
				} while (node != null);
			}
			processCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "eo.C(" + tag + ',' + key + ')');
		}
	}

	public static void reset(byte level) {
		try {
			allocatedMemoryLabel = null;
			pendingTarget = null;
			slots = null;
			if (level <= 23)
				setState(true, 18);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "eo.D(" + level + ')');
		}
	}

	static final void applyOffsets(int dx, int dy, byte tag) {
		try {
			if (tag < 60)
				processNodes((byte) -98, 69);
			FocusState.focusY = dy - Panel.order;
			applyCount++;
			SelectionState.selectedX = dx - HeightLayer.color;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"eo.B(" + dx + ',' + dy + ',' + tag + ')');
		}
	}

	static final void setState(boolean flag, int value) {
		try {
			SelectionState.selectedX = -1;
			if (flag)
				processNodes((byte) -108, 73);
			StateSlot.value = value;
			setStateCount++;
			SelectionState.selectedX = -1;
			Refresher.refresh((byte) 71);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					"eo.A(" + flag + ',' + value + ')');
		}
	}

	public ObjectCleaner()
	{
	}

	int slotIndex;
	static Slot slots[];
	float scale;
	int offsetX;
	int offsetY;
	static LocalizedText allocatedMemoryLabel = new LocalizedText(
			"Allocated memory", "Zugewiesener Speicher.", "M\351moire attribu\351e", "Mem\363ria alocada");
	static int processCount;
	static int applyCount;
	static int setStateCount;
	int cursorX;
	int cursorY;
	static TargetNode pendingTarget;
	static int pendingFlag = 0;
}
