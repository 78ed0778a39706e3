import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InterfaceScriptTest {
	@Test
	public void theButtonsOptionScriptSetsTheText() {
		SmallWorld world = new SmallWorld();
		InterfacesBuilder.add(world);
		int group = InterfacesBuilder.INTERFACE;
		int files = world.archives.get(InterfacesBuilder.INTERFACE_ARCHIVE).get(group).size();
		Widgets.groups = new CachedTile[group + 1][];
		Widgets.loaded = new boolean[group + 1];
		Widgets.groups[group] = new CachedTile[files];
		for (int file = 0; file < files; file++) {
			CachedTile component = new CachedTile();
			component.id = group << 16 | file;
			component.decode(new ByteStream(world.archives.get(InterfacesBuilder.INTERFACE_ARCHIVE).get(group).get(file)), 1031);
			Widgets.groups[group][file] = component;
		}
		Widgets.loaded[group] = true;
		for (int id : new int[] {InterfacesBuilder.LOAD_SCRIPT, InterfacesBuilder.CLICK_SCRIPT}) {
			SampleState.modelCache.put(id, ScreenDecoder.decode((byte) -123, world.archives.get(InterfacesBuilder.SCRIPT_ARCHIVE).get(id).get(0)), false);
		}
		CachedTile text = Widgets.groups[group][InterfacesBuilder.TEXT];
		CachedTile button = Widgets.groups[group][InterfacesBuilder.BUTTON];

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
}
