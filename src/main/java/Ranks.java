/**
 * The reflection checks and the music track (CommandNode's bulk and music packets), and the packet
 * type of the checks' answer.
 */
final class Ranks {
	/** The answer to the reflection checks: its id is a free one, its size a byte length (this project's own). */
	static LayoutHelper replyPacket = new LayoutHelper(58, -1);

	/**
	 * The reflection checks of the bulk packet (this project's own layout: a count byte, then a
	 * class name and a field name for each check). The answer, sent at once, gives one byte per
	 * check: 1 when the class declares the field, 0 when it does not, 2 when the class cannot be
	 * loaded. The dummy, the length and the signlink are not used.
	 */
	static final void decodeBulk(int dummy, int length, PacketBuffer buffer, Platform signlink) {
		int count = buffer.readUnsignedByte(255);
		LayerRenderer.submitTransform(replyPacket, 0);
		ClientState.textBuffer.writeByte(count + 1, true);
		ClientState.textBuffer.writeByte(count, true);
		for (int index = 0; index < count; index++) {
			String className = buffer.readString(127);
			String fieldName = buffer.readString(127);
			int answer;
			try {
				Class.forName(className).getDeclaredField(fieldName);
				answer = 1;
			} catch (NoSuchFieldException e) {
				answer = 0;
			} catch (Throwable e) {
				answer = 2;
			}
			ClientState.textBuffer.writeByte(answer, true);
		}
	}

	/**
	 * Plays file file of group group of the music archive (Interface.archive, where the title
	 * track lies too) at volume, looping unless loop is 0; group -1 fades the music out (the
	 * music packet, Registry.musicPacket).
	 */
	static final void configure(int group, int file, int volume, int loop) {
		if (group == -1) {
			PacketBuffer.resetGlobals(10000, (byte) -100);
			return;
		}
		NamedEntry.applyConfig(group, file, Interface.archive, loop != 0, 179, volume);
	}
}
