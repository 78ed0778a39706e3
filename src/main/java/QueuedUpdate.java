/**
 * One pending update for GameTick's per-tick pass: an update type (1 a variable, 2 a string
 * value, 3 component text, 7 hide, 9 model, 11 position, 12 scroll, 14 sprite, 15 minimap flag,
 * 16 linked id, ...) and the id it applies to, with up to three int arguments and a string.
 * Every update is kept once per type and id in table, by its Node links under the key
 * type << 32 | id, so a second update of the same id before the tick only changes the values of
 * the node already waiting; its second link pair puts it in GameTick.pathQueue, which the tick
 * drains (StateManager.obtainPacket takes it out of both).
 */
final class QueuedUpdate extends CacheEntry {
	/** The updates not yet handled, by type << 32 | id. */
	static NodeTable table = new NodeTable(16);
	/**
	 * Sprite group of the right-click menu's side border (InputHandler.drawOverlay draws it down the
	 * left and, mirrored, the right side). Nothing writes it yet.
	 */
	static int groupId;

	/** The int arguments; which of them a type reads is in GameTick's update pass. */
	int primary;
	int secondary;
	int tertiary;
	/** The string argument (types 2 and 3). */
	String text;

	QueuedUpdate(int type, int id) {
		key = id | (long) type << 32;
	}

	/**
	 * The waiting update of this type for id, or a new one put in the table. The second argument
	 * is not used.
	 */
	static final QueuedUpdate create(int type, byte dummy, int id) {
		QueuedUpdate node = (QueuedUpdate) table.get(id | (long) type << 32, 23576);
		if (node == null) {
			node = new QueuedUpdate(type, id);
			table.put(-1, node, node.key);
		}
		return node;
	}

	/**
	 * Queues the update for the next tick, at the end of GameTick.pathQueue (a node already there
	 * moves to the end). The argument is not used.
	 */
	final void submit(int dummy) {
		GameTick.pathQueue.addLast(this, 17478);
	}

	/**
	 * Queues the update like submit; the callers set its arguments right after. StateManager's
	 * update pass also reads a second, timed queue, but no file shows what fills it, so both
	 * calls use GameTick.pathQueue. The argument is not used.
	 */
	final void init(boolean dummy) {
		GameTick.pathQueue.addLast(this, 17478);
	}

	/** The update type: the high half of the key. The argument is not used. */
	final int getType(int dummy) {
		return (int) (key >>> 32);
	}

	/** The id the update applies to: the low half of the key. The argument is not used. */
	final int getId(byte dummy) {
		return (int) key;
	}

	/**
	 * A component's model (type 9): the model type (1 a model, 2 an NPC head, 3 the local
	 * player's head, 5 a player by index, 7 ...) and its id, for the component widgetHash; value
	 * rides along as the third argument, which GameTick's type-9 pass does not read. The last
	 * argument is not used (CommandNode's interface model packets).
	 */
	static final void queueModel(int type, int id, int widgetHash, int value, int dummy) {
		QueuedUpdate node = create(9, (byte) 97, widgetHash);
		node.init(false);
		node.primary = type;
		node.secondary = id;
		node.tertiary = value;
	}

	/**
	 * An integer variable of VarStore (type 1) set by an interface packet: value for the 16-bit id
	 * (CommandNode's small and large forms). The middle argument is not used.
	 */
	static final void queueVar(int value, byte dummy, int id) {
		QueuedUpdate node = create(1, (byte) 97, id);
		node.init(false);
		node.primary = value;
	}

	/**
	 * A string variable of StringStore (type 2) set by an interface packet, for the 16-bit id. The
	 * middle argument is not used.
	 */
	static final void queueString(String text, int dummy, int id) {
		QueuedUpdate node = create(2, (byte) 97, id);
		node.init(false);
		node.text = text;
	}

	/**
	 * A component's text (type 3) for the component widgetHash. The last argument is not used.
	 */
	static final void queueText(String text, int widgetHash, int dummy) {
		QueuedUpdate node = create(3, (byte) 97, widgetHash);
		node.init(false);
		node.text = text;
	}

	/**
	 * A component's model translation and zoom (type 8, as GameTick's update pass sets translateX,
	 * verticalOffset and modelZoom, the zoom scaled to the model's size) for the component
	 * widgetHash; the item view packet passes the item's view offsets and its scale (the component
	 * draw translates by translateX and verticalOffset as the icon draw
	 * does by offsetX and offsetHeight). The middle argument is not used.
	 */
	static final void setViewOffset(int offsetX, int offsetY, byte dummy, int zoom, int widgetHash) {
		QueuedUpdate node = create(8, (byte) 97, widgetHash);
		node.init(false);
		node.primary = offsetX;
		node.secondary = offsetY;
		node.tertiary = zoom;
	}

	/**
	 * A component's model rotation (type 10, as GameTick's update pass sets modelRotationX,
	 * modelRotationY and modelRotationZ) for the component widgetHash. The item view packet passes
	 * the item's roll, pitch and yaw (ItemDefinition turns its icon by rotation, angle and
	 * yaw); the zoom goes with the offsets, since GameTick scales type 8's third value to the
	 * model's size. The second argument is not used.
	 */
	static final void setView(int roll, byte dummy, int pitch, int yaw, int widgetHash) {
		QueuedUpdate node = create(10, (byte) 97, widgetHash);
		node.init(false);
		node.primary = pitch;
		node.secondary = yaw;
		node.tertiary = roll;
	}

	/** The due time of a node in PacketSource.freePackets: its second key without the top bit. The argument is not used. */
	final long getAge(int dummy) {
		return age & Long.MAX_VALUE;
	}
}
