/**
 * The slot table that CommandNode's slot packet (EntryPackets.slotPacket) fills, one SlotData per
 * slot; each change stamps Notices.slotStamp for the scripts. Nothing else reads it yet.
 */
final class SlotTable {
	/** 32 slots, a size chosen here, since no file gives one. */
	static SlotData[] entries = new SlotData[32];
}
