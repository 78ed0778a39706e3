/**
 * The client-script interpreter (client.java's ws), with its instruction set and its script
 * loader; also holds call counters that ParamTable.resetState zeroes. Events (ChatSender)
 * reach it from GameTick's queues, client.java, CommandNode's script packet, ResourceCache's
 * component options and StaticObject's drags.
 */
final class ScriptRunner {
	static int handleAltCounter;
	static int initAltCounter;
	static int keepAltCounter;
	static int markAltCounter;
	static int sendAltCounter;
	static int tickCounter;
	static int updateAltCounter;
	static int cmdSends;
	static int soundSends;
	static int varpSends;
	static int wsSends;

	// The instruction set of the client scripts (this project's own numbering): each opcode below
	// is read by ScreenDecoder.decode with its operand and run by runScriptState.
	/** Pushes the int operand. */
	static final int PUSH_INT = 1;
	/** Pushes the string operand. */
	static final int PUSH_STRING = 2;
	/** Pushes int local number operand. */
	static final int LOAD_INT = 3;
	/** Pops an int into int local number operand. */
	static final int STORE_INT = 4;
	/** Pushes string local number operand. */
	static final int LOAD_STRING = 5;
	/** Pops a string into string local number operand. */
	static final int STORE_STRING = 6;
	/** Moves on by operand instructions (after the step to the next one). */
	static final int JUMP = 7;
	/** Pops an int; jumps as JUMP when it is not 0. */
	static final int BRANCH_IF_TRUE = 8;
	/** Pops an int; jumps as JUMP when it is 0. */
	static final int BRANCH_IF_FALSE = 9;
	/** Pops b then a and pushes a + b (SUBTRACT a - b, MULTIPLY a * b, DIVIDE a / b). */
	static final int ADD = 10;
	static final int SUBTRACT = 11;
	static final int MULTIPLY = 12;
	static final int DIVIDE = 13;
	/** Pops b then a and pushes 1 when a == b (LESS a < b, GREATER a > b), else 0. */
	static final int EQUAL = 14;
	static final int LESS = 15;
	static final int GREATER = 16;
	/** Pushes the event's mouse x (MOUSE_Y its y) relative to its component. */
	static final int MOUSE_X = 17;
	static final int MOUSE_Y = 18;
	/** Pushes the id of the event's component. */
	static final int EVENT_COMPONENT = 19;
	/** Pushes the event's component option (1 to 10). */
	static final int EVENT_OPTION = 20;
	/** Pushes variable (varp) number operand. */
	static final int GET_VAR = 21;
	/** Pops an int into variable (varp) number operand. */
	static final int SET_VAR = 22;
	/** Pops a component id and a string, and sets the component's text. */
	static final int SET_TEXT = 23;
	/** Pops a flag then a component id, and hides the component when the flag is not 0. */
	static final int SET_HIDDEN = 24;
	/** Pops a colour then a component id, and sets the component's colour. */
	static final int SET_COLOUR = 25;
	/** Pops y, x then a component id, and moves the component there in its parent. */
	static final int SET_POSITION = 26;
	/** Runs script number operand, its int arguments popped off the int stack. */
	static final int CALL = 27;
	/** Ends the script and goes back to its caller. */
	static final int RETURN = 28;
	/**
	 * Pops a slot, and pushes the item id in that slot of container number operand (-1 when the
	 * slot is empty or the server has not sent the container); INVENTORY_AMOUNT pushes its amount.
	 */
	static final int INVENTORY_ITEM = 29;
	static final int INVENTORY_AMOUNT = 30;
	/** Pops an amount, an item id (-1 none) then a component id, and shows the item on the component. */
	static final int SET_ITEM = 31;
	/** Pops a component id; from then on a new chat line runs script number operand for it. */
	static final int SET_CHAT_HANDLER = 32;
	/**
	 * Pops a line number of the chat history (0 the newest) and pushes its sender's display name
	 * (CHAT_TEXT its text); "" when there is none.
	 */
	static final int CHAT_NAME = 33;
	static final int CHAT_TEXT = 34;
	/** Pops a search text, searches the quick-chat phrases and pushes how many matched. */
	static final int QUICK_CHAT_SEARCH = 35;
	/** Pops a result number of the last search and pushes that phrase's text ("" past the results). */
	static final int QUICK_CHAT_RESULT = 36;
	/**
	 * Pops a result number of the last search, then as many ints as that phrase has values (the
	 * first one deepest), and sends the phrase with them (ChatPackets.quickChatPacket).
	 */
	static final int QUICK_CHAT_SEND = 37;

	static int runCount;
	static int loadCount;

	/**
	 * The statics reset of client.resetStatics (client.java's ws.a): drops the script cache.
	 */
	static final void reset() {
		SampleState.modelCache = null;
	}

	/**
	 * The script of this id: from SampleState.modelCache, else decoded from group id of the
	 * scripts archive (ObjectCache.scriptArchive); null while it is not there.
	 */
	static final LoadingScreen loadScript(int id) {
		loadCount++;
		LoadingScreen script = (LoadingScreen) SampleState.modelCache.get((long) id, 0);
		if (script != null) {
			return script;
		}
		byte[] data = ObjectCache.scriptArchive.getFileById(id, 0);
		if (data == null || data.length <= 1) {
			return null;
		}
		script = ScreenDecoder.decode((byte) -123, data);
		SampleState.modelCache.put((long) id, script, false);
		return script;
	}

	/**
	 * The script interpreter (client.java's ws.a): runs the script that event.argList names (its
	 * first element, the script id; the others, Integers and Strings, fill the int and string
	 * locals in order) with the event's mouse position, component and option at hand. One int
	 * stack and one string stack serve every call, so a called script leaves its results there.
	 */
	static final void runScriptState(ChatSender event) {
		runCount++;
		Object[] args = event.argList;
		LoadingScreen script = loadScript(((Integer) args[0]).intValue());
		if (script == null) {
			return;
		}
		int[] ints = new int[script.kind];
		String[] strings = new String[script.frameCount];
		int intCount = 0;
		int stringCount = 0;
		for (int i = 1; i < args.length; i++) {
			if (args[i] instanceof String) {
				if (stringCount < strings.length) {
					strings[stringCount++] = (String) args[i];
				}
			} else if (intCount < ints.length) {
				ints[intCount++] = ((Integer) args[i]).intValue();
			}
		}
		int[] intStack = new int[1000];
		String[] stringStack = new String[1000];
		int intTop = 0;
		int stringTop = 0;
		LoadingScreen[] callerScripts = new LoadingScreen[50];
		int[] callerPcs = new int[50];
		int[][] callerInts = new int[50][];
		String[][] callerStrings = new String[50][];
		int depth = 0;
		int pc = 0;
		while (true) {
			if (pc >= script.opcodes.length) {
				if (depth == 0) {
					return;
				}
				depth--;
				script = callerScripts[depth];
				pc = callerPcs[depth];
				ints = callerInts[depth];
				strings = callerStrings[depth];
				continue;
			}
			int opcode = script.opcodes[pc];
			int operand = script.xPositions[pc];
			pc++;
			if (opcode == PUSH_INT) {
				intStack[intTop++] = operand;
			} else if (opcode == PUSH_STRING) {
				stringStack[stringTop++] = script.labels[pc - 1];
			} else if (opcode == LOAD_INT) {
				intStack[intTop++] = ints[operand];
			} else if (opcode == STORE_INT) {
				ints[operand] = intStack[--intTop];
			} else if (opcode == LOAD_STRING) {
				stringStack[stringTop++] = strings[operand];
			} else if (opcode == STORE_STRING) {
				strings[operand] = stringStack[--stringTop];
			} else if (opcode == JUMP) {
				pc += operand;
			} else if (opcode == BRANCH_IF_TRUE) {
				if (intStack[--intTop] != 0) {
					pc += operand;
				}
			} else if (opcode == BRANCH_IF_FALSE) {
				if (intStack[--intTop] == 0) {
					pc += operand;
				}
			} else if (opcode >= ADD && opcode <= GREATER) {
				int b = intStack[--intTop];
				int a = intStack[--intTop];
				int result;
				if (opcode == ADD) {
					result = a + b;
				} else if (opcode == SUBTRACT) {
					result = a - b;
				} else if (opcode == MULTIPLY) {
					result = a * b;
				} else if (opcode == DIVIDE) {
					result = a / b;
				} else if (opcode == EQUAL) {
					result = a == b ? 1 : 0;
				} else if (opcode == LESS) {
					result = a < b ? 1 : 0;
				} else {
					result = a > b ? 1 : 0;
				}
				intStack[intTop++] = result;
			} else if (opcode == MOUSE_X) {
				intStack[intTop++] = event.x;
			} else if (opcode == MOUSE_Y) {
				intStack[intTop++] = event.y;
			} else if (opcode == EVENT_COMPONENT) {
				intStack[intTop++] = event.sourceTile == null ? -1 : event.sourceTile.id;
			} else if (opcode == EVENT_OPTION) {
				intStack[intTop++] = event.option;
			} else if (opcode == GET_VAR) {
				intStack[intTop++] = ClientVars.values[operand];
			} else if (opcode == SET_VAR) {
				MapLoader.touchCacheEntry(intStack[--intTop], (byte) -88, operand);
			} else if (opcode == SET_TEXT) {
				CachedTile component = Widgets.lookup(intStack[--intTop], (byte) 80);
				String text = stringStack[--stringTop];
				if (component != null && !text.equals(component.text)) {
					component.text = text;
					AudioResampler.markEntityDirty(component, 126);
				}
			} else if (opcode == SET_HIDDEN) {
				boolean hidden = intStack[--intTop] != 0;
				CachedTile component = Widgets.lookup(intStack[--intTop], (byte) 80);
				if (component != null && component.hidden != hidden) {
					component.hidden = hidden;
					AudioResampler.markEntityDirty(component, 126);
				}
			} else if (opcode == SET_COLOUR) {
				int colour = intStack[--intTop];
				CachedTile component = Widgets.lookup(intStack[--intTop], (byte) 80);
				if (component != null && component.color != colour) {
					component.color = colour;
					AudioResampler.markEntityDirty(component, 126);
				}
			} else if (opcode == SET_POSITION) {
				int y = intStack[--intTop];
				int x = intStack[--intTop];
				CachedTile component = Widgets.lookup(intStack[--intTop], (byte) 80);
				if (component != null) {
					component.baseX = x;
					component.baseY = y;
					CachedTile parent = component.parentId == -1 ? null : Widgets.lookup(component.parentId, (byte) 80);
					if (parent == null) {
						LayoutHelper.layoutWidget(Skeleton.canvasWidth, component, Skeleton.canvasHeight, (byte) 75);
					} else {
						LayoutHelper.layoutWidget(parent.renderWidth, component, parent.renderHeight, (byte) 75);
					}
					AudioResampler.markEntityDirty(component, 126);
				}
			} else if (opcode == CALL) {
				LoadingScreen called = loadScript(operand);
				if (called == null) {
					throw new IllegalStateException("" + operand);
				}
				callerScripts[depth] = script;
				callerPcs[depth] = pc;
				callerInts[depth] = ints;
				callerStrings[depth] = strings;
				depth++;
				script = called;
				pc = 0;
				ints = new int[called.kind];
				strings = new String[called.frameCount];
				// The int arguments are the top lastY ints, the first one deepest.
				intTop -= called.lastY;
				for (int i = 0; i < called.lastY; i++) {
					ints[i] = intStack[intTop + i];
				}
			} else if (opcode == RETURN) {
				pc = script.opcodes.length;
			} else if (opcode == INVENTORY_ITEM || opcode == INVENTORY_AMOUNT) {
				int slot = intStack[--intTop];
				Inventory inventory = Inventory.get((byte) 114, false, operand);
				boolean held = inventory != null && slot >= 0 && slot < inventory.ids.length;
				if (opcode == INVENTORY_ITEM) {
					intStack[intTop++] = held ? inventory.ids[slot] : -1;
				} else {
					intStack[intTop++] = held ? inventory.amounts[slot] : 0;
				}
			} else if (opcode == SET_ITEM) {
				int amount = intStack[--intTop];
				int item = intStack[--intTop];
				CachedTile component = Widgets.lookup(intStack[--intTop], (byte) 80);
				if (component != null && (component.itemId != item || component.itemAmount != amount)) {
					component.itemId = item;
					component.itemAmount = amount;
					AudioResampler.markEntityDirty(component, 126);
				}
			} else if (opcode == SET_CHAT_HANDLER) {
				CachedTile component = Widgets.lookup(intStack[--intTop], (byte) 80);
				if (component != null) {
					component.chatHandler = new Object[] {Integer.valueOf(operand)};
					component.hasScripts = true;
				}
			} else if (opcode == CHAT_NAME || opcode == CHAT_TEXT) {
				int line = intStack[--intTop];
				String text = null;
				if (line >= 0 && line < ChatLog.count) {
					text = opcode == CHAT_NAME ? ChatLog.displayNames[line] : ChatLog.texts[line];
				}
				stringStack[stringTop++] = text == null ? "" : text;
			} else if (opcode == QUICK_CHAT_SEARCH) {
				Widget.searchNames(false, stringStack[--stringTop], -1);
				intStack[intTop++] = ResultListing.resultCount;
			} else if (opcode == QUICK_CHAT_RESULT) {
				int result = intStack[--intTop];
				boolean found = result >= 0 && result < ResultListing.resultCount;
				stringStack[stringTop++] = found ? DefinitionLoader.lookup((byte) -10, ModelCache2.shortBuffer[result]).describe(80) : "";
			} else if (opcode == QUICK_CHAT_SEND) {
				int result = intStack[--intTop];
				if (result < 0 || result >= ResultListing.resultCount) {
					continue;
				}
				int id = ModelCache2.shortBuffer[result] & 0xffff;
				FormattedText phrase = DefinitionLoader.lookup((byte) -10, id);
				int[] values = new int[phrase.getCount((byte) -37)];
				intTop -= values.length;
				for (int i = 0; i < values.length; i++) {
					values[i] = intStack[intTop + i];
				}
				LayerRenderer.submitTransform(ChatPackets.quickChatPacket, 0);
				int start = ClientState.textBuffer.position;
				ClientState.textBuffer.writeByte(0, true);
				ClientState.textBuffer.writeShort(id, 0);
				phrase.encode(values, (byte) -63, ClientState.textBuffer);
				ClientState.textBuffer.writeSize(ClientState.textBuffer.position - start - 1, 0);
			} else {
				throw new IllegalStateException("" + opcode);
			}
		}
	}
}
