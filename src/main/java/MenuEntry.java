/**
 * One row of the right-click menu, kept in MenuState.entries (ChatSender.addMenuEntry appends it)
 * and run by SoundMixer.handleEvent when chosen. option is the action text ("Walk here",
 * "Examine") and target the coloured name after it; opcode picks the action, localX and localY
 * are its two int arguments (a tile, or a component's child slot and id) and identifier its long
 * one (an NPC index, a packed loc key, an item id).
 */
final class MenuEntry extends Node {
	String option;
	String target;
	int cursor;
	int opcode;
	int localX;
	int localY;
	long identifier;
	/**
	 * The row lights up under the mouse (InputHandler's menu drawing).
	 */
	boolean highlighted;
	/**
	 * An icon is drawn after the row's text: set for things on another plane than the local
	 * player.
	 */
	boolean hasIcon;

	MenuEntry(String option, String target, int cursor, int opcode, int localX, int localY, long identifier, boolean hasIcon, boolean highlighted) {
		this.option = option;
		this.target = target;
		this.cursor = cursor;
		this.opcode = opcode;
		this.localX = localX;
		this.localY = localY;
		this.identifier = identifier;
		this.hasIcon = hasIcon;
		this.highlighted = highlighted;
	}
}
