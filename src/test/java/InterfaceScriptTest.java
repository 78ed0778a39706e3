/*
 * Loads the small world's interfaces into Widgets and its scripts into the script cache before
 * each test, then runs component handlers through ScriptRunner. The handlers under test are a
 * button option, an inventory transmit and the chat box's load and chat handlers. Each test checks
 * the component fields the scripts write.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class InterfaceScriptTest {
	private SmallWorld world;

	/** The small world's two interfaces decoded into Widgets, its scripts into the script cache. */
	@Before
	public void loadInterfaces() {
		world = new SmallWorld();
		InterfacesBuilder.add(world);
		Map<Integer, Map<Integer, byte[]>> groups = world.archives.get(InterfacesBuilder.INTERFACE_ARCHIVE);
		// The arrays are sized by TAB_INTERFACE so that group id can index them directly.
		Widgets.groups = new CachedTile[InterfacesBuilder.TAB_INTERFACE + 1][];
		Widgets.loaded = new boolean[InterfacesBuilder.TAB_INTERFACE + 1];
		for (int group : groups.keySet()) {
			Widgets.groups[group] = new CachedTile[groups.get(group).size()];
			for (int file = 0; file < Widgets.groups[group].length; file++) {
				CachedTile component = new CachedTile();
				// The id packs the group into the high 16 bits and the file into the low 16; for
				// example, group 3, file 2 gives 0x30002.
				component.id = group << 16 | file;
				component.decode(new ByteStream(groups.get(group).get(file)), 1031);
				Widgets.groups[group][file] = component;
			}
			Widgets.loaded[group] = true;
		}
		for (Map.Entry<Integer, Map<Integer, byte[]>> script : world.archives.get(InterfacesBuilder.SCRIPT_ARCHIVE).entrySet()) {
			// Each script's bytecode is file 0 of its group, decoded and cached under the script's
			// group id.
			SampleState.modelCache.put(script.getKey(), ScreenDecoder.decode((byte) -123, script.getValue().get(0)), false);
		}
	}

	/**
	 * Wraps the component and a handler's argument list in an event and runs it at once.
	 */
	private static void run(CachedTile component, Object[] handler) {
		ChatSender event = new ChatSender();
		event.sourceTile = component;
		event.argList = handler;
		ScriptRunner.runScriptState(event);
	}

	@Test
	public void theButtonsOptionScriptSetsTheText() {
		int group = InterfacesBuilder.INTERFACE;
		CachedTile text = Widgets.groups[group][InterfacesBuilder.TEXT];
		CachedTile button = Widgets.groups[group][InterfacesBuilder.BUTTON];

		// Preparing the group runs its load scripts, which fill the text component before any
		// click.
		Scripts.prepare(group);
		assertEquals(InterfacesBuilder.LOADED_TEXT, text.text);

		// The option the menu row names, as ResourceCache.dispatchAction hands it to the script.
		ChatSender event = new ChatSender();
		event.option = 1;
		event.sourceTile = button;
		event.argList = button.optionHandler;
		ScriptRunner.runScriptState(event);
		assertEquals(InterfacesBuilder.CLICKED_TEXT, text.text);
		assertEquals(InterfacesBuilder.CLICKED_COLOUR, button.color);
	}

	@Test
	public void theInventoryScriptShowsEachSlotsItem() {
		CachedTile[] tab = Widgets.groups[InterfacesBuilder.TAB_INTERFACE];
		// The container is emptied first, then slot 1 is given 5 of item 2.
		Inventory.reset(false, InterfacesBuilder.CONTAINER_ID, (byte) 67);
		Inventory.setSlot(false, 1, 5, 2, InterfacesBuilder.CONTAINER_ID, false);
		run(tab[InterfacesBuilder.INVENTORY], tab[InterfacesBuilder.INVENTORY].inventoryTransmitHandler);
		CachedTile first = tab[InterfacesBuilder.FIRST_SLOT];
		CachedTile second = tab[InterfacesBuilder.FIRST_SLOT + 1];
		// slot 0 was never sent: the container grew past it with an empty slot
		assertEquals(-1, first.itemId);
		assertEquals(2, second.itemId);
		assertEquals(5, second.itemAmount);
		// The slot past the container's end shows no item either.
		assertEquals(-1, tab[InterfacesBuilder.FIRST_SLOT + 2].itemId);
	}

	@Test
	public void theChatBoxTakesItsHandlerAndShowsTheNewestLineLast() {
		CachedTile[] root = Widgets.groups[InterfacesBuilder.INTERFACE];
		CachedTile box = root[InterfacesBuilder.CHAT_BOX];
		// Earlier tests may have left chat lines, so the log count is zeroed.
		ChatLog.count = 0;
		run(box, box.loadHandler);
		assertNotNull(box.chatHandler);
		assertEquals("", root[InterfacesBuilder.FIRST_CHAT_LINE + 1].text);

		ChatLog.addMessage(0, "a", (byte) 0, 2, "first", "a");
		ChatLog.addMessage(0, "b", (byte) 0, 2, "second", "b");
		run(box, box.chatHandler);
		// Each message takes two components, sender then text, with the newest pair first:
		// "b"/"second" at offsets 0 and 1, and "first" at offset 3.
		assertEquals("b", root[InterfacesBuilder.FIRST_CHAT_LINE].text);
		assertEquals("second", root[InterfacesBuilder.FIRST_CHAT_LINE + 1].text);
		assertEquals("first", root[InterfacesBuilder.FIRST_CHAT_LINE + 3].text);
	}
}
