/**
 * Enters the target mode of a component's spell or item (SoundMixer.handleEvent's menu opcode 25): the
 * next menu offers the targets SceneController.targetFlags allows.
 */
final class TargetSelection {
	/** The cursors of the target mode while it lasts and once it ends. Nothing reads them yet. */
	static int cursor;
	static int releaseCursor;

	/**
	 * Selects component id's child slot with its targets mask and its parameter (the one a target
	 * must not hold at its default, SceneController.selectedSpellId). The dummy is not used.
	 */
	static final void select(int dummy, int mask, int id, int slot, int param, int cursor, int releaseCursor) {
		SceneController.spellSelected = true;
		SceneController.targetFlags = mask;
		SceneController.selectedComponentId = id;
		SceneController.selectedSlot = slot;
		SceneController.selectedSpellId = param;
		TargetSelection.cursor = cursor;
		TargetSelection.releaseCursor = releaseCursor;
	}
}
