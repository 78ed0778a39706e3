/**
 * Holds static selection and lookup helpers. setSelection sends a selection either through
 * ColorPalette.activeFrame or straight into SelectionState. classifyRange sorts a value into one
 * of three codes, and hashString folds a string into a 31-based polynomial value. reset clears the
 * static table, slots and lastRegion.
 */
final class MessageQueue {

	EffectRenderer queue;

	static int sendCount;
	static {
		new LocalizedText("Unable to send message - system busy.", "Deine Nachricht konnte nicht verschickt werden, das System ist derzeit ausgelastet.", "Impossible d'envoyer un message - système occupé.", "Não foi possível enviar a mensagem. O sistema está ocupado.");
	}
	static Tile lastRegion;
	RenderTarget renderer;
	static int renderCount;

	static final void setSelection(int selection, int tag) {
		try {
			// ~mode == -1 holds only when mode is 0, and in that case the active frame does the
			// selecting.
			if (~InputMode.mode == -1) {
				ColorPalette.activeFrame.select(selection, false);
				if (client.unusedFlag != 0) {
					SelectionState.selected = selection;
				}
			}
			else {
				SelectionState.selected = selection;
			}
			sendCount++;
			// Tag 16260 keeps lastRegion; any other tag clears it.
			if (tag == 16260) {
				return;
			}
			lastRegion = null;
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("pr.B(").append(selection).append(',').append(tag).append(')').toString());
		}
	}

	public static void reset(int id) {
		try {
			if (id != 96) {
				classifyRange(-30, (byte) -13);
			}
			lastRegion = null;
			table = null;
			slots = null;
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("pr.D(").append(id).append(')').toString());
		}
	}

	public MessageQueue() {}


	static final int classifyRange(int value, byte flag) {
		try {
			classifyCount++;
			int i = -13 / ((-7 - flag) / 57);
			// Below 96 gives 0, 96 to 127 gives 2, and 128 or more gives 3, so 1 is never
			// returned.
			if (value < 96) {
				return 0;
			}
			if (value < 128) {
				return 2;
			}
			return 3;
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("pr.C(").append(value).append(',').append(flag).append(')').toString());
		}
	}

	static int classifyCount;
	static short[] table = new short[256];
	static final int hashString(String str, int check) {
		boolean flag = client.unusedFlag != 0;
		try {
			selectCount++;
			int len = str.length();
			int i = 0;
			// Any check other than 2591 returns -97 without hashing.
			if (check != 2591) {
				return -97;
			}
			int idx = 0;
			// when flag is set the first pass runs before the bounds check
			for (boolean first = flag; first || idx < len; first = false) {
				// An int shift uses only the low five bits of its count, and 188770725 & 31 is 5,
				// so each step is i * 32 - i + c, that is i * 31 + c. For example "ab" gives 97 *
				// 31 + 98 = 3105, and overflow wraps.
				i = -i + (i << 188770725) + str.charAt(idx);
				idx++;
			}
			return i;
		}
		catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("pr.A(").append(str != null ? "{...}" : "null").append(',').append(check).append(')').toString());
		}
	}

	static PacketType[] slots = new PacketType[4];
	static int selectCount;

}
