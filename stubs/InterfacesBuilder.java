/*
 * The small world's interfaces (the root one and a tab), client scripts, Huffman code lengths
 * and quick-chat phrases (a stand-in, outside the client). Written in the layouts of the client's
 * readers:
 * CachedTile.decode (components, interface archive 3, one group per interface, one file per
 * component), ScreenDecoder.decode (scripts, archive 12, group = script id), the code lengths
 * HuffmanCodec's constructor takes (archive 10, group "huffman") and FormattedText.decode
 * (phrases, archive 24, group DefinitionLoader's phrase group, one file per phrase).
 */

import java.util.PriorityQueue;

final class InterfacesBuilder {

	static final int INTERFACE_ARCHIVE = 3;
	static final int SCRIPT_ARCHIVE = 12;
	static final int HUFFMAN_ARCHIVE = 10;
	static final int PHRASE_ARCHIVE = 24;
	/** The group of the phrase archives that holds the phrases (client.java's qp.a passes 1). */
	static final int PHRASE_GROUP = 1;
	/** The archive of the quick-chat value tables (LandscapeCache.loadEntry). */
	static final int TABLE_ARCHIVE = 17;

	/** The interface: opened as the root interface (the root packet, mode 0). */
	static final int INTERFACE = 1;
	/** Its components (file ids; a component's id is INTERFACE << 16 | file). */
	static final int CONTAINER = 0;
	/** The 3D game view, drawn first, under the others (content type MinimapConfig.minimapType). */
	static final int GAME_VIEW = 1;
	static final int TEXT = 2;
	static final int BUTTON = 3;
	static final int MODEL_VIEW = 4;
	/** The layer the tab interface opens in (the sub-interface packet). */
	static final int TAB = 5;
	/** The chat box: a layer with a name and a text for each of its lines, the newest at the bottom. */
	static final int CHAT_BOX = 6;
	static final int CHAT_LINES = 4;
	static final int FIRST_CHAT_LINE = CHAT_BOX + 1;
	/** The quick-chat button, and its menu (hidden until the button opens it) with a row a phrase. */
	static final int QUICK_CHAT = FIRST_CHAT_LINE + 2 * CHAT_LINES;
	static final int QUICK_CHAT_MENU = QUICK_CHAT + 1;
	static final int QUICK_CHAT_ROWS = 3;
	static final int FIRST_ROW = QUICK_CHAT_MENU + 1;
	/**
	 * The world map (content type WorldMapContent.worldMapType), after the rows: a sprite component,
	 * as WidgetRenderer draws it only once the component's clip mask (getClipMask, from its sprite,
	 * frame 0 of the FONT group) is at hand.
	 */
	static final int WORLD_MAP = FIRST_ROW + QUICK_CHAT_ROWS;

	/** The tab interface, opened in TAB: the inventory layer and its slots. */
	static final int TAB_INTERFACE = 2;
	static final int INVENTORY = 0;
	static final int FIRST_SLOT = 1;
	static final int SLOT_COUNT = 4;
	/** The item container the inventory shows (the inventory packet's container id). */
	static final int CONTAINER_ID = 0;

	/** The scripts: the text's load script and the button's click and option script. */
	static final int LOAD_SCRIPT = 0;
	static final int CLICK_SCRIPT = 1;
	/** The chat box's load script (makes CHAT_SCRIPT its chat handler, fills the lines as it does). */
	static final int CHAT_LOAD_SCRIPT = 2;
	static final int CHAT_SCRIPT = 3;
	/** The inventory's script when a container changes: each slot shows its item. */
	static final int INVENTORY_SCRIPT = 4;
	/** The quick-chat button's script (lists the phrases, shows the menu) and the rows' (sends one). */
	static final int QUICK_CHAT_SCRIPT = 5;
	static final int SEND_PHRASE_SCRIPT = 6;
	/** The texts they set, and the options (digits, as no file gives words for them). */
	static final String LOADED_TEXT = "0";
	static final String CLICKED_TEXT = "1";
	static final String QUICK_CHAT_OPTION = "2";
	/** The world map's option: with it client.processWidgets hands the map its presses (walk there, drag to pan). */
	static final String WORLD_MAP_OPTION = "3";
	/** The colour the click script gives the button. */
	static final int CLICKED_COLOUR = 0x00ff00;

	/** The handlers a record can name, by their place in CachedTile.decode's order. */
	static final int LOAD = 0;
	static final int INVENTORY_TRANSMIT = 6;
	static final int OPTION = 9;
	static final int CLICK = 11;

	/**
	 * The font group (archives 8 and 13) of the text: 0, the first of the fonts FontGroups.setGroupIds numbers
	 * (MapBounds.archiveKey), which FontsBuilder writes; and the model of the model view (the NPC's
	 * box, ModelsBuilder.NPC_MODEL).
	 */
	static final int FONT = 0;
	static final int MODEL = ModelsBuilder.NPC_MODEL;

	/** The sample text whose letter counts give the Huffman code lengths: texts of the files. */
	static final String SAMPLE_TEXT = "Nothing interesting happens. Connection lost. Please wait - attempting to reestablish. "
			+ "You appear to be telling someone your password - please don't! Unable to send message - system busy. "
			+ "Swap this note at any bank for the equivalent item. Already attempting to join a channel - please wait... "
			+ "You have been permanently muted due to breaking a rule. Your clan channel has now been enabled! "
			+ "System update in: 0123456789";

	static void add(SmallWorld world) {
		int root = INTERFACE << 16;
		world.put(INTERFACE_ARCHIVE, INTERFACE, CONTAINER, component(0, 0, 0, 0, 0, 0, 1, 1, -1, false, null));
		world.put(INTERFACE_ARCHIVE, INTERFACE, GAME_VIEW, component(0, MinimapConfig.minimapType, 0, 0, 0, 0, 1, 1, CONTAINER, false, null));
		world.put(INTERFACE_ARCHIVE, INTERFACE, TEXT, component(4, 0, 20, 20, 200, 20, 0, 0, CONTAINER, false, null, LOAD, LOAD_SCRIPT));
		world.put(INTERFACE_ARCHIVE, INTERFACE, BUTTON, component(3, 0, 20, 50, 60, 24, 0, 0, CONTAINER, false, CLICKED_TEXT, OPTION, CLICK_SCRIPT, CLICK, CLICK_SCRIPT));
		world.put(INTERFACE_ARCHIVE, INTERFACE, MODEL_VIEW, component(6, 0, 100, 50, 64, 64, 0, 0, CONTAINER, false, null));
		world.put(INTERFACE_ARCHIVE, INTERFACE, TAB, component(0, 0, 20, 130, SLOT_COUNT * 36, 32, 0, 0, CONTAINER, false, null));
		world.put(INTERFACE_ARCHIVE, INTERFACE, CHAT_BOX, component(0, 0, 20, -20, 400, CHAT_LINES * 16, 0, 0, CONTAINER, false, null, LOAD, CHAT_LOAD_SCRIPT));
		for (int line = 0; line < CHAT_LINES; line++) {
			world.put(INTERFACE_ARCHIVE, INTERFACE, FIRST_CHAT_LINE + 2 * line, component(4, 0, 0, (CHAT_LINES - 1 - line) * 16, 100, 16, 0, 0, CHAT_BOX, false, null));
			world.put(INTERFACE_ARCHIVE, INTERFACE, FIRST_CHAT_LINE + 2 * line + 1, component(4, 0, 100, (CHAT_LINES - 1 - line) * 16, 300, 16, 0, 0, CHAT_BOX, false, null));
		}
		world.put(INTERFACE_ARCHIVE, INTERFACE, QUICK_CHAT, component(3, 0, 20, 180, 60, 24, 0, 0, CONTAINER, false, QUICK_CHAT_OPTION, OPTION, QUICK_CHAT_SCRIPT));
		world.put(INTERFACE_ARCHIVE, INTERFACE, QUICK_CHAT_MENU, component(0, 0, 90, 180, 200, QUICK_CHAT_ROWS * 16, 0, 0, CONTAINER, true, null));
		for (int row = 0; row < QUICK_CHAT_ROWS; row++) {
			world.put(INTERFACE_ARCHIVE, INTERFACE, FIRST_ROW + row, component(4, 0, 0, row * 16, 200, 16, 0, 0, QUICK_CHAT_MENU, false, QUICK_CHAT_OPTION, OPTION, SEND_PHRASE_SCRIPT));
		}
		world.put(INTERFACE_ARCHIVE, INTERFACE, WORLD_MAP, component(5, WorldMapContent.worldMapType, 300, 20, 200, 150, 0, 0, CONTAINER, false, WORLD_MAP_OPTION));

		world.put(INTERFACE_ARCHIVE, TAB_INTERFACE, INVENTORY, component(0, 0, 0, 0, 0, 0, 1, 1, -1, false, null, INVENTORY_TRANSMIT, INVENTORY_SCRIPT));
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			world.put(INTERFACE_ARCHIVE, TAB_INTERFACE, FIRST_SLOT + slot, component(5, 0, slot * 36, 0, 32, 32, 0, 0, INVENTORY, false, DefinitionsBuilder.DROP_OPTION));
		}

		world.put(SCRIPT_ARCHIVE, LOAD_SCRIPT, 0, script(new Object[] {
				ScriptRunner.PUSH_STRING, LOADED_TEXT,
				ScriptRunner.PUSH_INT, root | TEXT,
				ScriptRunner.SET_TEXT, 0,
				ScriptRunner.RETURN, 0}));
		world.put(SCRIPT_ARCHIVE, CLICK_SCRIPT, 0, script(new Object[] {
				ScriptRunner.PUSH_STRING, CLICKED_TEXT,
				ScriptRunner.PUSH_INT, root | TEXT,
				ScriptRunner.SET_TEXT, 0,
				ScriptRunner.EVENT_COMPONENT, 0,
				ScriptRunner.PUSH_INT, CLICKED_COLOUR,
				ScriptRunner.SET_COLOUR, 0,
				ScriptRunner.RETURN, 0}));
		// The chat script fills the lines; the load script also fills them, after setting the handler.
		Object[] chat = new Object[4 + CHAT_LINES * 16];
		for (int line = 0, n = 4; line < CHAT_LINES; line++) {
			for (int part = 0; part < 2; part++) {
				Object[] code = {ScriptRunner.PUSH_INT, line, part == 0 ? ScriptRunner.CHAT_NAME : ScriptRunner.CHAT_TEXT, 0,
						ScriptRunner.PUSH_INT, root | FIRST_CHAT_LINE + 2 * line + part, ScriptRunner.SET_TEXT, 0};
				System.arraycopy(code, 0, chat, n, code.length);
				n += code.length;
			}
		}
		chat[0] = ScriptRunner.EVENT_COMPONENT;
		chat[1] = 0;
		chat[2] = ScriptRunner.SET_CHAT_HANDLER;
		chat[3] = CHAT_SCRIPT;
		world.put(SCRIPT_ARCHIVE, CHAT_LOAD_SCRIPT, 0, script(chat));
		world.put(SCRIPT_ARCHIVE, CHAT_SCRIPT, 0, script(java.util.Arrays.copyOfRange(chat, 4, chat.length)));
		Object[] slots = new Object[SLOT_COUNT * 12];
		for (int slot = 0, n = 0; slot < SLOT_COUNT; slot++) {
			Object[] code = {ScriptRunner.PUSH_INT, TAB_INTERFACE << 16 | FIRST_SLOT + slot,
					ScriptRunner.PUSH_INT, slot, ScriptRunner.INVENTORY_ITEM, CONTAINER_ID,
					ScriptRunner.PUSH_INT, slot, ScriptRunner.INVENTORY_AMOUNT, CONTAINER_ID, ScriptRunner.SET_ITEM, 0};
			System.arraycopy(code, 0, slots, n, code.length);
			n += code.length;
		}
		world.put(SCRIPT_ARCHIVE, INVENTORY_SCRIPT, 0, script(slots));
		Object[] open = new Object[4 + QUICK_CHAT_ROWS * 8 + 6];
		Object[] search = {ScriptRunner.PUSH_STRING, "", ScriptRunner.QUICK_CHAT_SEARCH, 0};
		System.arraycopy(search, 0, open, 0, search.length);
		for (int row = 0; row < QUICK_CHAT_ROWS; row++) {
			Object[] code = {ScriptRunner.PUSH_INT, row, ScriptRunner.QUICK_CHAT_RESULT, 0, ScriptRunner.PUSH_INT, root | FIRST_ROW + row, ScriptRunner.SET_TEXT, 0};
			System.arraycopy(code, 0, open, 4 + row * 8, code.length);
		}
		Object[] show = {ScriptRunner.PUSH_INT, root | QUICK_CHAT_MENU, ScriptRunner.PUSH_INT, 0, ScriptRunner.SET_HIDDEN, 0};
		System.arraycopy(show, 0, open, open.length - show.length, show.length);
		world.put(SCRIPT_ARCHIVE, QUICK_CHAT_SCRIPT, 0, script(open));
		// The values of the chosen phrase (an item, or numbers): the first item's id for each.
		world.put(SCRIPT_ARCHIVE, SEND_PHRASE_SCRIPT, 0, script(new Object[] {
				ScriptRunner.PUSH_INT, DefinitionsBuilder.FIRST_ITEM,
				ScriptRunner.PUSH_INT, DefinitionsBuilder.FIRST_ITEM,
				ScriptRunner.EVENT_COMPONENT, 0,
				ScriptRunner.PUSH_INT, root | FIRST_ROW,
				ScriptRunner.SUBTRACT, 0,
				ScriptRunner.QUICK_CHAT_SEND, 0,
				ScriptRunner.PUSH_INT, root | QUICK_CHAT_MENU,
				ScriptRunner.PUSH_INT, 1,
				ScriptRunner.SET_HIDDEN, 0}));

		world.put(HUFFMAN_ARCHIVE, "huffman", 0, 0, huffmanLengths());

		// A number, an item's name, and a number and a value of table 0 (the one phrase() names).
		world.put(PHRASE_ARCHIVE, PHRASE_GROUP, 0, phrase("<", new int[] {2}, new int[] {1}));
		world.put(PHRASE_ARCHIVE, PHRASE_GROUP, 1, phrase("<", new int[] {1}, null));
		world.put(PHRASE_ARCHIVE, PHRASE_GROUP, 2, phrase("< <", new int[] {2, 0}, null));
		ByteStream table = new ByteStream(64); // as Definition.decode reads it: 1, one key and its label, 0
		table.writeByte(1, true);
		table.writeShort(1, 0);
		table.writeInt(DefinitionsBuilder.FIRST_ITEM, 0);
		table.writeString(0, "entry 0");
		table.writeByte(0, true);
		world.put(TABLE_ARCHIVE, 0, 0, copy(table));
	}

	/**
	 * One component record: type, content type, position and size (size modes 1 = the parent's size
	 * less the base; a negative y counts up from the parent's bottom, y position mode 2), its
	 * parent's file (-1 none), whether it starts hidden, its one option (null none) and its handlers
	 * as pairs of a handler's place (LOAD, ...) and a script id.
	 */
	static byte[] component(int type, int contentType, int x, int y, int width, int height, int widthMode, int heightMode, int parent, boolean hidden, String option, int... handlers) {
		ByteStream out = new ByteStream(512);
		out.writeByte(255, true);
		out.writeByte(type, true);
		out.writeShort(contentType, 0);
		out.writeShort(x, 0);
		out.writeShort(Math.abs(y), 0);
		out.writeShort(width, 0);
		out.writeShort(height, 0);
		out.writeByte(widthMode, true);
		out.writeByte(heightMode, true);
		out.writeByte(0, true); // x position mode
		out.writeByte(y < 0 ? 2 : 0, true); // y position mode
		out.writeShort(parent == -1 ? 65535 : parent, 0);
		out.writeByte(hidden ? 1 : 0, true);
		if (type == 0) {
			out.writeShort(0, 0); // scroll width
			out.writeShort(0, 0); // scroll height
			out.writeByte(0, true); // click-through
		}
		if (type == 5) {
			out.writeInt(contentType == WorldMapContent.worldMapType ? FONT : -1, 0); // the world map's mask sprite; none for a slot: it shows the item the server puts there
			out.writeShort(0, 0); // rotation
			out.writeByte(0, true); // tiled, blended
			out.writeByte(0, true); // transparency
			out.writeByte(0, true); // outline
			out.writeInt(0, 0); // shadow
			out.writeByte(0, true);
			out.writeByte(0, true);
			out.writeInt(0xffffff, 0);
		}
		if (type == 6) {
			out.writeShort(MODEL, 0);
			out.writeShort(0, 0); // offset x
			out.writeShort(0, 0); // offset y
			out.writeShort(128, 0); // rotation x
			out.writeShort(0, 0); // rotation y
			out.writeShort(0, 0); // rotation z
			out.writeShort(600, 0); // zoom
			out.writeShort(65535, 0); // no animation
			out.writeByte(0, true); // orthographic
			out.writeShort(0, 0); // depth
			out.writeShort(3000, 0); // scale
			out.writeByte(0, true); // depth test off
		}
		if (type == 4) {
			out.writeShort(FONT, 0);
			out.writeString(0, "");
			out.writeByte(0, true); // line height
			out.writeByte(0, true); // align x
			out.writeByte(0, true); // align y
			out.writeByte(1, true); // shadowed
			out.writeInt(0xffff00, 0);
		}
		if (type == 3) {
			out.writeInt(0x404040, 0);
			out.writeByte(1, true); // filled
			out.writeByte(0, true); // transparency
		}
		// The option flags (MapLocation's layout): option 1 on for a component with an option (the buttons, rows and inventory slots).
		int flags = option != null ? 1 : 0;
		out.writeByte(flags >> 16, true);
		out.writeByte(flags >> 8, true);
		out.writeByte(flags, true);
		out.writeByte(0, true); // no keys
		out.writeString(0, ""); // option base
		out.writeByte(option != null ? 1 : 0, true); // one option, no cursors
		if (option != null) {
			out.writeString(0, option);
		}
		out.writeString(0, ""); // target verb
		out.writeByte(0, true); // drag dead zone
		out.writeByte(0, true); // drag dead time
		out.writeByte(0, true); // drag render mode
		out.writeString(0, ""); // spell name
		// The 20 handlers in decode's order: load first, option tenth, click twelfth.
		for (int handler = 0; handler < 20; handler++) {
			int scriptId = -1;
			for (int i = 0; i < handlers.length; i += 2) {
				if (handlers[i] == handler) {
					scriptId = handlers[i + 1];
				}
			}
			if (scriptId == -1) {
				out.writeByte(0, true);
			} else {
				out.writeByte(1, true);
				out.writeByte(0, true);
				out.writeInt(scriptId, 0);
			}
		}
		for (int triggers = 0; triggers < 5; triggers++) {
			out.writeByte(0, true);
		}
		return copy(out);
	}

	/**
	 * One script: no locals or arguments, then its instructions as opcode and operand pairs (a
	 * String operand for PUSH_STRING, an Integer for the others).
	 */
	static byte[] script(Object[] code) {
		ByteStream out = new ByteStream(512);
		out.writeString(0, "");
		out.writeShort(0, 0);
		out.writeShort(0, 0);
		out.writeShort(0, 0);
		out.writeShort(code.length / 2, 0);
		for (int i = 0; i < code.length; i += 2) {
			int opcode = (Integer) code[i];
			out.writeByte(opcode, true);
			if (opcode == ScriptRunner.PUSH_STRING) {
				out.writeString(0, (String) code[i + 1]);
			} else {
				out.writeInt((Integer) code[i + 1], 0);
			}
		}
		return copy(out);
	}

	/** One phrase: its text pieces split at '<', the value types, and its response phrases. */
	static byte[] phrase(String pieces, int[] types, int[] responses) {
		ByteStream out = new ByteStream(256);
		out.writeByte(1, true);
		out.writeString(0, pieces);
		if (responses != null) {
			out.writeByte(2, true);
			out.writeByte(responses.length, true);
			for (int response : responses) {
				out.writeInt(response, 0);
			}
		}
		out.writeByte(3, true);
		out.writeByte(types.length, true);
		for (int type : types) {
			out.writeInt(type, 0);
			for (int value = 0; value < LevelState.valueCounts[type]; value++) {
				out.writeInt(0, 0);
			}
		}
		out.writeByte(0, true);
		return copy(out);
	}

	/**
	 * The Huffman code length of each byte value: a Huffman tree over the letter counts of
	 * SAMPLE_TEXT, each count raised by one so that every value has a code.
	 */
	static byte[] huffmanLengths() {
		int[] counts = new int[256];
		for (int i = 0; i < 256; i++) {
			counts[i] = 1;
		}
		for (int i = 0; i < SAMPLE_TEXT.length(); i++) {
			counts[SAMPLE_TEXT.charAt(i) & 0xff]++;
		}
		// A node is {weight, order, symbol (-1 inner), left, right} as indexes into nodes.
		int[][] nodes = new int[511][];
		PriorityQueue<int[]> queue = new PriorityQueue<>((a, b) -> a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]));
		for (int i = 0; i < 256; i++) {
			nodes[i] = new int[] {counts[i], i, i, -1, -1};
			queue.add(nodes[i]);
		}
		int next = 256;
		while (queue.size() > 1) {
			int[] a = queue.poll();
			int[] b = queue.poll();
			nodes[next] = new int[] {a[0] + b[0], next, -1, a[1], b[1]};
			queue.add(nodes[next]);
			next++;
		}
		byte[] lengths = new byte[256];
		setDepths(nodes, next - 1, 0, lengths);
		return lengths;
	}

	private static void setDepths(int[][] nodes, int node, int depth, byte[] lengths) {
		if (nodes[node][2] >= 0) {
			lengths[nodes[node][2]] = (byte) depth;
			return;
		}
		setDepths(nodes, nodes[node][3], depth + 1, lengths);
		setDepths(nodes, nodes[node][4], depth + 1, lengths);
	}

	private static byte[] copy(ByteStream out) {
		byte[] data = new byte[out.position];
		System.arraycopy(out.data, 0, data, 0, out.position);
		return data;
	}
}
