/**
 * The encoded length of a string (ChatSender.sendChat, LoginController.runLoginStep): the number
 * of bytes ByteStream.writeString writes for it, without the closing 0. writeString puts one
 * cp1252 byte per character ('?' for one cp1252 cannot hold), so this is the character count.
 * Both callers pass -4580 as the first argument. Other files also use statics of this class that
 * are not written yet.
 */
final class LocLookup {

	static int encodeCount;

	static final int encodedLength(int dummy, String text) {
		encodeCount++;
		return text.length();
	}
}
